/*
 * Appends every EntranceItem cached in DataCenter to the given list in ascending order (cached
 * orders 3, 1, 2 arrive as 1, 2, 3); an empty cache adds nothing.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import com.bi.basesdk.data.DataCenter
import com.bi.minivideo.main.camera.edit.model.EntranceItem
import com.yy.mobile.util.FP

private object LoadCachedEntrances : (ArrayList<EntranceItem>) -> Unit
{
    override fun invoke(entrances: ArrayList<EntranceItem>) {
        val entrancesMap = DataCenter.getInstance().getAll(EntranceItem::class.java, true)
        if (!FP.empty(entrancesMap))
        {
            entrances.addAll(ArrayList(entrancesMap!!.values).apply { sortWith { o1, o2 -> o1.order - o2.order }})
        }
    }
}
