/*
 * Implements the music store's host hooks for login, feedback and a video-to-music flow.
 * clickVideoToMusic shows a loading dialog, requests a rewarded ad and, once a reward is earned,
 * opens a picker for a single mp4 video. onMusicStoreActivityResult sends the picked video to a
 * cropper and the cropped video to AudioExtractor, whose callback returns a MusicItem backed by a
 * wav file to the music store activity. The duration bounds, stored activity, reward flag and
 * single loading dialog are shared by these steps, so the steps rely on running in that order on
 * one instance.
 */
package com.bi.musicstorewrapper

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.ads.AdIdConfig
import com.ai.fly.login.LoginService
import com.ai.fly.settings.SettingService
import com.bi.baseui.dialog.LoadingDialog
import com.bi.musicstore.music.IBizService
import com.bi.musicstore.music.MSLaunchOption
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.ui.MSBaseActivity
import com.yy.bi.videoeditor.mediapicker.IMediaPicker
import com.yy.bi.videoeditor.mediapicker.VideoCropResult
import com.yy.bimodule.resourceselector.resource.ResourceSelector
import com.yy.bimodule.resourceselector.resource.filter.DurationSelectableFilter
import com.yy.bimodule.resourceselector.resource.filter.FileTypeSelectableFilter
import ad.service.AdServiceHolder
import com.zalsaza.api.process.AudioExtractor
import com.zalsaza.api.process.ConcatListener
import java.io.File
import tv.athena.core.axis.Axis

class BizServerImpl : IBizService {
    private var activity: Activity? = null
    private var maxDurationMs = 30000L
    private var minDurationMs = 3000L
    private var loadingDialog: LoadingDialog? = null
    private var rewardGranted = false

    override fun gotoLoginPage(activity: Activity) {
        Axis.getService(LoginService::class.java)?.gotoLogin(activity, "music_store")
    }

    override fun isLogin(): Boolean {
        return Axis.getService(LoginService::class.java)?.isLogin() == true
    }

    override fun gotoFeedbackActivity(activity: Activity, item: MusicItem) {
        // Feedback is tagged with the music id, for example "musicId:42", and 7 is passed as
        // given.
        Axis.getService(SettingService::class.java)?.gotoFeedback(activity, 7, "musicId:${item.id}")
    }

    override fun clickVideoToMusic(activity: FragmentActivity, option: MSLaunchOption?) {
        if (option == null) return
        // The flag is cleared on every run, so a reward from an earlier ad cannot open the picker.
        rewardGranted = false
        // Both duration bounds are set from option.minDurationMs, and they feed the picker's
        // duration filter and the cropper's range.
        maxDurationMs = option.minDurationMs
        minDurationMs = maxDurationMs
        val adId = AdIdConfig.getAdmobIds()?.videoToMusicRewardedAdId ?: return
        val adService = AdServiceHolder.getInstance().getAdService()?.rewardAdService() ?: return
        // The dialog is shown after the ad id and ad service lookups, so an early return leaves
        // no dialog behind.
        showLoadingDialog(activity)
        // Shown at once, so that an ad already loaded (which answers at once) dismisses it before it shows.
        activity.supportFragmentManager.executePendingTransactions()
        adService.requestAd(
            activity,
            adId,
            onRequestSuccess = {
                dismissLoadingDialog()
            },
            onSuccess = {
                rewardGranted = true
            },
            onFail = {
                dismissLoadingDialog()
                // 广告关闭时，已获得奖励才打开视频选择
                if (rewardGranted) {
                    // The activity is kept so that a crop ending without a result can reopen the
                    // picker from onMusicStoreActivityResult.
                    this.activity = activity
                    ResourceSelector.newBuilder(activity)
                        .setMultiSelect(false)
                        .setType(2)
                        .setNeedCamera(false)
                        .setSelectableFilters(FileTypeSelectableFilter(1, "mp4"), DurationSelectableFilter(2, minDurationMs))
                        .setRequestCode(REQUEST_VIDEO_PICK_CODE)
                        .start()
                } else {
                    // Without a reward nothing is kept, so later results cannot reopen the picker.
                    this.activity = null
                }
            })
    }

    override fun onMusicStoreActivityResult(activity: FragmentActivity, requestCode: Int, resultCode: Int, data: Intent?) {
        // There are two request codes: the picker code means a video was chosen, and the cropper
        // code means cropping finished.
        if (requestCode == REQUEST_VIDEO_PICK_CODE) {
            val videoPath = Axis.getService(IMediaPicker::class.java)?.parseMediaResult(requestCode, resultCode, data)
            // An empty result or a path that is not mp4 ends the flow silently.
            if (videoPath.isNullOrEmpty() || !isMp4Path(videoPath)) return
            launchVideoCropper(activity, videoPath)
        } else if (requestCode == REQUEST_VIDEO_CROPPER_CODE) {
            val service = Axis.getService(IMediaPicker::class.java) ?: return
            val result = service.parseVideoCropResult(requestCode, resultCode, data)
            // If no activity was stored, a null result falls through, and extractAudio then
            // returns at once without showing the dialog.
            if (result == null) {
                // 没有裁剪结果时重新打开视频选择
                this.activity?.let {
                    ResourceSelector.newBuilder(it)
                        .setMultiSelect(false)
                        .setType(2)
                        .setNeedCamera(false)
                        .setSelectableFilters(FileTypeSelectableFilter(1, "mp4"), DurationSelectableFilter(2, minDurationMs))
                        .setRequestCode(REQUEST_VIDEO_PICK_CODE)
                        .start()
                    return
                }
            }
            println("videoPath：${result?.outputPath}")
            // Output goes to cacheDir/temp/<current millis>.wav, and launchVideoCropper already
            // created the temp directory.
            val outputAudioFile = activity.cacheDir.absolutePath + File.separator + "temp" + File.separator + System.currentTimeMillis() + ".wav"
            extractAudio(activity, result, outputAudioFile)
        }
    }

    private fun launchVideoCropper(activity: FragmentActivity, inputPath: String) {
        // The cropped mp4 and the later wav share this temp directory, and mkdirs is harmless when
        // the directory already exists.
        val outputPath = activity.cacheDir.absolutePath + File.separator + "temp"
        File(outputPath).mkdirs()
        val outputVideoPath = outputPath + File.separator + System.currentTimeMillis() + ".mp4"
        // The cropper range comes from the bounds set in clickVideoToMusic, and the four zeros are
        // passed as given.
        Axis.getService(IMediaPicker::class.java)?.startVideoCropperForResult(
            activity,
            inputPath,
            outputVideoPath,
            minDurationMs,
            maxDurationMs,
            0,
            0,
            0,
            0,
            REQUEST_VIDEO_CROPPER_CODE
        )
    }

    /**
     * The match ignores case, so "clip.MP4" passes while "clip.mov" or null does not.
     */
    private fun isMp4Path(path: String?): Boolean = path != null && path.endsWith(".mp4", ignoreCase = true)

    /**
     * Synchronized because both ad callbacks and extractor callbacks reach it. A dialog that is
     * not added is left alone, and dismissAllowingStateLoss avoids an exception once the activity
     * state is saved.
     */
    @Synchronized
    private fun dismissLoadingDialog() {
        val dialog = loadingDialog ?: return
        if (dialog.isAdded) {
            dialog.dismissAllowingStateLoss()
        }
    }

    /**
     * One LoadingDialog is built lazily and reused, and any current showing is dismissed before it
     * is shown again.
     */
    private fun showLoadingDialog(context: FragmentActivity) {
        loadingDialog?.dismiss()
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.Builder()
                .canceledOnTouchOutside(false)
                .showFullScreen(true)
                .build()
        }
        loadingDialog?.showFromActivity(context)
    }

    /**
     * Receives extractor callbacks; onEnd delivers the result and onError dismisses the loading dialog.
     */
    private class ExtractCallback(
        private val audioPath: String,
        private val result: VideoCropResult,
        private val activity: FragmentActivity,
        private val impl: BizServerImpl
    ) : ConcatListener {

        /**
         * Durations are converted with integer division, so 12500 ms becomes 12 s. The activity
         * must be an MSBaseActivity or the cast throws. Afterwards the dialog is dismissed and the
         * stored activity is cleared, which ends the flow.
         */
        private fun deliverResult(result: VideoCropResult, activity: FragmentActivity, impl: BizServerImpl) {
            val musicItem = MusicItem()
            musicItem.name = "music"
            musicItem.singer = "music"
            musicItem.musicDuration = result.durationMs / 1000
            // The returned path is the extracted wav.
            musicItem.musicPath = audioPath
            (activity as MSBaseActivity).returnResult(musicItem, 0, (result.durationMs / 1000).toInt())
            impl.dismissLoadingDialog()
            impl.activity = null
        }

        override fun onProgress(value: Float) {
        }

        override fun onExtraInfo(code: Int, message: String) {
        }

        /**
         * The dismissal is posted to the main looper, so the dialog is touched on the UI thread
         * whatever thread reports the error.
         */
        override fun onError(errorCode: Int, message: String) {
            Handler(Looper.getMainLooper()).post {
                impl.dismissLoadingDialog()
            }
        }

        /**
         * Delivery is posted to the main thread, so the log line below may run before it.
         */
        override fun onEnd() {
            Handler(Looper.getMainLooper()).post {
                deliverResult(result, activity, impl)
            }
            println("outputAudioFile：${audioPath}")
        }
    }

    /**
     * Nothing happens without a crop result or an output path. The listener is attached and the
     * dialog shown before extraction starts, so the end or error callback can dismiss the dialog.
     */
    private fun extractAudio(activity: FragmentActivity, result: VideoCropResult?, outputAudioFile: String?) {
        result ?: return
        outputAudioFile ?: return
        val adFile = AudioExtractor()
        adFile.setListener(ExtractCallback(outputAudioFile, result, activity, this))
        showLoadingDialog(activity)
        adFile.extract(result.outputPath, outputAudioFile)
    }

    /**
     * Separate codes let onMusicStoreActivityResult tell picker results from cropper results.
     */
    companion object {
        private const val REQUEST_VIDEO_PICK_CODE = 925
        private const val REQUEST_VIDEO_CROPPER_CODE = 1224
    }
}
