/*
 * Groups model lists by category, as Gson parses them from the response's data object, with one
 * mutable list per JSON key. All ten properties are lateinit, so reading one that the JSON left
 * out or set to null throws. toString, equals and hashCode each read every list.
 */
package com.dralavo.venus.bean

import com.google.gson.annotations.SerializedName

class VenusModelData {
    /**
     * Gson fills these by reflection, so a key absent from the JSON leaves its list uninitialized.
     */
    @SerializedName("venus")
    lateinit var venus: MutableList<VenusModelBean>
    @SerializedName("vn2Hair")
    lateinit var vn2Hair: MutableList<VenusModelBean>
    @SerializedName("vn2Portrait")
    lateinit var vn2Portrait: MutableList<VenusModelBean>
    @SerializedName("vn2Sky")
    lateinit var vn2Sky: MutableList<VenusModelBean>
    @SerializedName("vn2Clothes")
    lateinit var vn2Clothes: MutableList<VenusModelBean>
    @SerializedName("vn2Comic")
    lateinit var vn2Comic: MutableList<VenusModelBean>
    @SerializedName("vn2Cartoon")
    lateinit var vn2Cartoon: MutableList<VenusModelBean>
    @SerializedName("vn2Animal")
    lateinit var vn2Animal: MutableList<VenusModelBean>
    @SerializedName("vn2Head")
    lateinit var vn2Head: MutableList<VenusModelBean>
    @SerializedName("vn2Face")
    lateinit var vn2Face: MutableList<VenusModelBean>

    /**
     * Lists the categories in a different order from the declarations; any missing list makes this
     * throw.
     */
    override fun toString(): String {
        return "VenusModelData(" +
                "vn2Clothes=$vn2Clothes, " +
                "vn2Hair=$vn2Hair, " +
                "vn2Head=$vn2Head, " +
                "vn2Portrait=$vn2Portrait, " +
                "vn2Sky=$vn2Sky, " +
                "vn2Face=$vn2Face, " +
                "venus=$venus, " +
                "vn2Animal=$vn2Animal, " +
                "vn2Comic=$vn2Comic, " +
                "vn2Cartoon=$vn2Cartoon" +
                ")"
    }

    /**
     * Lists compare element by element using the data class equality of VenusModelBean, so type,
     * order and score matter too.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VenusModelData) return false
        if (venus != other.venus) return false
        if (vn2Hair != other.vn2Hair) return false
        if (vn2Portrait != other.vn2Portrait) return false
        if (vn2Sky != other.vn2Sky) return false
        if (vn2Clothes != other.vn2Clothes) return false
        if (vn2Comic != other.vn2Comic) return false
        if (vn2Cartoon != other.vn2Cartoon) return false
        if (vn2Animal != other.vn2Animal) return false
        if (vn2Head != other.vn2Head) return false
        if (vn2Face != other.vn2Face) return false
        return true
    }

    /**
     * Standard 31-multiplier fold over the ten lists in declaration order, consistent with equals;
     * e.g. with the first two lists hashing 1 and 2, the first step gives 1*31+2 = 33.
     */
    override fun hashCode(): Int {
        var result = venus.hashCode()
        result = result * 31 + vn2Hair.hashCode()
        result = result * 31 + vn2Portrait.hashCode()
        result = result * 31 + vn2Sky.hashCode()
        result = result * 31 + vn2Clothes.hashCode()
        result = result * 31 + vn2Comic.hashCode()
        result = result * 31 + vn2Cartoon.hashCode()
        result = result * 31 + vn2Animal.hashCode()
        result = result * 31 + vn2Head.hashCode()
        result = result * 31 + vn2Face.hashCode()
        return result
    }

}
