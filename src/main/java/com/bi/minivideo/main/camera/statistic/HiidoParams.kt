/*
 * Holds a draft id and a from code; equals, hashCode and toString all use both fields, so two
 * instances match only when both agree.
 */
package com.bi.minivideo.main.camera.statistic

class HiidoParams(
    @SourceRetained
    var draftId: Long = 0,
    from: Int = 0
) {
    // The constructor stores the value as given; the setter maps it to the reported source code
    @SourceRetained
    var from: Int = from
        set(value) {
            // Assigning 1 stores 2 and 3 stores 1; 0, 2 or any other value becomes 99.
            field = when(value) {
                1 -> 2
                3 -> 1
                else -> 99
            }
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is HiidoParams) {
            return false
        }
        if (draftId != other.draftId) {
            return false
        }
        return from == other.from
    }

    override fun hashCode(): Int {
        return draftId.hashCode() * 31 + from
    }

    override fun toString(): String {
        return "HiidoParams(draftId=$draftId, from=$from)"
    }
}
