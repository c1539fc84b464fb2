/*
 * Drives a paged video list and a single-video lookup for the UI. It fetches through
 * VideoRequester, passing version, agent and country from ChannelConfigProvider, and publishes
 * results on two LiveData streams. A shared loading flag allows one request at a time: loadVideo
 * and loadPage both return early while it is set, and each callback clears it. loadPage turns the
 * server reply into a VideoPage and stores the next page cursor in nextId, and a failed loadVideo
 * falls back to loadPage with that cursor. onCleared cancels outstanding requests on the
 * requester.
 */
package com.obdelia.luluchatchannel.videolist

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.channel.ChCallback
import app.channel.VideoRequester
import com.obdelia.luluchatchannel.R
import com.obdelia.luluchatchannel.module.bean.ChResult
import com.obdelia.luluchatchannel.module.bean.VideoBean
import com.obdelia.luluchatchannel.module.bean.VideoItem
import com.obdelia.luluchatchannel.module.bean.VideoListRsp
import com.obdelia.luluchatchannel.module.exception.ChException
import app.channel2.ChannelConfigProvider

/**
 * Title:VideoListViewModel
 */
class VideoListViewModel(context: Application) : AndroidViewModel(context) {
    val appContext: Application = context  // 保存Application引用用于获取资源
    /**
     * Cursor for the next page, taken from nextid in the last successful list response; it becomes
     * 0 when that response carried no data.
     */
    var nextId: Int = 0
    /**
     * Set before each request and cleared in its callbacks, so a call made while one request is in
     * flight returns without fetching.
     */
    var loading: Boolean = false
    val stateLiveData = MutableLiveData<VideoPage>()
    val videoLiveData = MutableLiveData<VideoBean>()
    private val videoApi = VideoRequester()

    companion object {
        // Changed only through increaseRefCount and decreaseRefCount.
        var refCount = 0

        @JvmStatic
        var activeIds: MutableSet<Long> = HashSet<Long>()

        fun init(application: Application) = Unit

        @JvmStatic
        fun increaseRefCount() {
            refCount++
        }

        // activeIds is emptied only when the count lands exactly on 0; a call at 0 takes it to -1
        // and leaves the set intact.
        @JvmStatic
        fun decreaseRefCount() {
            refCount--
            if (refCount == 0) {
                activeIds.clear()
            }
        }
    }

    fun loadVideo(videoId: Long) {
        if (loading) return
        loading = true

        videoApi.fetchVideo(ChannelConfigProvider.getChannelOption()?.version ?: "", ChannelConfigProvider.getChannelOption()?.agent ?: "", videoId, ChannelConfigProvider.getChannelOption()?.country ?: "",
            object:ChCallback<ChResult<VideoBean>> {
                override fun onError(e: ChException) {
                    // loading must be cleared before the fallback, otherwise loadPage would see it
                    // set and return without fetching.
                    loading = false
                    loadPage(nextId)
                }

                override fun onResponse(res: ChResult<VideoBean>) {
                    videoLiveData.value = res.data
                    loading = false
                }
            })
    }

    fun loadPage(page: Int, lastVideoId:Long = 0) {
        if (loading) return
        loading = true
        videoApi.fetchVideoList(ChannelConfigProvider.getChannelOption()?.version ?: "",ChannelConfigProvider.getChannelOption()?.agent ?: "", page, lastVideoId, ChannelConfigProvider.getChannelOption()?.country ?: "",
            object:ChCallback<ChResult<VideoListRsp>> {
                override fun onError(error: ChException) {
                    // isFresh is true only when page 0 was requested, on failure as well as on
                    // success.
                    stateLiveData.value =
                        VideoPage(
                            false,
                            isEnd = false,
                            isFresh = page == 0,
                            errorMsg = appContext.resources.getString(R.string.ch_net_work_error)
                        )
                    loading = false
                }

                override fun onResponse(res: ChResult<VideoListRsp>) {
                    // Code 1 counts as success; any other code gives a failed page carrying the
                    // server msg, or a default string when msg is null.
                    if (res.code==1) {
                        val list = res.data?.list?.map { videoBean -> VideoItem.fromBean(videoBean) }
                        nextId = res.data?.nextid ?: 0
                        // isEnd is true when nextid is negative, e.g. nextid -1 gives isEnd true
                        // and stores -1 in nextId; a missing nextid counts as 0, which is not the
                        // end.
                        stateLiveData.value = VideoPage(
                            true,
                            list,
                            isEnd = (res.data?.nextid ?: 0) < 0,
                            isFresh = page == 0
                        )
                    } else {
                        stateLiveData.value =
                            VideoPage(
                                false,
                                isEnd = false,
                                isFresh = page == 0,
                                errorMsg = res.msg ?: appContext.resources.getString(R.string.ch_load_data_failed)
                            )
                    }
                    loading = false
                }
            })
    }

    override fun onCleared() {
        super.onCleared()
        videoApi.cancelAll()
    }

    /**
     * One list result for the UI: items on success, whether the list has ended, whether it answers
     * page 0, and an error message on failure.
     */
    data class VideoPage(
        var success: Boolean,
        var data: List<VideoItem>? = null,
        var isEnd: Boolean,
        var isFresh: Boolean,
        var errorMsg:String? = null
    )
}
