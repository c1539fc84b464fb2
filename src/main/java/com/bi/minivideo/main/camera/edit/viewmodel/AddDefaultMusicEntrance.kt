/*
 * Function object that appends the item built by EntranceItem.createDefaultMusicItem to the end of
 * a given entrance list.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import com.bi.minivideo.main.camera.edit.model.EntranceItem

private object AddDefaultMusicEntrance : (ArrayList<EntranceItem>) -> Unit
{
    override fun invoke(entrances: ArrayList<EntranceItem>) {
        entrances.add(EntranceItem.createDefaultMusicItem())
    }
}
