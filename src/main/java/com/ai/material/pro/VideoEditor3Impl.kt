/*
 * Registered as the IVideoEditor3Service implementation. init configures editor logging and
 * subscribes to Venus model loading, and the face model paths that arrive are passed to SkyApi.
 * When the listener is constructed, it also pulls models that loaded before registration, so paths
 * already on disk are applied without waiting for a callback.
 */
package com.ai.material.pro

import android.content.Context
import android.os.Build

import com.ai.material.IVideoEditor3Service
import com.ai.material.pro.ui.home.ProMaterialHomeActivity
import com.dralavo.venus.VenusResourceService
import com.dralavo.venus.bean.VenusFailMsg
import com.dralavo.venus.VenusLoadListener
import com.yy.skymedia.SkyApi
import com.yy.skymedia.SkyLog

import app.log.Logger

import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.Axis

/**
 * 对外提供高级编辑入口
 */
@ServiceRegister(serviceInterface = IVideoEditor3Service::class)
class VideoEditor3Impl : IVideoEditor3Service {


    private val venusResourceListener = object : VenusLoadListener {

        private val NEED_VENUS_TYPE = arrayOf("venus")

        // Runs when the implementation is constructed, before init registers the listener, and
        // covers models that finished loading earlier.
        init {
            val service = Axis.getService(VenusResourceService::class.java)
            service?.getVenusModelHadLoadList(*NEED_VENUS_TYPE)?.forEach { entry ->
                if (entry.value?.isNotEmpty() == true) {
                    setSdk(entry.key, entry.value!!)
                } else {
                    Logger.error(TAG, "type = ${entry.key} is not ready")
                }
            }

        }

        override fun onSingleVenusFail(modelType: String, e: Throwable?, failMsg: VenusFailMsg?) {
            Logger.error(TAG, "type = $modelType throw exception : ${e?.localizedMessage}")

        }

        override fun onSingleVenusSuccess(modelType: String, modelPath: Array<String>?) {
            // An empty or null path array is logged instead of being passed on.
            if (modelPath?.isNotEmpty() == true) {
                setSdk(modelType, modelPath)
            } else {
                Logger.error(TAG, "type = $modelType is not ready")

            }
        }

        override fun validModelTypeList(): Array<String>? {
            return NEED_VENUS_TYPE
        }

        override fun onSingleVenusLoading(modelType: String, progress: Float) {
        }

    }

    private fun setSdk(type: String, paths: Array<out String>) {
        // On Android 12 and above, the paths are never passed to SkyApi.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) return
        Logger.i(TAG, "SkyApi set $type : ${paths.joinToString()}")
        // Only the "venus" type is handled; other types are ignored.
        when (type) {
            "venus" -> SkyApi.setVenusFaceModelPaths(paths)
            else -> {
                return
            }
        }
    }

    /**
     * 自定义 videoeditor 日志
     */
    override fun init() {
        SkyLog.setLevel(4)
        SkyLog.setOnLogCallback(SkyLogImpl())

        val service = Axis.getService(VenusResourceService::class.java)

        // Without the Venus service, no listener is registered and face model paths never reach
        // SkyApi; only an error is logged.
        if (service != null) {
            service.register(venusResourceListener)
        } else {
            Logger.error(TAG, "videoeditor3 need venus!")
        }

    }

    companion object {

        private val TAG = "com.ai.material.pro.VideoEditor3Impl"


    }

    /**
     * Opens ProMaterialHomeActivity from the given context.
     */
    override fun startProHomeActivity(context: Context) {
        ProMaterialHomeActivity.launch(context)
    }
}
