package app.calendar

import com.ai.bfly.calendar.custom.bean.FestivalSection
import com.ai.bfly.festival.Festival

object FestivalSections {

    /**
     * Items are never headers. The header label is the festival's year-month, which is used as the
     * grouping key.
     */
    fun toSection(festival: Festival): FestivalSection =
        FestivalSection(festival).apply {
            this.header = festival.getYearMonthLabel()
            this.isHeader = false
        }

    fun toSections(festivals: List<Festival>): List<FestivalSection> =
        festivals.map { toSection(it) }

    /** Builds a header section that carries the festival and its header label. */
    fun toHeaderSection(festival: Festival): FestivalSection =
        FestivalSection(festival).apply {
            this.isHeader = true
            this.header = festival.getYearMonthLabel()
        }

    /**
     * Header sections are filtered out, as are sections with no festival. A null input gives an
     * empty list, never null.
     */
    fun extractItems(sections: List<FestivalSection>?): List<Festival>? =
        sections?.mapNotNull { section ->
            section.t?.takeIf { !section.isHeader }
        } ?: ArrayList()

    /** Groups festivals by header and inserts a header section before each group that lacks one.
     * The whole result is sorted by date. */
    fun sectionsWithHeaders(festivals: List<Festival>?): List<FestivalSection>? {
        // A null input gives an empty list rather than null.
        if (festivals == null) return mutableListOf()
        val sections = toSections(festivals.sortedBy { it.date })
        val grouped = sections.groupBy { it.header }
        val result = mutableListOf<FestivalSection>()
        grouped.values.forEach { items ->
            if (!containsHeader(items)) {
                result.add(toHeaderSection(items[0].t))
            }
            result.addAll(items)
        }
        // sortBy is stable. A header inserted just before items[0] shares its date, so it stays
        // ahead of that item.
        if (result.size > 1) {
            // Sections without a festival sort as date 0 and therefore come first.
            result.sortBy { it.t?.date ?: 0L }
        }
        return result
    }

    fun containsHeader(sections: List<FestivalSection>?): Boolean =
        sections?.any { it.isHeader } ?: false

    /** Group by header, insert a header before each single-item group that lacks one, sort by date. */
    fun groupAndSort(festivalList: List<FestivalSection>): List<FestivalSection> {
        val grouped = festivalList.groupBy { it.header }
        val result = mutableListOf<FestivalSection>()
        grouped.values.forEach { items ->
            when {
                items.size == 1 -> {
                    if (!items[0].isHeader) {
                        val header = toHeaderSection(items[0].t)
                        result.add(header)
                        result.addAll(items)
                    }
                }
                items.size > 1 -> {
                    result.addAll(items)
                }
            }
        }
        // Sort by date
        if (result.size > 1) {
            result.sortBy { it.t?.date ?: 0L }
        }
        return result
    }
}
