/*
 * Binds the push token from each channel to the server through a WUP pushBind call. onRegistered
 * stores the channel and token and posts message 0 to a main-looper handler, and that handler runs
 * doBind with whatever values are stored at that moment. doBind builds the request and skips it
 * when it matches the last saved request under the conditions checked there. Otherwise doBind
 * saves the request to SharedPrefs as Base64 and enqueues the call. PushBindCallback marks
 * CityNameProvider bound or failed and reposts message 0 to retry.
 */
package com.ai.fly.push

import app.stats.StatisticsReporter2
import android.annotation.SuppressLint
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Base64
import api.client.ApiHolder
import app.push.CityNameProvider
import app.push2.RegisterListener
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.service.CommonService
import com.duowan.taf.jce.JceInputStream
import com.ai.fly.base.wup.ZCOMM.PushBindReq
import com.ai.fly.base.wup.ZCOMM.UserId
import com.dralavo.commonutil.util.SharedPrefs
import com.dralavo.net.wup.converter.WupConverterFactory
import com.dralavo.net.wup.converter.WupFunction
import com.dralavo.net.wup.converter.WupServant
import app.log.Logger
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import tv.athena.core.axis.Axis

class PushTokenBinder : RegisterListener {

    interface PushBindApi {
        @WupFunction("pushBind")
        @WupServant("commui")
        @POST("/")
        fun bind(@Body req: PushBindReq?): Call<Int>?
    }

    /**
     * Counts immediate retries after failed binds. PushBindCallback resets it to 0 only when it
     * falls back to the delayed retry.
     */
    private var retryCount = 0

    private val REPORT_TOKEN_KEY_PREFIX = "vfly_report_token_request_"

    private val TAG = "VFlyPushTokenBinder"

    /**
     * Constants
     * */
    private val RETRY_DELAY = 10 * 60 * 1000L

    private val SAME_BIND_INTERVAL = 2 * 24 * 60 * 60 * 1000 * 1000L

    private val BIND_SUCCESS_TIME_KEY = "bind_seccess_time"

    /**
     * Volatile so that the unlocked null check in getBindApi sees an instance published inside the
     * synchronized block.
     */
    @Volatile
    private var bindCall: PushBindApi? = null

    /**
     * params for async
     * */
    private var channelType: String? = null

    /**
     * params for async
     * */
    private var token: String? = null

    /**
     * Only records the arguments and leaves the work to the handler. If two calls arrive before
     * the handler runs, both messages bind the later channel and token, because each message reads
     * the fields rather than the arguments.
     */
    override fun onRegistered(channelType: String, token: String?) {
        this.channelType = channelType
        this.token = token

        handler.sendEmptyMessage(0)
    }

    private fun buildBindRequest(channelType: String, deviceToken: String?): PushBindReq {
        val params = ApiHolder.getParams()
        val id = UserId().apply {
            iAppId = params.appId
            lUid = params.userId
            sCountry = params.country
            sGuid = params.deviceId
            sVersion = params.userAgent
        }
        return PushBindReq().apply {
            tId = id
            // A channel name missing from the map leaves iPlatform at PushBindReq's default. For
            // example, "Xiaomi" sets 3, but "xiaomi" sets nothing.
            getChannelIds()[channelType]?.let {
                iPlatform = it
            }
            sDeviceToken = deviceToken
            sMobileInfo = getDeviceInfo()
        }
    }

    /**
     * Reads back the request last saved for the channel. A null channel gives null, and no saved
     * value gives an empty PushBindReq. A decode or read failure is logged and returns the same
     * req object. doBind always passes a non-null channel.
     */
    private fun getReportTokenRequest(channelType: String?): PushBindReq? {
        val req = PushBindReq()
        channelType?.let {
            try {
                val base64 = SharedPrefs.getString(getReportTokenKey(channelType), "")
                if (TextUtils.isEmpty(base64)) {
                    return req
                }
                val bytes = Base64.decode(base64, Base64.DEFAULT)
                val stream = JceInputStream(bytes)
                req.readFrom(stream)
                return req
            } catch (e: Exception) {
                Logger.error(TAG, "getReportTokenRequest:$e")
                return req
            }
        } ?: return null
    }

    private fun getReportTokenKey(channelType: String?): String {
        return if (!TextUtils.isEmpty(channelType)) {
            REPORT_TOKEN_KEY_PREFIX + channelType
        } else {
            ""
        }
    }

    /**
     * Creates the API once using double-checked locking. It first requires ApiHolder's Retrofit to
     * include a WupConverterFactory and throws IllegalArgumentException otherwise. It then builds
     * the API from CommonService's WUP_REPORT Retrofit. If either lookup is null, bindCall stays
     * null and the next call tries again.
     */
    private fun getBindApi(): PushBindApi? {
        if (bindCall == null) {
            synchronized(this) {
                if (bindCall == null) {

                    var hasWupFactory = false
                    for (factory in ApiHolder.getRetrofit().converterFactories()) {
                        if (factory is WupConverterFactory) {
                            hasWupFactory = true
                            break
                        }
                    }
                    require(hasWupFactory) {
                        "PushClient 配置的retrofit 必须设置 WupConverterFactory"
                    }
                    val commonService = Axis.getService(CommonService::class.java)

                    // 初始化api
                    val retrofit = commonService?.getRetrofit(ServerApiType.WUP_REPORT)

                    bindCall = if (commonService != null && retrofit != null) {
                        retrofit.create(PushBindApi::class.java)
                    } else {
                        null
                    }
                }
            }
        }
        return bindCall
    }

    /**
     * Joins manufacturer, brand, model and SDK level with '&'. For example, a device on SDK 33
     * gives a string ending in "&33".
     */
    private fun getDeviceInfo(): String {
        return String.format(
            Locale.US,
            "%s&%s&%s&%d",
            Build.MANUFACTURER,
            Build.BRAND,
            Build.MODEL,
            Build.VERSION.SDK_INT
        )
    }

    private fun doBind(channelType: String, token: String?) {
        val bindRequest = buildBindRequest(channelType, token)

        val tokenRequest = getReportTokenRequest(channelType)
        val lastSuccessTime: Long = SharedPrefs.getLong(BIND_SUCCESS_TIME_KEY, 0)

        // All three conditions must hold to skip the bind: the request equals the saved one,
        // CityNameProvider reports bound, and less than SAME_BIND_INTERVAL has passed since the
        // last success. onFailure calls setBound(false) before every retry.
        if (bindRequest == tokenRequest
            && CityNameProvider.isBound()
            && System.currentTimeMillis() - lastSuccessTime < SAME_BIND_INTERVAL
        ) {
            Logger.error(TAG, "pushBind same request, don't work channel=$channelType")
            return
        }
        // The request is saved before it is sent, so the stored copy reflects the last attempt,
        // not the last success.
        setReportTokenRequest(channelType, bindRequest)
        bindCall = getBindApi()
        bindCall!!.bind(bindRequest)!!.enqueue(PushBindCallback(channelType))
    }

    private fun setReportTokenRequest(channelType: String, request: PushBindReq): Boolean {
        try {
            val byteArray = request.toByteArray()
            val base64 = Base64.encodeToString(byteArray, Base64.DEFAULT)
            SharedPrefs.saveString(getReportTokenKey(channelType), base64)
            return true
        } catch (error: Exception) {
            Logger.error(TAG, "setReportTokenRequest, error:$error")
            return false
        }
    }

    /**
     * Runs on the main looper, so doBind and every retry run on the main thread in the order they
     * were posted. Only what == 0 is handled, and with no channel recorded nothing happens.
     */
    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                channelType?.let { doBind(it, token) }
            }
        }
    }

    /**
     * push bind 回调
     * */
    inner class PushBindCallback(private val channelType: String) : Callback<Int> {
        /**
         * Retries twice at once and then waits. From retryCount 0, a first failure sets it to 1
         * and reposts, and a second failure sets it to 2 and reposts. A third failure reports
         * BindTokenFailure, resets the count to 0 and reposts after RETRY_DELAY, which starts the
         * cycle again.
         */
        override fun onFailure(call: Call<Int>, t: Throwable) {
            Logger.info(TAG, "pushBind onFailure channel=$channelType, e:$t")
            CityNameProvider.markFailed(channelType)
            CityNameProvider.setBound(false)

            if (retryCount < 2) {
                retryCount++
                handler.sendEmptyMessage(0)
            } else {
                StatisticsReporter2.getInstance().onEvent("BindTokenFailure")
                retryCount = 0

                handler.sendEmptyMessageDelayed(0, RETRY_DELAY)
            }
        }

        /**
         * Retrofit calls this for any HTTP response. It stores the current time as the last
         * success and marks the binding bound, and both of these feed doBind's duplicate skip.
         */
        override fun onResponse(call: Call<Int>, response: Response<Int>) {
            Logger.info(
                TAG, "pushBind onResponse channel=%s resultCode=%d",
                channelType, response.body()
            )
            SharedPrefs.putLong(BIND_SUCCESS_TIME_KEY, System.currentTimeMillis())
            CityNameProvider.setBound(true)
        }
    }
}
