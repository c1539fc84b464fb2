/*
 * Reports install referrer details and the app's signing digest to the statistics reporter. start
 * checks a persisted flag and opens an install referrer connection only while that flag is unset,
 * but it sends the signature report on every call. The connection's setup callback reads the
 * referrer, sends its fields as one event and sets the flag, then ends the connection on every
 * path. The flag is written only after a successful report, so a failed or null result leaves it
 * unset and the next start tries again.
 */
package com.ai.fly.utils

import android.content.Context

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.yy.mobile.util.AppHelperUtils

import app.stats.StatisticsReporter2
import com.dralavo.commonutil.util.SharedPrefs
import app.log.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 处理install referer
 **/
class InstallReferenceHelper(private val context : Context) {

    companion object {
        /**
         * SharedPrefs key for the handled flag. True means the referrer was already reported, so
         * start skips the connection.
         */
        const val KEY_IS_ALREADY_HANDLE_INSTALL_REFERRER = "key_is_already_handle_referrer"
    }

    /**
     * Each helper has one client, built on first use, so constructing the helper alone does not
     * touch the referrer API.
     */
    private val referenceClient : Lazy<InstallReferrerClient> = lazy {
        InstallReferrerClient.newBuilder(context).build()
    }

    private fun getReferrerClient() = referenceClient.value

    fun startConnection2() {
        Logger.info("InstallReferenceHelper", "initConnection")
        try {
            // startConnection returns at once, and the result arrives later through this listener.
            getReferrerClient().startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        try {
                            val referrerDetails = getReferrerClient().installReferrer
                            if (referrerDetails != null) {
                                saveInstallData(referrerDetails)
                            }else{
                                Logger.warn("InstallReferenceHelper", "initConnection onInstallReferrerSetupFinished referrerDetails is null")
                            }
                            endConnection2()
                        }catch (e:Exception){
                            Logger.warn("InstallReferenceHelper", "initConnection onInstallReferrerSetupFinished exception ${e.message}")
                            endConnection2()
                        }
                    } else {
                        Logger.warn("InstallReferenceHelper", "initConnection onInstallReferrerSetupFinished failed with code $responseCode")
                        endConnection2()
                    }
                }

                // A disconnect is only logged: no reconnect is attempted and the flag keeps its
                // value.
                override fun onInstallReferrerServiceDisconnected() {
                    Logger.warn("InstallReferenceHelper", "initConnection onInstallReferrerServiceDisconnected")
                }
            })
        }catch (e:Exception){
            Logger.warn("InstallReferenceHelper", "initConnection exception ${e.message}")
            endConnection2()
        }
    }

    fun reportSignature() {
        // Each call starts a new scope on the IO dispatcher that is not tied to any lifecycle, so
        // the report runs in the background and start does not wait for it.
        CoroutineScope(Dispatchers.IO).launch {
            val smStr = AppHelperUtils.getSignMd5Str(context)
            StatisticsReporter2.getInstance().onEventWithContext(context, "key_s_m", smStr)
        }
    }

     fun start() {
        if(!SharedPrefs.getBoolean(KEY_IS_ALREADY_HANDLE_INSTALL_REFERRER, false)) {
            startConnection2()
        }
        reportSignature()
    }

    fun endConnection2() {
        try {
            getReferrerClient().endConnection()
        }catch (e: Exception){
            Logger.warn("InstallReferenceHelper", "end exception ${e.message}")
        }
    }

    private fun saveInstallData(referrerDetails: ReferrerDetails) {
        val referrer = referrerDetails.installReferrer
        val version = referrerDetails.installVersion

        val map = hashMapOf<String, String>()
        // Missing string fields are sent as empty strings, and the boolean and numeric fields are
        // sent as their toString text.
        map["c_install_referrer"] = referrer ?: ""
        map["c_gp_instant_para"] = referrerDetails.googlePlayInstantParam.toString()
        map["c_version"] = version ?: ""
        map["c_ref_begin_timestamp"] = referrerDetails.installBeginTimestampSeconds.toString()
        map["c_ref_begin_s_timestamp"] = referrerDetails.installBeginTimestampServerSeconds.toString()
        map["c_ref_click_timestamp"] = referrerDetails.referrerClickTimestampSeconds.toString()
        map["c_ref_click_s_timestamp"] = referrerDetails.referrerClickTimestampServerSeconds.toString()
        StatisticsReporter2.getInstance().onEventWithParams("key_install__referrer", "install referrer", map)

        // 当 install referrer 获取成功并处理完成后，永久保存该已处理状态，以避免重复解析
        SharedPrefs.putBoolean(KEY_IS_ALREADY_HANDLE_INSTALL_REFERRER, true)
        Logger.info("InstallReferenceHelper", "handleInstallData complete")
    }
}
