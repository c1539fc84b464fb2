/*
 * Shows the result video of a custom template, puts it into the device gallery, offers share
 * targets and a live-wallpaper action, and reacts to the post results reported by a view model.
 * The launch intent carries a CustomTmpPostParam under the "video_local_path" key. initData reads
 * that parameter, attaches the result fragment and saves the video off the main thread. The save
 * sets isSaved and savedPath, which the wallpaper button checks before it starts the media-picker
 * cropper with request code 888. onActivityResult then applies the cropped file at cropPath as the
 * wallpaper, while result codes from resultLiveData drive the progress dialog, toasts and
 * statistics events.
 */
package com.dralavo.templatemaker.post

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.ai.fly.base.service.ABTestService
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.widget.CommonProgressDialog
import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.login.LoginService
import com.ai.fly.material.edit.MaterialEditService
import com.ai.fly.share.StayInTTReceiver
import com.ai.fly.utils.MediaScanHelper
import com.ai.fly.view.AppToolbar
import com.ai.wallpaper.WallpaperService
import com.bi.basesdk.util.ScreenUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralavo.commonutil.permission.PermissionUtil
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.thread.ThreadUtil
import com.dralavo.commonutil.util.AppCacheFileUtil
import tv.athena.util.toast.ToastUtil
import com.dralavo.log.GourdLog
import com.dralavo.templatemaker.CustomTmpResultShareHelper
import com.dralavo.templatemaker.R
import com.dralavo.templatemaker.post.bean.CustomTmpPostParam
import com.dralavo.templatemaker.post.bean.CustomTmpPostResult
import com.yy.bi.videoeditor.mediapicker.IMediaPicker
import com.yy.mobile.config.BasicConfig
import app.stats.StatisticsReporter2
import media.store.MediaStoreHelper
import tv.athena.core.axis.Axis
import tv.athena.util.common.FileUtils
import tv.athena.util.taskexecutor.CoroutinesTask
import tv.athena.util.taskexecutor.TaskFactory
import java.io.File
import java.io.IOException

class CustomTmpResultActivity : BizBaseActivity() {
    private var resultFragment: Fragment? = null
    private var progressDialog: CommonProgressDialog? = null
    /**
     * Set by saveToDICM once the video is in the gallery. It stops a second save and must be true
     * before the wallpaper button will crop.
     */
    private var isSaved = false
    /**
     * Below Android Q this holds the copied file; otherwise it holds the original result path,
     * which is assigned before that path is checked.
     */
    private var savedPath: String? = null
    private var shareHelper: CustomTmpResultShareHelper? = null
    private var postParam: CustomTmpPostParam? = null
    /**
     * Chosen in cropVideo and read back in onActivityResult and andTenSetWallpaper, so it has to
     * keep its value between starting the cropper and getting its result.
     */
    private var cropPath: String? = null
    /**
     * Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as long
     * as the activity.
     */
    private val shareReceiver: StayInTTReceiver = StayInTTReceiver()

    /**
     * Created on first access, which happens when initListener subscribes to its LiveData.
     */
    private val viewModel: CustomServiceViewModel by lazy {
        ViewModelProviders.of(this).get(CustomServiceViewModel::class.java)
    }

    /**
     * Errors from dismiss are swallowed, so dismissing a dialog whose window has already gone does
     * not crash the screen.
     */
    fun dismissPostProgressDialog() {
        if (progressDialog?.isShowing == true) {
            try {
                progressDialog?.dismiss()
            } catch (e: Exception) {
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_custom_tmp_result
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Reads the same key that start() writes, so the parameter is null only when the activity
        // is launched some other way.
        postParam = intent.getParcelableExtra("video_local_path")
        shareHelper?.setShareText(postParam?.effectResultVideoPath)
        shareHelper?.consumeLong(postParam?.bgVideoId)
        // After a recreation, headerFl already holds the restored fragment, so it is reused rather
        // than added a second time. Only a fresh start asks MaterialEditService for a new
        // fragment.
        val restoredFragment = supportFragmentManager.findFragmentById(R.id.headerFl)
        resultFragment = restoredFragment ?: Axis.getService(MaterialEditService::class.java)?.getMaterialLocalVideoResultFragment(
            null,
            postParam?.effectResultVideoPath
        )
        if (restoredFragment == null) {
            // commitAllowingStateLoss lets the add go through even after the instance state has
            // been saved.
            supportFragmentManager.beginTransaction().add(R.id.headerFl, resultFragment!!).commitAllowingStateLoss()
        }
        // The save does file and MediaStore I/O, so it runs on the coroutine default context
        // rather than the main thread.
        TaskFactory.newTask {
            saveToDICM()
        }.setWorkContext(CoroutinesTask.defaultContext).execute()
    }

    override fun initListener() {
        super.initListener()
        setShareListener()
        // Every event hides the loading view. Only an event with a non-null suffix sets the share
        // file path, which is the prefix and the suffix joined by a space.
        viewModel.event.observe(this) { event ->
            hideLoadingView()
            if (event != null && event.suffix != null) {
                shareHelper?.apply {
                    val uri = "${event.prefix} ${event.suffix}"
                    setFilePath(uri)
                }
            }
        }
        // Code 1 finishes at 100% and reports success, and 2 only logs. UPLOADING and POSTING
        // update the progress, while -1, -3, -5, -7, -9 and -11 show the failure toast and close
        // the dialog. Any other code changes nothing here.
        viewModel.resultLiveData.observe(this) {
            when (it?.resultCode) {
                1 -> {
                    onUpdatePostProgressDialog(100)
                    ToastUtil.showResMessage(R.string.material_video_post_success)
                    dismissPostProgressDialog()
                    it!!.momentWrap
                    StatisticsReporter2.getInstance().onEvent("CustomTmpResultPostSuccess")
                }
                2 -> {
                    GourdLog.info("ResultCode.WAIT_BG_VIDEO_ID")
                }
                -5 -> {
                    GourdLog.info("ResultCode.ERROR_BG_VIDEO_ID")
                    showPostFail(it!!.resultCode)
                    dismissPostProgressDialog()
                }
                CustomTmpPostResult.PostResultMarker.UPLOADING -> {
                    // The progress is a fraction scaled to a percentage: 0.42 becomes 42, and
                    // because toInt truncates, 0.999 becomes 99.
                    onUpdatePostProgressDialog((it!!.customTmpPostProgress * 100).toInt())
                }
                CustomTmpPostResult.PostResultMarker.POSTING -> {
                    onUpdatePostProgressDialog((it!!.customTmpPostProgress * 100).toInt())
                }
                -1 -> {
                    showPostFail(it!!.resultCode)
                    dismissPostProgressDialog()
                }
                -3 -> {
                    showPostFail(it!!.resultCode)
                    dismissPostProgressDialog()
                }
                -7 -> {
                    showPostFail(it!!.resultCode)
                    dismissPostProgressDialog()
                }
                -9 -> {
                    showPostFail(it!!.resultCode)
                    dismissPostProgressDialog()
                }
                -11 -> {
                    showPostFail(it!!.resultCode)
                    dismissPostProgressDialog()
                }
            }
            // Any code other than 1 and the progress or waiting codes, including a null result, is
            // reported as a post failure.
            when (it?.resultCode) {
                1, 2, 3, 4 -> {
                }
                else -> {
                    // The code is sent as text, so a null result is reported with errorCode
                    // "null".
                    StatisticsReporter2.getInstance().onEventWithParams("CustomTmpResultPostFail", "",
                        HashMap(mapOf("errorCode" to it?.resultCode.toString())))
                }
            }
        }

        // The click is always logged first; the crop starts only when a saved file still exists on
        // disk.
        findViewById<TextView>(R.id.wallpaperTv).setOnClickListener {
            val map: MutableMap<String, String> = HashMap()
            map["uid"] =
                Axis.getService(LoginService::class.java)?.uid.toString() + ""
            map["country"] = Axis.getService(CommonService::class.java)?.country ?: ""
            map["from"] = "custom_template"
            StatisticsReporter2.getInstance().onEventWithParams("VideoLiveWallpaperClick", "", HashMap(map))
            // For example, a failed copy leaves isSaved false, so the toast is shown even if
            // savedPath is set.
            if (TextUtils.isEmpty(savedPath) || !isSaved || !File(savedPath).exists()) {
                ToastUtil.showResMessage(R.string.str_live_wallpaper_fail)
                return@setOnClickListener
            }
            savedPath?.let {
                cropVideo(it)
            }
        }
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        findViewById<AppToolbar>(R.id.toolbarView).setTitle("Save & Share")
        initToolbar(findViewById(R.id.toolbarView))
        findViewById<TextView>(R.id.wallpaperTv).apply {
            isWallpaperShow()
            visibility = View.VISIBLE
        }
        // The helper is created here and bound to the share_recycler list. initData and
        // setShareListener reach it through safe calls.
        shareHelper = CustomTmpResultShareHelper(this@CustomTmpResultActivity)
        shareHelper?.setRecyclerView(findViewById(R.id.share_recycler))
        shareHelper?.setupShareList()

    }

    fun isWallpaperShow(): Boolean {
        // Only the A/B value 1 counts as shown. The !! throws if ABTestService is not registered.
        return Axis.getService(ABTestService::class.java)!!.curAbInfo.videoWallpaper == 1
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so that the result fragment gets the results of requests it started itself.
        resultFragment?.let {
            it.onActivityResult(requestCode, resultCode, data)
        }
        when (requestCode) {
            // 888 is the request code that cropVideo passes to the cropper.
            888 -> {
                val videoPath = Axis.getService(IMediaPicker::class.java)?.parseVideoCropResult(requestCode, resultCode, data)
                // Below Android Q the cropped file path is handed over directly. On Q and later,
                // andTenSetWallpaper first inserts the file into MediaStore.
                if (videoPath != null && !isDestroyed) {
                    if (MediaStoreHelper.isBelowAndroidQ()) {
                        cropPath?.run {
                            Axis.getService(WallpaperService::class.java)?.apply {
                                setVideoWallpaper(this@CustomTmpResultActivity, this@run, 0f)
                            }
                        }
                    } else {
                        Axis.getService(WallpaperService::class.java)?.apply {
                            andTenSetWallpaper(this)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        registerReceiver(shareReceiver, StayInTTReceiver.createIntentFilter())
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(shareReceiver)
    }

    fun onUpdatePostProgressDialog(progress: Int) {
        // Progress is ignored unless the dialog is showing and the activity is still alive.
        if (progressDialog?.isShowing == true && !isDestroyed) {
            progressDialog?.setProgress(progress)
        }
    }

    fun setShareListener() {
        shareHelper?.setItemClickListener {
            // The item view's tag is mapped to the name used in the event; a missing or unknown
            // tag gives "".
            val string = when ((it?.tag as? String) ?: "") {
                "Facebook" -> "facebook"
                "Instagram" -> "instagram"
                "Tiktok" -> "tictok"
                "WhatsApp" -> "whatsApp"
                "Messenger" -> "messenger"
                "Other" -> "other"
                else -> ""
            }
            val map: MutableMap<String, String> = HashMap()
            // Empty when there is no parameter or no bgVideoId.
            map["bgVideoId"] = postParam?.bgVideoId?.toString() ?: ""
            map["from"] = string
            StatisticsReporter2.getInstance().onEventWithParams("TmpResultShareClick", "", HashMap(map))
        }
    }

    fun showPostFail(resultCode: Int) {
        // The same toast is shown for every code.
        ToastUtil.showResMessage(R.string.material_video_post_fail)
    }

    fun andTenSetWallpaper(wallpaperService: WallpaperService) {
        // Returns quietly when no crop path has been chosen yet.
        if (TextUtils.isEmpty(cropPath)) {
            return
        }
        showLoadingView()
        // The MediaStore insert runs on a worker thread, and the wallpaper is set back on the main
        // thread. A null Uri falls back to the raw crop path.
        ThreadUtil.submitRunnable {
            val videoUri: Uri? = MediaStoreHelper.insertVideo(cropPath, File(cropPath).name, ".wallpaperVideo")
            ThreadUtil.postToMain {
                hideLoadingView()
                if (videoUri != null) {
                    wallpaperService.setVideoWallpaper(this, videoUri.toString(), 0f)
                } else {
                    wallpaperService.setVideoWallpaper(this, cropPath!!, 0f)
                }
            }
        }
    }

    fun cropVideo(videoPath: String) {
        // These defaults stay in use when the service is missing or returns fewer than two values.
        var width = 554
        var height = 960
        Axis.getService(WallpaperService::class.java)?.let {
            val srcWH = it.getVideoOptionWH(ScreenUtils.getInstance().getWindowWidth(), ScreenUtils.getInstance().getWindowHeight())
            if (srcWH != null && srcWH.size > 1) {
                width = srcWH[0]
                height = srcWH[1]
            }
        }
        GourdLog.debug(" VideoShareSetWallpaper crop final w = $width, h = $height")
        // The output path is fixed before the cropper starts, so that onActivityResult can find
        // the file.
        cropPath = getCropResultPath(videoPath)
        Axis.getService(IMediaPicker::class.java)?.apply {
            startVideoCropperForResult(this@CustomTmpResultActivity, videoPath, cropPath, 2000, 30000, width, height, 0, 3, 888)
        }
    }

    fun getCropResultPath(src: String?): String {
        // An empty source gives "", and no file is created.
        if (TextUtils.isEmpty(src)) {
            return ""
        }
        return if (MediaStoreHelper.isBelowAndroidQ()) {
            // The file is placed inside the ".wallpaperVideo" cache folder, named by the timestamp.
            File(AppCacheFileUtil.getDirFileByName(".wallpaperVideo")?.absoluteFile.toString(), System.currentTimeMillis().toString() + ".mp4").absolutePath
        } else {
            // Uses the temp cache dir and falls back to filesDir when that dir is null or missing
            // and cannot be created (the && binds before the ||).
            var parent = AppCacheFileUtil.getDirFileByName("temp")
            if (parent == null || !parent.exists() && !parent.mkdirs()) {
                parent = RuntimeContext.getApplicationContext().filesDir
            }
            File(parent, System.currentTimeMillis().toString() + ".mp4").absolutePath
        }
    }

    fun saveToDICM() {
        // 925 is the permission request code
        if (!PermissionUtil.checkPermission(this, 925)) {
            return
        }
        var videoPath = postParam?.effectResultVideoPath
        if (MediaStoreHelper.isBelowAndroidQ()) {
            // Below Android Q the video is copied into the result_video cache dir and then scanned
            // so the gallery lists it.
            val dir = AppCacheFileUtil.getDirFileByName("result_video")
            if (videoPath == null || !File(videoPath).exists() || dir == null || !dir.exists()) {
                dicmSaveFail()
                return
            }
            if (isSaved) {
                return
            }
            // The destination name comes from BasicConfig.getVideoFilenName.
            val loadFile = File(dir, BasicConfig.getVideoFilenName())
            try {
                // A copy that returns false leaves isSaved false and shows the failure toast, as
                // an IOException does.
                if (FileUtils.copyFile(videoPath, loadFile.absolutePath)) {
                    MediaScanHelper.scanMediaFile(RuntimeContext.getApplicationContext(), loadFile)
                    isSaved = true
                    savedPath = loadFile.absolutePath
                } else {
                    dicmSaveFail()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
                isSaved = false
                dicmSaveFail()
            }
        } else {
            // On Q and later nothing is copied; the original file is registered with MediaStore.
            videoPath = postParam?.effectResultVideoPath
            savedPath = videoPath
            // The availability check comes before the isSaved check, so a repeat call with a
            // missing file still shows the failure toast.
            if (!MediaStoreHelper.isPathAvailable(videoPath)) {
                dicmSaveFail()
                return
            } else  if (isSaved) {
                return
            } else if (TextUtils.isEmpty(savedPath)) {
                return
            }
            // Marked saved only when the insert yields a Uri.
            isSaved = MediaStoreHelper.insertVideo(savedPath, File(savedPath).name, "result_image") != null
            if (!isSaved) {
                dicmSaveFail()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 925 is the permission request code of saveToDICM
        if (requestCode == 925 && grantResults.isNotEmpty() &&
            grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        ) {
            TaskFactory.newTask {
                saveToDICM()
            }.setWorkContext(CoroutinesTask.defaultContext).execute()
        }
    }

    fun dicmSaveFail() {
        // Posted to the main handler because saveToDICM runs on a worker thread.
        ThreadUtil.getMainHandler().post { ToastUtil.showResMessage(R.string.str_save_video_fail) }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, postParam: CustomTmpPostParam) {
            // The parameter is stored under "video_local_path", which initData reads back.
            context.startActivity(Intent(context, CustomTmpResultActivity::class.java)
                    .putExtra("video_local_path", postParam))
        }
    }
}
