/*
 * Binds festival rows and section-header rows for a sectioned list, taking each row's festival
 * from the section's t field. Every bind helper runs on each row from convert. The festival's
 * isActive flag drives the alarm icon, the selected state of the day and month text, and the star
 * selection. The festival's isCustom flag drives the name highlight and whether the star shows.
 * The checkable flag decides whether the trailing icon acts as a checkbox (following the section's
 * checked value) or as an on/off switch (following isActive).
 */
package com.ai.bfly.calendar.custom

import android.widget.TextView
import app.calendar.CountdownUtils
import com.ai.bfly.calendar.custom.bean.FestivalSection
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.haibin.calendarview.R

/**
 * checkable is read by bindSwitch on every bind, so changing it only affects rows bound
 * afterwards.
 */
class CalendarMainAdapter(
    var checkable: Boolean,
    layoutResId: Int, sectionHeadResId: Int
) : BaseSectionQuickAdapter<FestivalSection, BaseViewHolder>(layoutResId, sectionHeadResId, null) {

    override fun convert(helper: BaseViewHolder, s: FestivalSection?) {
        bindDiffNow(helper, s)
        bindAlarm(helper, s)
        bindMonth(helper, s)
        bindDay(helper, s)
        bindName(helper, s)
        bindSwitch(helper, s)
        bindStar(helper, s)

        // Registering the child click means taps on switchIv reach the adapter's item-child-click
        // listener, not the row's item click.
        helper.addOnClickListener(R.id.switchIv)
    }

    override fun convertHead(helper: BaseViewHolder, s: FestivalSection?) {
        // Header rows only show the section's header text.
        helper.setText(R.id.sectionTv, s?.header)
    }

    fun bindAlarm(helper: BaseViewHolder?, s: FestivalSection?) {
        val festival = s?.t
        helper?.getView<android.widget.ImageView>(R.id.alarmIv)?.visibility =
            if (festival?.isActive == true) android.view.View.VISIBLE else android.view.View.GONE
    }

    fun bindDay(helper: BaseViewHolder?, s: FestivalSection?) {
        val festival = s?.t
        val dayTv: TextView? = helper?.getView(R.id.dayTv)
        dayTv?.isSelected = festival?.isActive ?: false
        dayTv?.text = festival?.dayOfMonth.toString()
    }

    fun bindDiffNow(helper: BaseViewHolder?, s: FestivalSection?) {
        val festival = s?.t
        val diffNowTv: TextView? = helper?.getView(R.id.diffNowTv)
        // A missing festival or date falls back to 0L before formatting.
        diffNowTv?.text = CountdownUtils.formatCountdown(festival?.date ?: 0L)
    }

    fun bindMonth(helper: BaseViewHolder?, s: FestivalSection?) {
        val festival = s?.t
        val monthTv: TextView? = helper?.getView(R.id.monthTv)
        monthTv?.text = festival?.monthName.toString()
        monthTv?.isSelected = festival?.isActive ?: false
    }

    fun bindName(helper: BaseViewHolder?, s: FestivalSection?) {
        val festival = s?.t
        helper?.setText(R.id.nameTv, festival?.name)

        val nameTv = helper?.getView<TextView>(R.id.nameTv)
        // Custom festivals get the selected state on the name, so a selector can style them
        // differently.
        nameTv?.isSelected = festival?.isCustom ?: false
    }

    fun bindStar(helper: BaseViewHolder?, s: FestivalSection?) {
        val festival = s?.t
        val starIv = helper?.getView<android.widget.ImageView>(R.id.starIv)
        // The star is shown only for custom festivals; its selected state mirrors isActive.
        if (festival?.isCustom == true) {
            starIv?.visibility = android.view.View.VISIBLE
            starIv?.isSelected = festival.isActive
        } else {
            starIv?.visibility = android.view.View.GONE
        }
    }

    fun bindSwitch(helper: BaseViewHolder?, s: FestivalSection?) {
        val festival = s?.t
        val switchIv = helper?.getView<android.widget.ImageView>(R.id.switchIv)

        // In checkable mode the icon follows the section's checked value, otherwise the festival's
        // isActive.
        if (checkable) {
            // A null checked matches neither branch, so the background is left unchanged.
            if (s?.checked == true) {
                switchIv?.setBackgroundResource(R.drawable.calendar_cb_checked)
            } else if (s?.checked == false) {
                switchIv?.setBackgroundResource(R.drawable.calendar_cb_nor)
            }

        } else {
            if (festival?.isActive == true) {
                switchIv?.setBackgroundResource(R.drawable.calendar_switch_on)
            } else if (festival?.isActive == false) {
                switchIv?.setBackgroundResource(R.drawable.calendar_switch_off)
            }
        }
    }
}
