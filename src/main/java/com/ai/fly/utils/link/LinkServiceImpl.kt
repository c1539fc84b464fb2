/*
 * Fetches a link record from the server. When the record carries a new privacy-agreement version
 * that should be shown, it stores that version, its URL and an update flag in shared preferences.
 * getLink starts the call through the GetLinkManager singleton, whose deliverResult passes each
 * result to the callback, to linkLiveData and to the log, after which onLinkResult applies the
 * preference rules.
 */
package com.ai.fly.utils.link

import androidx.lifecycle.MutableLiveData
import com.ai.fly.R
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.service.GetLinkService
import com.dralavo.arch.viewmodel.BaseViewModel
import com.dralavo.arch.viewmodel.Result2
import com.dralavo.arch.viewmodel.ResultCallback
import com.dralavo.commonutil.util.SharedPrefs
import com.dralavo.log.GourdLog
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.Axis

@ServiceRegister(serviceInterface = GetLinkService::class)
class LinkServiceImpl : GetLinkService {

    class GetLinkManager private constructor() : BaseViewModel() {

        /**
         * Updated by deliverResult after every fetch through postValue, which LiveData allows from
         * a background thread; the value may be null when the result carries none.
         */
        var linkLiveData = MutableLiveData<LinkRsp>()

        companion object {
            val instance = GetLinkManager()

            /**
             * 实例化api
             */
            val linkApi: LinkApi by lazy {
                // Created lazily from the PHP-server Retrofit; the non-null assertion throws if
                // CommonService is not registered.
                return@lazy Axis.getService(CommonService::class.java)!!
                        .getRetrofit(ServerApiType.PHP).create(LinkApi::class.java)
            }

            // The callback runs before the LiveData post, so onLinkResult has already been invoked
            // when observers are scheduled.
            fun deliverResult(resultCallback: ResultCallback<LinkRsp>?, result: Result2<LinkRsp>) {
                resultCallback?.onResult(result)
                instance.linkLiveData.postValue(result.value)
                GourdLog.info("GetLinkManager", "result=$result")
            }

        }

        fun fetchLink(linkType: String, resultCallBack: ResultCallback<LinkRsp>?) {
            this.newCall(linkApi.getLink(linkType)) {
                deliverResult(resultCallBack, it)
            }
        }
    }

    companion object {

        private fun onLinkResult(result: Result2<LinkRsp>?) {
            val rspObj = result?.value
            // Only code 1 with a non-null data object can change preferences; every other result
            // is ignored without logging beyond deliverResult.
            if (rspObj?.code == 1) {
                val linkData = rspObj.data
                if (linkData != null) {
                    //本地缓存的隐私协议版本
                    val local = SharedPrefs.getString(R.string.pre_key_privacy_version, "")
                    // For example, a stored version v1 with mark v2 and showAgreements true
                    // overwrites all three keys. A matching mark, or showAgreements false or null,
                    // leaves the preferences untouched.
                    if (local.isNullOrEmpty() || local != linkData.mark) {
                        var showAgreements = linkData.showAgreements
                        if (showAgreements == true) {
                            SharedPrefs.putString(R.string.pre_key_privacy_version, linkData.mark)
                            // This method only ever sets the flag to true, never back to false.
                            SharedPrefs.putBoolean(R.string.pre_key_is_privacy_update, true)
                            SharedPrefs.putString(R.string.pre_key_privacy_url, linkData.linkUrl)
                        }
                    }
                }
            }
        }
    }

    override fun getLink(linkType: String) {
        GetLinkManager.instance.fetchLink(linkType) {
            onLinkResult(it)
        }
    }
}
