/*
 * Runs channel video requests asynchronously and turns each outcome into at most one ChCallback
 * call. Both fetch methods take the API from ChannelConfigProvider and record the Call in calls
 * until Retrofit reports back. Success is routed through dispatchResponse and failure through
 * dispatchError, while cancelAll cancels whatever is still recorded. A missing API is reported at
 * once as error 9008, on the caller's thread.
 */
package app.channel

import app.channel2.ChannelConfigProvider
import com.obdelia.luluchatchannel.module.bean.ChResult
import com.obdelia.luluchatchannel.module.bean.VideoBean
import com.obdelia.luluchatchannel.module.bean.VideoListRsp
import com.obdelia.luluchatchannel.module.exception.ChException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class VideoRequester {

    /**
     * Fixed at construction; if it is null, every fetch fails immediately with 9008 and nothing is
     * enqueued.
     */
    private val api: ChannelApi?
    private val calls: ArrayList<Call<*>> = ArrayList()

    init {
        api = ChannelConfigProvider.getChannelService()
    }

    /**
     * This only cancels; entries are removed from calls in onResponse or onFailure, not here.
     */
    fun cancelAll() {
        for (c in calls) {
            if (!c.isCanceled) {
                c.cancel()
            }
        }
    }

    fun fetchVideo(
        version: String,
        userAgent: String,
        videoId: Long,
        country: String,
        callback: ChCallback<ChResult<VideoBean>>
    ) {
        // The Call is added before enqueue, so cancelAll can reach it while it is still in flight.
        api?.let { api ->
            api.getVideo(version, userAgent, videoId, country).also { apiCall ->
                calls.add(apiCall)
                apiCall.enqueue(object : Callback<ChResult<VideoBean>> {
                    override fun onResponse(
                        call: Call<ChResult<VideoBean>>?,
                        response: Response<ChResult<VideoBean>>?
                    ) {
                        // Removing the call first keeps calls limited to requests that are still
                        // pending.
                        calls.remove(apiCall)
                        dispatchResponse(callback, response)
                    }

                    override fun onFailure(call: Call<ChResult<VideoBean>>?, t: Throwable?) {
                        calls.remove(apiCall)
                        dispatchError(t, callback)
                    }
                })
            }
        } ?: kotlin.run {
            // Reached only when api is null, because the let block returns the non-null Call
            // produced by also.
            callback.onError(
                ChException(
                    9008,
                    "ChannelApiService is null"
                )
            )
        }

    }

    /**
     * Same flow as fetchVideo, with nextId and topId sent as the nextid and topid query values.
     */
    fun fetchVideoList(
        version: String,
        userAgent: String,
        nextId: Int,
        topId: Long,
        country: String,
        callback: ChCallback<ChResult<VideoListRsp>>
    ) {
        api?.let { api ->
            api.getVideoList(version, userAgent, nextId, topId, country).also { apiCall ->
                calls.add(apiCall)
                apiCall.enqueue(object : Callback<ChResult<VideoListRsp>> {
                    override fun onResponse(
                        call: Call<ChResult<VideoListRsp>>?,
                        response: Response<ChResult<VideoListRsp>>?
                    ) {
                        calls.remove(apiCall)
                        dispatchResponse(callback, response)
                    }

                    override fun onFailure(call: Call<ChResult<VideoListRsp>>?, t: Throwable?) {
                        calls.remove(apiCall)
                        dispatchError(t, callback)
                    }
                })
            }
        } ?: kotlin.run {
            callback.onError(
                ChException(
                    9008,
                    "ChannelApiService is null"
                )
            )
        }
    }

    /**
     * A null Throwable produces no callback; otherwise its message, or Unknown Error, is sent with
     * code 44004.
     */
    private fun <T> dispatchError(t: Throwable?, callback: ChCallback<ChResult<T>>) {
        // OkHttp fails a cancelled call with the message Canceled, so calls stopped by cancelAll
        // end silently without onError.
        if ((t?.message == "Canceled")) {
            return
        }
        t?.let {
            callback.onError(ChException(44004, it.message ?: "Unknown Error"))
        }
    }

    /**
     * Checks run in order, so the first failure that matches wins. For example, HTTP 404 gives
     * ChException(404, ...) before the body is looked at. A body with code -2 gives
     * ChException(-2, msg or Server Error!).
     */
    private fun <E, T : ChResult<E>> dispatchResponse(
        callback: ChCallback<T>,
        response: Response<T>?
    ) {
        when {
            response == null -> {
                callback.onError(
                    ChException(
                        44001,
                        "response is null"
                    )
                )
            }
            !response.isSuccessful -> {
                callback.onError(
                    ChException(
                        response.code(),
                        "response is not successful"
                    )
                )
            }
            response.body() == null -> {
                callback.onError(
                    ChException(
                        44003,
                        "body is not null"
                    )
                )
            }
            // Only negative body codes are errors; a code of 0 or any positive code counts as
            // success.
            response.body()!!.code < 0 -> {
                callback.onError(
                    ChException(
                        response.body()!!.code,
                        response.body()!!.msg ?: "Server Error!"
                    )
                )
            }
            else -> {
                // The body is non-null here because the earlier body() == null branch already
                // handled the null case.
                callback.onResponse(response.body()!!)
            }
        }
    }
}
