/*
 * Shows a finished image whose path and material arrive in the fragment arguments, sizes its
 * ImageView to the image's aspect ratio once layout has run, and saves a copy to the gallery after
 * storage permission is granted. initData reads the ratio from the file header, then starts the
 * Glide load and the permission request; the layout listener added in initListener uses that ratio
 * and then removes itself. Saving uses MediaStore on Android Q and above and a file copy below it,
 * and imageSaved stops repeat saves. Each share override falls back to a per-app helper when the
 * base check returns false.
 */
package com.ai.fly.biz.material.edit

import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.ViewTreeObserver
import com.ai.fly.R
import com.ai.fly.share.AppShareUtils
import com.ai.fly.share.FacebookShareUtils
import com.ai.fly.share.ShareIntentUtils
import com.ai.fly.share.TikTokShareUtils
import com.ai.fly.utils.MediaStoreUtils
import com.bi.basesdk.pojo.MaterialItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.DisplayUtil
import com.dralavo.commonutil.util.FileCopyUtil
import tv.athena.util.toast.ToastUtil
import java.io.File
import java.io.IOException
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.material_image_result_fragment.*
import media.store.MediaStoreHelper

class MaterialImageResultFragment : MaterialEditResultBaseFragment(), ViewTreeObserver.OnGlobalLayoutListener {
    private var materialItem: MaterialItem? = null
    private var imagePath: String? = null
    /**
     * Zero means not yet known; onGlobalLayout does nothing until loadImageAspectRatio has set it.
     */
    private var imageAspectRatio = 0F
    /**
     * Stops both save paths from running twice for this fragment; reset to false when a copy
     * fails.
     */
    private var imageSaved: Boolean = false
    /**
     * Created on first use; onDestroy calls release on it, which creates it then if no Facebook
     * share happened.
     */
    private val faceBookShareUtils by lazy {
        FacebookShareUtils(activity)
    }
    override fun getRootLayoutId(): Int = R.layout.material_image_result_fragment

    override fun initData() {
        // Without a path nothing is loaded and no permission is requested, so nothing is saved
        // either.
        if (imagePath == null) return
        loadImageAspectRatio()//先获取图片宽高比
        Glide.with(this)
            .load(File(imagePath))
            .placeholder(R.drawable.app_bg_default_cover)
            .apply(
                RequestOptions().transform(
                    CenterCrop(),
                    RoundedCorners(DisplayUtil.dpToPx(10F))
                )
            )
            .into(mResultImageIv)
        // 887 is the request code; on grant the image is saved, and on denial a dialog explains
        // the storage permission.
        requestStoragePermission(887, ::onPermissionGranted, ::onPermissionDenied)
    }

    override fun initListener() {
        mResultImageIv?.viewTreeObserver?.addOnGlobalLayoutListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            bundle.getSerializable(KEY_MATERIAL_ITEM).apply {
                materialItem = this as MaterialItem
            }
            imagePath = bundle.getString(KEY_IMAGE_PATH)

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        faceBookShareUtils.release()
    }

    override fun onGlobalLayout() {
        // Returning here leaves the listener registered, so the resize is tried again on the next
        // layout pass.
        if (imageAspectRatio == 0F) return
        var w = mResultImageIv?.width ?: return
        var h = mResultImageIv?.height ?: return
        // Example for a 900x1200 view: ratio 1.5 gives 900x600; ratio 0.5 gives a scaled width of
        // 600, which fits, so 600x1200. In a 400x1200 view, ratio 0.5 overflows, so the height
        // becomes 400/0.5 = 800 with width 400. Ratio 1 gives a square.
        when {
            imageAspectRatio > 1F -> {
                //宽大于高，按容器宽度计算高度
                h = (w.toFloat() / imageAspectRatio).toInt()
            }
            imageAspectRatio < 1F -> {
                //按容器高度计算宽度
                val scaledWidth = (h.toFloat() * imageAspectRatio).toInt()
                if (scaledWidth <= w) {
                    //未超出容器宽度，保持高度不变
                    w = scaledWidth
                } else {
                    //超出容器宽度，则按容器宽度计算高度
                    h = (w * 1F / imageAspectRatio).toInt()
                }
            }
            else -> {
                h = w
            }
        }
        // Changes the existing layout params in place, then requests a new layout.
        mResultImageIv.layoutParams.width = w
        mResultImageIv.layoutParams.height = h
        mResultImageIv.requestLayout()
        // Removed after the first resize so that the requestLayout above does not run this sizing
        // again on the next pass.
        mResultImageIv?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }

    override fun onShareEnd() {
        activity?.let {
            val packageNameList: ArrayList<String> = arrayListOf(
                    "com.facebook.katana",//facebook
                    "com.whatsapp",//whatsapp
                    "com.facebook.orca",//messenger
                    "com.ss.android.ugc.trill",//TikTok
                    "com.zhiliaoapp.musically",//Tiktok
                    "com.instagram.android"//instagram
            )
            // Hands the image path and the package list above to the shared intent helper.
            ShareIntentUtils.shareMediaFile(it, imagePath, packageNameList)
        }
    }

    /**
     * When the base check returns true this returns true without sharing; otherwise the image is
     * shared through a helper and false is returned. The other check overrides follow the same
     * pattern.
     */
    override fun checkFacebookInstalled(): Boolean {
        if (super.checkFacebookInstalled()) {
            return true
        }
        imagePath?.let{
            faceBookShareUtils.shareImage(it)
        }
        return false
    }

    override fun checkTikTokInstalled(): Boolean {
        if (super.checkTikTokInstalled()) {
            return true
        }
        super.checkTikTokInstalled()
        TikTokShareUtils.shareImage(activity,imagePath)
        return false
    }

    override fun checkWhatsAppInstalled(): Boolean {
        if (super.checkWhatsAppInstalled()) {
            return true
        }
        AppShareUtils.shareImageToWhatsApp(context, imagePath)
        return false
    }

    override fun checkInstagramInstalled(): Boolean {
        if (super.checkInstagramInstalled()) {
            return true
        }
        AppShareUtils.shareImageToInstagram(context, imagePath)
        return false
    }

    override fun checkMessengerInstalled(): Boolean {
        if (super.checkMessengerInstalled()) {
            return true
        }
        AppShareUtils.shareVideoToMessenger(context, imagePath)
        return false
    }

    private fun onPermissionGranted() {
        saveImage()
    }

    private fun onPermissionDenied() {
        var msg = getString(R.string.permission_storage)
        showPermissionDialog(msg)
    }

    private fun saveImage() {
        // Below Android Q the file is copied into app storage and scanned; from Q on it is
        // inserted through MediaStore.
        if (MediaStoreHelper.isBelowAndroidQ()) {
            saveToGallery()
        } else {
            saveImageWithMediaStore()
        }
    }

    /**
     * Android Q 及以上 - 保存图片
     * 使用[MediaStoreUtils]将图片插入MediaStore
     */
    private fun saveImageWithMediaStore() {
        if (activity == null) {
            return
        }
        if (imageSaved) {
            return
        }
        // Marked saved before the insert, so this fragment does not try the insert again whatever
        // its outcome.
        imageSaved = true
        val videoPath = imagePath
        val displayName = File(imagePath).name
        MediaStoreUtils.insertImageUri(
            videoPath,
            displayName,
            "android_ten_media"
        )
    }

    /**
     * 低于Android Q - 保存图片
     */
    private fun saveToGallery() {
        val videoPath = imagePath
        // A missing path returns silently, while a missing save directory is reported by the toast
        // after the let block.
        videoPath ?: return
        if (activity == null) {
            return
        }
        if (imageSaved) {
            return
        }
        val videoDirFile = AppCacheFileUtil.getDirFileByName(RESULT_VIDEO_DIR_NAME)
        videoDirFile?.let { saveDir ->
            if (!File(videoPath).exists() || !saveDir.exists()) {
                ToastUtil.showResMessage(R.string.str_save_image_fail)
                return
            }
            // Set before copying; an IOException resets it, which sends control into the DCIM
            // fallback below.
            imageSaved = true
            val saveName = buildSaveFileName(videoPath)
            val destFile = File(saveDir, saveName)
            try {
                FileCopyUtil.copyFile(File(videoPath), destFile)
                FileCopyUtil.refreshMedia(activity, destFile)
                FileCopyUtil.refreshMedia(activity, saveDir)
            } catch (e: IOException) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
                imageSaved = false
            }
            // Fallback after a failed copy. It copies the file into DCIM/Camera and asks the
            // media scanner to index the copy and that folder.
            if (!imageSaved) {
                // Set again before the fallback; any Throwable during it resets the flag and shows
                // the failure toast.
                imageSaved = true
                var rootStoreFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                // If the public DCIM directory is missing or is not a directory, the path is
                // rebuilt from the external storage root plus the DCIM folder name.
                if (rootStoreFile == null || !(rootStoreFile.exists() && rootStoreFile.isDirectory)) {
                    rootStoreFile = File("${Environment.getExternalStorageDirectory().absolutePath}${File.separator}${Environment.DIRECTORY_DCIM}")
                }
                if (rootStoreFile.exists() && rootStoreFile.isDirectory) {
                    val folderName = "Camera"
                    val storageDir = File(rootStoreFile, folderName)
                    try {
                        storageDir.mkdirs()
                        val cameraFile = File(storageDir, buildSaveFileName(videoPath))
                        FileCopyUtil.copyFile(File(videoPath), cameraFile)
                        // Scans the copied file itself. The block below then scans the whole
                        // Camera folder, using MediaScannerConnection from KitKat on and a mounted
                        // broadcast before it.
                        activity?.sendBroadcast(
                            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cameraFile))
                        )
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                            MediaScannerConnection.scanFile(context, arrayOf(storageDir.absolutePath), null, null)
                        } else {
                            activity?.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(storageDir)))
                        }
                    } catch (t: Throwable) {
                        FirebaseCrashlytics.getInstance().recordException(t)
                        imageSaved = false
                        ToastUtil.showResMessage(R.string.str_save_image_fail)
                    }
                } else if (!rootStoreFile.exists()) {
                    ToastUtil.showResMessage(R.string.str_save_image_fail)
                } else {
                    ToastUtil.showResMessage(R.string.str_save_image_fail)
                }
            }
        } ?: ToastUtil.showResMessage(R.string.str_save_image_fail)
    }

    private fun buildSaveFileName(videoPath: String): String {
        // Takes the suffix from the last dot, dot included, so the path must contain a dot and
        // materialItem must be set. For out.jpg the name is the app name, the material's biName
        // and the current millis joined by underscores, ending in .jpg.
        val suffix = videoPath.substring(videoPath.lastIndexOf("."))
        return "${getString(R.string.app_name)}_${materialItem!!.biName}_${System.currentTimeMillis()}$suffix"
    }

    /**
     * 加载完成图片宽高比
     */
    private fun loadImageAspectRatio() {
        if (imagePath == null) return
        val options = BitmapFactory.Options()
        //防止oom不会真正分配内存，只解析宽高
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, options)
        // A 1080x1920 file gives 0.5625, a portrait ratio. If decoding fails, both sizes are -1
        // and the ratio comes out as 1, a square.
        imageAspectRatio = options.outWidth.toFloat() / options.outHeight.toFloat()
    }

    companion object {
        private const val KEY_MATERIAL_ITEM = "material_item"
        private const val KEY_IMAGE_PATH = "image_path"
        private const val RESULT_VIDEO_DIR_NAME = "result_video"

        @JvmStatic
        fun newInstance(materialItem: MaterialItem?, imagePath: String?): MaterialImageResultFragment {
            val fragment = MaterialImageResultFragment()
            with(Bundle()) {
                putSerializable(KEY_MATERIAL_ITEM, materialItem)
                putString(KEY_IMAGE_PATH, imagePath)
                fragment.arguments = this
            }
            return fragment
        }
    }
}
