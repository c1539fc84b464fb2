/*
 * Loads pages of one category's online image list and publishes each response on
 * galleryListLiveData for the fragment to render. Before a response is delivered, every image gets
 * a local path and fields that tell whether that file already exists. Items from all received
 * pages are kept so that download events, received through EventBus from init until onCleared, can
 * mark the matching images as downloaded. pageNum and skipLoad are plain fields that the fragment
 * reads and writes between calls.
 */
package com.dralavo.onlinegallery

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.dralavo.arch.repository.DataFrom
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import app.log.Logger
import com.dralavo.onlinegallery.bean.OnlineImage
import com.yy.bimodule.resourceselector.resource.ResourceSelectorService
import data.ApiResult
import gallery.OnlineImageListRsp
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.athena.core.axis.Axis
import event.OnlineImageDownloadedEvent
import java.io.File
import java.net.URLConnection

class OnlineGalleryItemViewModel(application: Application?) : BaseAndroidViewModel(application) {
    private val galleryInternal = Axis.getService(OnlineGalleryInternal::class.java)
    val galleryListLiveData = MutableLiveData<ApiResult<OnlineImageListRsp>>()
    /**
     * Holds items from every received page; only the download-event handler reads it.
     */
    private val galleryItems = ArrayList<OnlineImage>()
    /**
     * The next page to request, starting at 1; the fragment raises it after each non-final page.
     */
    var pageNum = 1
    var skipLoad = false
    /**
     * Stays false until a response carries totalPageCount, because the fallback is Int.MAX_VALUE.
     * Once known, for example with 4 pages, receiving page 4 stops further loads.
     */
    val isAllLoaded: Boolean
        get() {
            val data = galleryListLiveData.value?.data?.data
            return (data?.pageNum ?: 0) >= (data?.totalPageCount ?: Int.MAX_VALUE)
        }

    init {
        EventBus.getDefault().register(this)
    }

    fun loadGalleryList(type: String?, curPage: Int, pageSize: Int = 25) {
        Logger.i(TAG, "loadGalleryList type:${type}, curPage:${curPage}")
        // After the last page arrives, every call returns at once, including retries and
        // load-more.
        if (isAllLoaded) return;
        newCall(galleryInternal?.getGalleryList(type, curPage, pageSize)
                ?.map {
                    // The map step runs prepareImages on the response, so file state is filled in
                    // before the callback publishes it.
                    prepareImages(it)
                    it
                }) { result ->
                    if (result == null) return@newCall
                    val data = result.value
                    if (data != null) {
                        data.data?.data?.let { data ->
                            data.pageNum = curPage
                            if (curPage == 1) {
                                // Page 1 starts the accumulated items over; later pages append to
                                // them.
                                galleryItems.clear()
                                data.list?.let { list ->
                                    if (list.isNotEmpty())
                                        galleryItems.addAll(list)
                                }
                            } else {
                                data.list?.let { list ->
                                    if (list.isNotEmpty())
                                        galleryItems.addAll(list)
                                }
                            }
                        }
                        galleryListLiveData.value = data
                    } else {
                        // local error response for a failed request stream; the fragment shows its error state
                        val errorRsp = OnlineImageListRsp()
                        errorRsp.code = -10008
                        // Marked as coming from the network, so the fragment shows its error state
                        // rather than the cache empty state, and the request's error is carried
                        // along.
                        galleryListLiveData.value = ApiResult(DataFrom.NET, errorRsp, result.error)
                    }
                }
    }

    fun markDestroyed() {
        skipLoad = true
    }

    /**
     * Each image's path comes from ResourceSelectorService.createPath with its id and url. An
     * image counts as downloaded only if that path is an existing file, which gives it that file's
     * length and a MIME type guessed from the file name. Otherwise the length is 0 and the MIME
     * type is null.
     */
    fun prepareImages(galleryRsp: ApiResult<OnlineImageListRsp>) {
        galleryRsp.data?.data?.list?.forEach {
            val service = Axis.getService(ResourceSelectorService::class.java)
            it.path = service?.run {
                createPath(it.id, it.url!!)
            }
            val outResize = File(it.path)
            it.hadDownload = outResize.isFile && outResize.exists()
            it.fileLength = if (it.hadDownload) outResize.length() else 0
            it.mimeType = if (it.hadDownload) URLConnection.guessContentTypeFromName(outResize.name) else null
        }
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(statusEvent: OnlineImageDownloadedEvent?) {
        statusEvent?.let {
            galleryItems.filter {
                it.id == statusEvent.id && statusEvent.url == it.url && !it.hadDownload
            }.forEach {
                it.hadDownload = true
                it.path = statusEvent.path
                it.fileLength = statusEvent.fileLength
                it.mimeType = statusEvent.mimeType
            }
        }
    }

    companion object {
        private const val TAG = "OnlineGalleryItemFragment"
    }
}
