/*
 * Orders Venus model beans by descending Version2 comparison, so the higher version sorts first. A
 * null bean or version is passed to Version2 as null.
 */
package com.dralavo.venus

import com.dralavo.venus.bean.VenusModelBean

class VenusModelComparator() : Comparator<VenusModelBean> {
    override fun compare(o1: VenusModelBean?, o2: VenusModelBean?): Int {
        val ver1 = Version2(o1?.version)
        val ver2 = Version2(o2?.version)
        if (ver1.compareTo(ver2) > 0) {
            return -1
        } else if (ver1.compareTo(ver2) < 0) {
            return 1
        } else {
            return 0
        }
    }
}
