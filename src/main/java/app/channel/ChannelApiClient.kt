/*
 * Implements ChannelApi by handing each call to a Retrofit proxy built from the shared
 * defaultRetrofit. The annotated inner interface supplies the GET paths, which resolve against
 * that instance's base URL.
 */
package app.channel

import com.obdelia.luluchatchannel.module.bean.ChResult
import com.obdelia.luluchatchannel.module.bean.VideoBean
import com.obdelia.luluchatchannel.module.bean.VideoListRsp
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

class ChannelApiClient : ChannelApi {
    /**
     * Retrofit builds its proxy from these annotations, and the outer methods pass arguments
     * through unchanged, so the header names and query keys here decide what goes on the wire.
     */
    interface TheService {
        @GET("agw/zcomm/referralfeed/v1/feed")
        fun getVideo(@Header("version") version: String, @Header("User-Agent")userAgent: String, @Query("id")videoId: Long, @Query("country")country: String): Call<ChResult<VideoBean>>

        @GET("agw/zcomm/referralfeed/v1/feedlist")
        fun getVideoList(@Header("version") version: String, @Header("User-Agent")userAgent: String, @Query("nextid") nextId: Int, @Query("topid")topId: Long, @Query("country")country: String): Call<ChResult<VideoListRsp>>
    }

    private val service: TheService

    init {
        // Built once per client instance; defaultRetrofit is a top-level property, so the first
        // access here also builds the shared OkHttp client and converter setup.
        service = defaultRetrofit.create(TheService::class.java)
    }

    override fun getVideo(version: String, userAgent: String, videoId: Long, country: String): Call<ChResult<VideoBean>> {
        return service.getVideo(version, userAgent, videoId, country)
    }

    override fun getVideoList(version: String, userAgent: String, nextId: Int, topId: Long, country: String): Call<ChResult<VideoListRsp>> {
        return service.getVideoList(version, userAgent, nextId, topId, country)
    }
}
