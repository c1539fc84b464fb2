/*
 * Posts a loaded entrance list to the given view model's entranceLiveData and logs its size;
 * postValue lets this run off the main thread.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import com.bi.minivideo.main.camera.edit.model.EntranceItem
import com.yy.mobile.util.log.MLog

private class PostCachedEntrances(private val model: VideoEditViewModel) : (ArrayList<EntranceItem>) -> Unit
{
    override fun invoke(entrances: ArrayList<EntranceItem>)
    {
        model.entranceLiveData.postValue(entrances)
        MLog.info("VideoEditViewModel", "Load Cache Entrance Data Success: %s", entrances.size)
    }
}
