/*
 * Loads an image from an input URI into a crop view, lets the user pick a region, writes the crop
 * to the output URI's file path and returns RESULT_OK. A fragment launches it through start,
 * passing both URIs and an optional CropOption as intent extras; onCreate reads them back and
 * initViews wires the close and done buttons. Pressing done runs startCrop, which allows one crop
 * job at a time. doCrop crops on the main thread, then saveCropBitmap scales, compresses and
 * writes on the IO dispatcher, with a loading dialog shown throughout.
 */
package com.ai.material.videoeditor3.ui.cropper

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.ai.material.videoeditor3.R
import com.dralavo.commonutil.thread.ThreadUtil
import com.theartofdev.edmodo.cropper.CropImageView
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.widget.PressFeedbackListener
import com.yy.bi.videoeditor.widget.VeCommonLoadingDialog

import app.log.Logger

import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Image Crop
 */
class VEImageCropperActivity : AppCompatActivity() {

    companion object {
        /**
         * Returns without launching when the fragment is null or has no context. The result
         * reaches the fragment under requestCode.
         */
        fun start(
            fragment: Fragment?,
            inputUri: Uri,
            outputUri: Uri,
            option: CropOption?,
            requestCode: Int
        ) {
            if (fragment == null) return
            if (fragment.context == null) return
            Logger.d(
                "VEImageCropperActivity",
                "start inputUri=%s,outputUri=%s",
                inputUri.toString(),
                outputUri.toString()
            )
            val intent = Intent(fragment.context, VEImageCropperActivity::class.java)
            // These extra keys must match the ones read back in onCreate.
            intent.putExtra("INPUT_URI", inputUri)
            intent.putExtra("OUTPUT_URI", outputUri)
            intent.putExtra("OPTION", option)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    private lateinit var inputUri: Uri
    private lateinit var outputUri: Uri

    private lateinit var closeView: ImageView
    private lateinit var doneView: ImageView
    private lateinit var cropImageView: CropImageView

    /**
     * Serializable so it can travel as an intent extra. A value of -1 means unset: the aspect
     * ratio is applied only when both aspect values are positive, and scaling only when both
     * output sizes are positive.
     */
    class CropOption : Serializable {
        var aspectX = -1
        var aspectY = -1

        var outputX = -1
        var outputY = -1

        /**
         * Any code other than JPG or WEBP falls back to PNG in saveCropBitmap.
         */
        var outputFormat = OUTPUT_FORMAT_PNG

        companion object {
            const val OUTPUT_FORMAT_PNG = 1
            const val OUTPUT_FORMAT_JPG = 2
            const val OUTPUT_FORMAT_WEBP = 3
        }
    }

    /**
     * Holds the latest crop coroutine so startCrop can reject a second tap while one is still
     * running.
     */
    private var cropJob: Job? = null

    private lateinit var mOption: CropOption

    private val progressDialog by lazy { VeCommonLoadingDialog() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.video_editor_3_image_cropper_activity)

        try {
            // A missing extra throws here through !!, and a mistyped option throws on the cast; a
            // missing option falls back to the unset defaults. The catch below finishes the
            // activity before any lateinit is read.
            inputUri = intent.getParcelableExtra("INPUT_URI")!!
            outputUri = intent.getParcelableExtra("OUTPUT_URI")!!
            mOption = (intent.getSerializableExtra("OPTION") ?: CropOption()) as CropOption
        } catch (e: Exception) {
            finish()
            return
        }
        Logger.i("VEImageCropperActivity", "onCreate mInputUri=$inputUri, mOutputUri=${outputUri}")

        initViews()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        closeView = findViewById(R.id.ve_image_crop_close)
        doneView = findViewById(R.id.ve_image_crop_done)
        cropImageView = findViewById(R.id.cropImageView)

        // The image is decoded on the shared executor, with a progress bar shown while it loads.
        cropImageView.setImageUriAsync(inputUri, ThreadUtil.getExecutor())
        cropImageView.setShowProgressBar(true)

        val pressListener = PressFeedbackListener()
        closeView.setOnTouchListener(pressListener)
        doneView.setOnTouchListener(pressListener)

        closeView.setOnClickListener { finish() }
        doneView.setOnClickListener { startCrop() }

        // For example, 16 and 9 lock the crop frame to 16:9, while a zero or -1 in either value
        // leaves the frame free.
        if (mOption.aspectX > 0 && mOption.aspectY > 0) {
            cropImageView.setAspectRatio(mOption.aspectX, mOption.aspectY)
        }
    }

    private fun startCrop() {
        Logger.i("VEImageCropperActivity", "preDoCrop begin")
        // Copied into a local so the nullable field can be smart-cast. A finished or cancelled job
        // is no longer active, so a new crop may start.
        val cropJob = cropJob
        if (cropJob != null && cropJob.isActive) {
            Logger.w("VEImageCropperActivity", "cropJob isActive")
            return
        }
        this.cropJob = doCrop()
    }

    private fun doCrop(): Job {
        // The job runs in lifecycleScope, so destroying the activity cancels it. The cancellation
        // branch then only logs, and it must come before the general Exception catch.
        return lifecycleScope.launch(Dispatchers.Main) {
            try {
                showProgressDialog()

                val cropped = cropImageView.getCroppedImage()
                if (cropped != null) {
                    saveCropBitmap(cropped)
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    Logger.w("VEImageCropperActivity", "preDoCrop cropped == null")
                    VeServices.getInstance().toast.showResText(R.string.video_editor_crop_image_fail)
                }
            } catch (e: CancellationException) {
                Logger.w("VEImageCropperActivity", "doCrop abort. cancel by user.")
            } catch (e: Exception) {
                Logger.e("VEImageCropperActivity", "doCrop failed", e)
                VeServices.getInstance().toast.showResText(R.string.video_editor_crop_image_fail)
            } finally {
                dismissProgressDialog()
            }
        }
    }

    private suspend fun saveCropBitmap(cropped: Bitmap) {
        withContext(Dispatchers.IO) {
            val startTime = System.currentTimeMillis()
            // For example, outputX 512 and outputY 512 stretch any crop to exactly 512x512 without
            // keeping its aspect ratio; filter false skips bilinear filtering.
            val output =
                if (mOption.outputX > 0 && mOption.outputY > 0) Bitmap.createScaledBitmap(
                    cropped,
                    mOption.outputX,
                    mOption.outputY,
                    false
                ) else cropped
            val format: Bitmap.CompressFormat = when (mOption.outputFormat) {
                CropOption.OUTPUT_FORMAT_JPG -> Bitmap.CompressFormat.JPEG
                CropOption.OUTPUT_FORMAT_WEBP -> Bitmap.CompressFormat.WEBP
                else -> Bitmap.CompressFormat.PNG
            }
            // Writes to the URI's path as a plain file, so outputUri must name a filesystem
            // location. PNG ignores the quality value of 95. A failed compress throws, and doCrop
            // reports that as a crop failure.
            FileOutputStream(outputUri.getPath()).use {
                if (!output.compress(
                    format, 95, it
                )) throw IOException("bitmap compress failed")
            }
            // For example, a 300 ms save sleeps a further 300 ms, about 600 ms in total, while a
            // save of 1000 ms or more returns at once.
            val used = System.currentTimeMillis() - startTime
            if (used < 1000L) {
                // Saves under one second are delayed once more by their own duration
                SystemClock.sleep(used)
            }
        }
    }

    private fun showProgressDialog() {
        // Skips showing once the activity is finishing. Errors from showLoading are printed, so
        // the crop still goes ahead without the dialog.
        if (isFinishing) {
            return
        }
        try {
            progressDialog.setMessage(getString(R.string.video_editor_progress_wait))
            progressDialog.showLoading(this, "ve image loading progress")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun dismissProgressDialog() {
        // Dismisses only a dialog that is currently showing, so the finally block can call this
        // whether or not showing succeeded.
        if (progressDialog.showsDialog) {
            progressDialog.dismiss()
        }
    }
}
