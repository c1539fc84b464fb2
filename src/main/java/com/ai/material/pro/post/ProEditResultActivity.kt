/*
 * Shows the finished video of a pro edit, saves it to the device gallery in the background, and
 * offers posting, sharing and setting it as a live wallpaper. initData reads the
 * ProMaterialPostParam from the intent, attaches or reuses the header fragment and starts
 * saveToDICM off the main thread. The hasSaved and saveFilePath fields set by that save gate the
 * wallpaper button. Posting goes through ProEditPostViewModel: its progress callback feeds a
 * progress dialog, and its materialUploadResult LiveData closes the dialog and shows the outcome.
 * For a wallpaper, the saved video is cropped to cropResultPath by the media picker, and
 * onActivityResult then hands that file to WallpaperService, as a MediaStore Uri on Android Q and
 * later.
 */
package com.ai.material.pro.post

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ai.fly.base.service.ABTestService
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.widget.CommonProgressDialog
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.login.LoginService
import com.ai.fly.material.edit.MaterialEditService
import com.ai.fly.share.StayInTTReceiver
import com.ai.fly.utils.MediaScanHelper
import com.ai.material.pro.bean.ProMaterialPostParam
import com.ai.material.proeditorimpl.R
import com.ai.wallpaper.WallpaperService
import com.bi.basesdk.util.ScreenUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralavo.commonutil.permission.PermissionUtil
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.thread.ThreadUtil
import com.dralavo.commonutil.util.AppCacheFileUtil
import tv.athena.util.toast.ToastUtil
import com.dralavo.log.GourdLog
import com.yy.bi.videoeditor.mediapicker.IMediaPicker
import com.yy.mobile.config.BasicConfig
import java.io.File
import java.io.IOException
import kotlinx.android.synthetic.main.pro_activity_edit_result.*
import media.store.MediaStoreHelper
import app.stats.StatisticsReporter2
import tv.athena.core.axis.Axis
import tv.athena.util.common.FileUtils
import tv.athena.util.taskexecutor.CoroutinesTask
import tv.athena.util.taskexecutor.TaskFactory

class ProEditResultActivity : BizBaseActivity() {

    companion object {

        /**
         * Key under which launch stores the param and initData reads it back; it carries the whole
         * ProMaterialPostParam, not just a path.
         */
        const val EXT_POST_PARAM = "video_local_path"

        /**
         * Lets onActivityResult recognise the result of the cropper started in cropVideo.
         */
        private const val MEDIA_VIDEO_CROP_REQUEST_CODE = 888

        /**
         * Duration bounds in milliseconds, 2 s and 30 s, passed to the video cropper.
         */
        private const val VIDEO_MIN_DURATION = 2 * 1000L
        private const val VIDEO_MAX_DURATION = 30 * 1000L

        /**
         * Used for the storage permission request in saveToDICM; onRequestPermissionsResult reacts
         * only to this code.
         */
        const val REQUEST_CODE_SD = 925

        @JvmStatic
        fun launch(context: Context, postParam: ProMaterialPostParam) {
            context.startActivity(
                Intent(context, ProEditResultActivity::class.java)
                    .putExtra(EXT_POST_PARAM, postParam)
            )
        }
    }

    /**
     * Null when the extra is missing; the post click then does nothing.
     */
    private var postParam: ProMaterialPostParam? = null

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
     * the activity exists.
     */
    private val stayInTTReceiver = StayInTTReceiver()

    /**
     * Created on first use and scoped to this activity through ViewModelProvider, so it survives
     * configuration changes.
     */
    private val viewModel: ProEditPostViewModel by lazy {
        ViewModelProvider(this).get(ProEditPostViewModel::class.java)
    }

    private var mShareHelper: ProEditResultShareHelper? = null

    /**
     * Set once the gallery copy or MediaStore insert succeeds; it stops a second save and,
     * together with saveFilePath, enables the wallpaper action.
     */
    private var hasSaved = false

    /**
     * Chosen by cropVideo before the cropper opens and read back in onActivityResult, so it must
     * stay set while the cropper is open.
     */
    private var cropResultPath: String? = null

    override fun getLayoutId(): Int {
        return R.layout.pro_activity_edit_result
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The cast accepts a null extra but throws if the extra has another type.
        intent.getSerializableExtra(EXT_POST_PARAM).let {
            postParam = it as ProMaterialPostParam?
        }
        mShareHelper?.setShareVideoPath(postParam?.effectResultVideoPath)
        // After recreation the fragment manager has already restored the header into headerFl, so
        // it is reused instead of adding a second one.
        val restoredHeader = supportFragmentManager.findFragmentById(R.id.headerFl)
        headerFragment = restoredHeader ?: Axis.getService(MaterialEditService::class.java)?.getMaterialLocalVideoResultFragment(
            null, postParam?.effectResultVideoPath
        )
        if (restoredHeader == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.headerFl, headerFragment!!)
                .commitAllowingStateLoss()
        }
        // Runs on a coroutine worker so file copying and MediaStore inserts stay off the main
        // thread; dicmSaveFail posts its toast back to main.
        TaskFactory.newTask {
            saveToDICM()
        }.setWorkContext(CoroutinesTask.defaultContext).execute()
    }

    /**
     * Kept so onActivityResult can forward every result to the header fragment.
     */
    private var headerFragment: Fragment? = null

    /**
     * Below Q this is the copy in result_video; on Q and later it is the original result path.
     */
    private var saveFilePath: String? = null

    private fun saveToDICM() {
        // Without storage permission this returns with no toast; once the request made under
        // REQUEST_CODE_SD is granted, onRequestPermissionsResult calls this method again.
        if (!PermissionUtil.checkStoragePermission(this, REQUEST_CODE_SD)) {
            return
        }

        // Below Android Q the video is copied into the app's result_video directory and scanned
        // into the gallery; on Q and later it is inserted through MediaStore from its current
        // path.
        if (MediaStoreHelper.isBelowAndroidQ()) {
            val outDir = AppCacheFileUtil.getDirFileByName("result_video")
            val sourceVideo = postParam?.effectResultVideoPath
            if (sourceVideo == null || !File(sourceVideo).exists() || outDir?.exists() != true) {
                dicmSaveFail()
                return
            }
            // Checked after the validity checks, so a missing source still shows the failure toast
            // even after an earlier success.
            if (hasSaved) return
            val file = File(outDir, BasicConfig.getVideoFilenName())
            try {
                // When copyFile returns false without throwing, hasSaved stays false and the
                // failure toast is shown, so a later call may retry the copy.
                if (FileUtils.copyFile(sourceVideo, file.absolutePath)) {
                    MediaScanHelper.scanMediaFile(RuntimeContext.getApplication(), file)
                    hasSaved = true
                    saveFilePath = file.absolutePath
                } else {
                    dicmSaveFail()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
                // Cleared so that a later call, such as after the permission grant, can retry.
                hasSaved = false
                dicmSaveFail()
            }
        } else {
            saveFilePath = postParam?.effectResultVideoPath
            if (!MediaStoreHelper.isPathAvailable(saveFilePath)) {
                dicmSaveFail()
                return
            }
            if (hasSaved) return
            // An empty path returns without a toast.
            if (TextUtils.isEmpty(saveFilePath)) return
            // Set only when the insert yields a Uri, so a failed insert shows the failure toast.
            hasSaved = MediaStoreHelper.insertVideo(
                saveFilePath!!,
                File(saveFilePath!!).name,
                "result_image"
            ) != null
            if (!hasSaved) {
                dicmSaveFail()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Saves again only when every requested permission was granted; a denial or an empty grant
        // array leaves the video unsaved.
        if (requestCode == REQUEST_CODE_SD && grantResults.isNotEmpty() &&
            grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        ) {
            TaskFactory.newTask {
                saveToDICM()
            }.setWorkContext(CoroutinesTask.defaultContext).execute()
        }
    }

    /**
     * Called from the worker thread, so the toast is posted to the main handler.
     */
    private fun dicmSaveFail() {
        ThreadUtil.getMainHandler().post {
            ToastUtil.showResMessage(R.string.str_save_video_fail)
        }
    }

    override fun initListener() {
        super.initListener()
        setShareListener()
        postTv.setOnClickListener {
            postParam?.run {
                StatisticsReporter2.getInstance().onEvent("ProEditResultPostClick")
                val loginService = Axis.getService(LoginService::class.java)
                // Users who are not logged in go to login unless isTouristsShow allows guest
                // posting; if LoginService is absent the upload proceeds.
                if (loginService != null && !loginService.isLogin && !isTouristsShow()) {
                    Axis.getService(LoginService::class.java)?.gotoLogin(this@ProEditResultActivity, "custom_tmp_result")
                } else {
                    showPostProgress()
                    // Progress arrives as a fraction; for example 0.42 becomes 42 in the dialog,
                    // and a null progress counts as 0.
                    viewModel.uploadProEditMaterial(this) { progress ->
                        onUpdatePostProgressDialog(((progress ?: 0.0f) * 100).toInt())
                    }
                }
            }
        }

        wallpaperTv.setOnClickListener {
            val map = HashMap<String, String>()
            map["uid"] = Axis.getService(LoginService::class.java)?.uid.toString() + ""
            map["country"] = Axis.getService(CommonService::class.java)?.getCountry() ?: ""
            map["from"] = "pro_custom_template"
            StatisticsReporter2.getInstance().onEventWithParams("VideoLiveWallpaperClick", "", map)
            // Needs a file written by a successful saveToDICM that still exists on disk; otherwise
            // a failure toast is shown.
            if (!TextUtils.isEmpty(saveFilePath) && hasSaved && File(saveFilePath!!).exists()) {
                cropVideo(saveFilePath!!)
            } else {
                ToastUtil.showResMessage(R.string.str_live_wallpaper_fail)
            }
        }

        // A null result only closes the dialog. Code 1 is success, and the post button is then
        // disabled so the same video is not posted twice. The listed negative codes show the
        // generic failure text with the code appended, for example "(-33)". Any other code shows
        // the server message.
        viewModel.materialUploadResult.observe(this) {
            if (it == null) {
                dismissPostProgressDialog()
                return@observe
            }
            when (it.resultCode) {
                -55, -44, -33, -22, -11 -> {
                    showPostFail(it.resultCode)
                    dismissPostProgressDialog()
                }

                1 -> {
                    ToastUtil.showResMessage(R.string.material_video_post_success)
                    postTv.setText(R.string.str_app_had_post_video)
                    postTv.isEnabled = false
                    dismissPostProgressDialog()
                }

                else -> {
                    ToastUtil.showMessage(it.tmpPostServerMsg ?: "")
                    dismissPostProgressDialog()
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        toolbarView.setTitle("Save & Share")
        initToolbar(toolbarView)
        // Visibility follows the videoWallpaper AB flag; see isWallpaperShow.
        wallpaperTv.visibility = if (isWallpaperShow()) View.VISIBLE else View.GONE
        mShareHelper = ProEditResultShareHelper(this)
        mShareHelper?.setRecyclerView(share_recycler)
        mShareHelper?.initViewAndData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded for every request code, before the crop check, so the header fragment sees
        // results it started.
        headerFragment?.onActivityResult(requestCode, resultCode, data)
        if (requestCode == MEDIA_VIDEO_CROP_REQUEST_CODE) {
            // The parsed result is only used as a gate; the wallpaper is set from cropResultPath.
            val result = Axis.getService(IMediaPicker::class.java)?.parseVideoCropResult(requestCode, resultCode, data)
                ?: return
            // A result can arrive after the activity was destroyed, and then no wallpaper is set.
            if (this@ProEditResultActivity.isDestroyed) return
            if (MediaStoreHelper.isBelowAndroidQ()) {
                cropResultPath?.run {
                    Axis.getService(WallpaperService::class.java)?.setVideoWallpaper(this@ProEditResultActivity, this, 0.0f)
                }
            } else {
                Axis.getService(WallpaperService::class.java)?.run {
                    andTenSetWallpaper(this)
                }
            }
        }
    }

    /**
     * Inserts the cropped file into MediaStore on a background thread, then sets the wallpaper on
     * the main thread from the Uri string, or from the raw path when the insert returns null.
     * Nothing happens when cropResultPath is empty.
     */
    private fun andTenSetWallpaper(wallpaperService: WallpaperService) {
        if (!TextUtils.isEmpty(cropResultPath)) {
            showLoadingView()
            ThreadUtil.submitRunnable {
                val uri = MediaStoreHelper.insertVideo(
                    cropResultPath!!,
                    File(cropResultPath!!).name,
                    ".wallpaperVideo"
                )
                ThreadUtil.postToMain {
                    hideLoadingView()
                    if (uri != null) {
                        wallpaperService.setVideoWallpaper(this@ProEditResultActivity, uri.toString(), 0F)
                    } else {
                        wallpaperService.setVideoWallpaper(this@ProEditResultActivity, cropResultPath!!, 0F)
                    }
                }
            }
        }
    }

    private fun cropVideo(videoPath: String) {
        // Asks WallpaperService for a crop size suited to the window. For example, a returned
        // [720, 1280] gives w = 720 and h = 1280. The 554 x 960 default stays when the service is
        // absent or the array has fewer than two entries.
        val sizeWH = Axis.getService(WallpaperService::class.java)?.getVideoOptionWH(
            ScreenUtils.getInstance().getWindowWidth(), ScreenUtils.getInstance().getWindowHeight()
        )
        var w = 554
        var h = 960
        if (sizeWH != null) {
            if (sizeWH.size > 1) {
                w = sizeWH[0]
                h = sizeWH[1]
            }
        }

        GourdLog.info(" VideoShareSetWallpaper crop final w = $w, h = $h")
        // Stored before the cropper starts so onActivityResult knows where the cropper wrote.
        cropResultPath = getCropResultPath(videoPath)
        Axis.getService(IMediaPicker::class.java)?.startVideoCropperForResult(
            this,
            videoPath,
            cropResultPath,
            VIDEO_MIN_DURATION,
            VIDEO_MAX_DURATION,
            w,
            h,
            0,
            3,
            MEDIA_VIDEO_CROP_REQUEST_CODE
        )
    }

    /**
     * Returns "" for an empty input. On Q and later the file goes into the temp cache directory,
     * which is created if needed, or into the app's filesDir when it cannot be created; it is
     * named by the current time in milliseconds plus ".mp4".
     */
    private fun getCropResultPath(videoPath: String): String {
        if (TextUtils.isEmpty(videoPath)) return ""
        val path: String
        if (MediaStoreHelper.isBelowAndroidQ()) {
            // The file is placed inside the ".wallpaperVideo" folder, named by the current timestamp.
            path = File(AppCacheFileUtil.getDirFileByName(".wallpaperVideo")!!, System.currentTimeMillis().toString() + ".mp4").absolutePath
        } else {
            val tempDir = AppCacheFileUtil.getDirFileByName("temp")!!
            val pubDir =
                if (!tempDir.exists() && !tempDir.mkdirs()) RuntimeContext.getApplication().filesDir else tempDir
            path = File(pubDir, System.currentTimeMillis().toString() + ".mp4").absolutePath
        }
        return path
    }

    /**
     * 设置分享点击事件，当user点击了分享item，都会上报
     */
    private fun setShareListener() {
        // A null view or a tag that is not a String gives an empty platform.
        mShareHelper?.setShareClickListener {
            val platform = (it?.tag as? String) ?: ""
            val bid = postParam?.bid ?: ""
            val extendMap = HashMap<String, String>()
            extendMap["id"] = bid
            extendMap["platform"] = platform
            extendMap["from"] = "pro_edit"

            StatisticsReporter2.getInstance().onEventWithParams("MaterialShareBtnClick", "content", extendMap)
        }
    }

    /**
     * True only when the current AB info has videoWallpaper equal to 1.
     */
    private fun isWallpaperShow(): Boolean {
        val abService = Axis.getService(ABTestService::class.java)
        return abService!!.curAbInfo.videoWallpaper == 1
    }

    private fun showPostFail(errorCode: Int) {
        ToastUtil.showMessage(resources.getString(R.string.material_video_post_fail) + " ($errorCode)")
    }

    /**
     * Updates only while the dialog is showing and the activity is alive, since progress callbacks
     * can come after either has closed.
     */
    private fun onUpdatePostProgressDialog(progress: Int) {
        if (mPostProgressDialog?.isShowing == true) {
            if (!isDestroyed) {
                mPostProgressDialog?.setProgress(progress)
            }
        }
    }

    /**
     * True only when the postMoment AB flag is 1 and the user is not logged in; it is false when
     * the AB service or its info is missing.
     */
    private fun isTouristsShow(): Boolean {
        val abService = Axis.getService(ABTestService::class.java)
        val abInfo = abService?.curAbInfo
        val isTourists = abService != null && abInfo != null && abInfo.postMoment == 1
        if (isTourists) {
            return Axis.getService(LoginService::class.java)?.isLogin != true
        }
        return false
    }

    private var mPostProgressDialog: CommonProgressDialog? = null

    /**
     * Exceptions from dismiss are swallowed, so calls from onDestroy or the cancel listener cannot
     * crash.
     */
    private fun dismissPostProgressDialog() {
        if (mPostProgressDialog?.isShowing == true) {
            try {
                mPostProgressDialog?.dismiss()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Builds a deeplink to the moment preview when momentWrap holds a positive id; otherwise it
     * links to the main screen.
     */
    private fun getAfDp(): String {
        if ((momentWrap?.lMomId ?: 0L) > 0) {
            return "afshare://deeplink.example?action=moment/preview^videoId=${momentWrap?.lMomId}"
        }
        return "afshare://deeplink.example?action=main/main"
    }


    private var momentWrap: MomentWrap? = null

    /**
     * The dialog is created once and then reused. Touching outside does not cancel it. Cancelling
     * it, for example with back, dismisses it and asks the view model to cancel the upload.
     */
    private fun showPostProgress() {
        if (mPostProgressDialog == null) {
            mPostProgressDialog = CommonProgressDialog(this)
            mPostProgressDialog?.setCanceledOnTouchOutside(false)
        }
        mPostProgressDialog?.setMessage("Posting")
        mPostProgressDialog?.setOnCancelListener {
            dismissPostProgressDialog()
            ToastUtil.showDebugToast("canceled~")
            viewModel.cancelPost()
        }
        if (mPostProgressDialog?.isShowing == false) {
            mPostProgressDialog?.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy.
        registerReceiver(stayInTTReceiver, StayInTTReceiver.createIntentFilter())
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(stayInTTReceiver)
        // Keeps the progress dialog from outliving the activity window.
        dismissPostProgressDialog()
    }
}
