/*
 * Relays the watermark rewarded-ad outcome to the activity: a reward shows a toast and sets the
 * view model's watermark-free flag, while a cancel is only logged.
 */
package com.ai.fly.biz.material.edit

import com.ai.fly.biz.material.edit.localvideoedit.ad.WatermarkAdHandle
import tv.athena.util.toast.ToastUtil

import app.log.Logger

/**
 * 水印去除回调
 * watermark reward callback
 */
class WatermarkRewardListener(private val activity: MaterialEditActivity) :
    WatermarkAdHandle.RewardCallback {
    override fun onRewarded(adId: String) {
        Logger.debug("MaterialEditActivity", "WatermarkAdListener onEarnedReward:$adId")
        ToastUtil.showMessage("Watermark removed")
        activity.viewModel.updateWatermarkFree(true)

    }

    override fun onCancel(adId: String) {
        Logger.debug("MaterialEditActivity", "WatermarkAdListener onCancel:$adId")
    }
}
