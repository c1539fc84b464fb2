/*
 * Contract for fetching one video by id, or a page of videos, as an unexecuted Retrofit Call that
 * carries version and User-Agent headers plus id, nextid, topid and country query values.
 */
package app.channel

import com.obdelia.luluchatchannel.module.bean.ChResult
import com.obdelia.luluchatchannel.module.bean.VideoBean
import com.obdelia.luluchatchannel.module.bean.VideoListRsp
import retrofit2.Call
import retrofit2.http.Header
import retrofit2.http.Query

interface ChannelApi {
    fun getVideo(@Header("version")version: String, @Header("User-Agent")userAgent: String, @Query("id")videoId: Long, @Query("country")country: String): Call<ChResult<VideoBean>>
    fun getVideoList(@Header("version")version: String, @Header("User-Agent")userAgent: String, @Query("nextid")nextId: Int, @Query("topid")topId: Long, @Query("country")country: String): Call<ChResult<VideoListRsp>>
}
