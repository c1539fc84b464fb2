/*
 * Lets the user confirm or cancel an avatar image. The image at the path passed in the arguments
 * is loaded into a WrappedImageView, and an AvatarEditBlurringView is tied to it and redrawn
 * whenever that image view invalidates. Views are looked up in onCreateView and wired in
 * onActivityCreated, so the lateinit fields must be set before that second step runs. Done crops a
 * bitmap from the blurring view and writes it as a JPEG on an IO thread, then reports the result
 * on the main thread; Cancel either finishes the host or pops its back stack. Host-specific
 * actions run only when the activity is an AvatarChooseAlbumActivity.
 */
package com.bi.minivideo.main.camera.localvideo.albumchoose

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bi.baseapi.service.image.IImageService
import com.bi.baseapi.service.user.UserMarker
import com.bi.baseui.blurview.AvatarEditBlurringView
import com.bi.baseui.imageview.WrappedImageView
import com.bi.baseui.utils.ToastUtil
import com.bi.minivideo.main.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.MLog
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.FileOutputStream
import imageloader.ImageCacheStrategy
import tv.athena.core.axis.Axis

class AvatarEditFragment : Fragment() {
    companion object {
        val TAG = "AvatarEditFragment"
    }

    lateinit var mXuanImageView: WrappedImageView
    lateinit var mBlurringView: AvatarEditBlurringView
    lateinit var mImagePath: String
    /**
     * Set from the BITMAP_AFTER_TAKE_PHOTO argument in onActivityCreated and false when that
     * argument is absent; it decides whether Cancel closes the whole activity or only pops the
     * host's image back stack.
     */
    private var fromTakePhoto = false

    private fun onDoneClicked(view: View) {
        val activity = activity
        if (activity is AvatarChooseAlbumActivity) {
            // The toast appears before the save starts, because saveBitmapAsFile returns at once
            // and does its work asynchronously.
            ToastUtil.showToast(getString(R.string.saving))
            saveBitmapAsFile()
        }
    }

    private fun onCancelClicked(view: View) {
        val activity = activity
        if (activity is AvatarChooseAlbumActivity) {
            if (fromTakePhoto) {
                activity.finish()
            } else {
                activity.popImageTargetBackStack()
            }
            ToastUtil.showToast(getString(R.string.canceled))
        }
    }

    /**
     * Called from the image view's invalidate callback, so the blur is redrawn whenever the
     * underlying image changes.
     */
    private fun invalidateBlurringView() {
        mBlurringView.invalidate()
    }

    private fun initViews(viewRoot: View) {
        val activity = activity
        if (activity is AvatarChooseAlbumActivity) {
            activity.setStatusBarColor(Color.parseColor("#1f1f1f"))
        }

        viewRoot.findViewById<TextView>(R.id.doneEntry).setOnClickListener {
            onDoneClicked(it)
        }

        viewRoot.findViewById<TextView>(R.id.cancelEntry).setOnClickListener {
            onCancelClicked(it)
        }

        mXuanImageView = viewRoot.findViewById<WrappedImageView>(R.id.avatar)
        mBlurringView = viewRoot.findViewById<AvatarEditBlurringView>(R.id.blurring_view)
    }
    // 压缩后保存图片
    @SuppressLint("CheckResult")
    private fun saveBitmapAsFile() {
        // 第一步保存图片
        Observable.create(ObservableOnSubscribe<String> {
            // A null crop ends the stream with an error, which reaches the failure branch of the
            // subscriber below.
            val bm = mBlurringView.centerCroppedBitmap
            if (bm == null) {
                it.onError(Throwable("Error crop avatar"))
            } else {
                val path: String? = BasicConfig.getAvatarSavePath()
                var fos: FileOutputStream? = null
                if (path == null) {
                    it.onError(Throwable("Error create file on SD card"))
                } else {
                    try {
                        // The save directory and the name are joined directly, so the directory
                        // must end with a path separator; the millisecond timestamp gives each
                        // save its own file, e.g. avatar_edit_<millis>.jpg.
                        val fileName = path + "avatar_edit_${System.currentTimeMillis()}.jpg"
                        fos = FileOutputStream(fileName)
                        // JPEG quality 90 on a 0 to 100 scale.
                        bm.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                        fos.flush()
                        fos.close()
                        it.onNext(fileName)
                        it.onComplete()
                    } catch (ex: Exception) {
                        // Closes the stream only if it was opened before the failure, then passes
                        // on just the exception's message in a new Throwable.
                        fos?.close()
                        it.onError(Throwable(ex.message))
                    }
                }
            }

        })
            .flatMap { filePath ->
                val activity = activity
                if (activity is AvatarChooseAlbumActivity) {
                    activity.albumId
                }

                val fIOObserver = Observable.create<UserMarker> {
                    it.onError(Throwable("error update avatar"))
                }
                return@flatMap fIOObserver
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { pair ->
                    if (!isDetached) {
                        // observeOn puts this callback on the main thread, and the isDetached
                        // check skips the toast and the host call once the fragment has left its
                        // activity.
                        ToastUtil.showToast(R.string.saving_succeed)
                        val activity = activity
                        if (activity is AvatarChooseAlbumActivity) {
                            activity.finishWithResult()
                        }
                    }

                }, {
                    if (!isDetached) {
                        ToastUtil.showToast(R.string.saving_failed)
                        MLog.error(TAG, it.message)
                    }

                }
            )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_avatar_edit, container, false)
        initViews(view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreateView, so both lateinit views already exist; the blurring view
        // takes the image view as the source it blurs.
        mBlurringView.setBlurredView(mXuanImageView)
        mXuanImageView.setInvalidateCallback {
            invalidateBlurringView()
        }
        // A missing arguments bundle and a missing key both fall back to false.
        fromTakePhoto = if (arguments != null && requireArguments().containsKey("BITMAP_AFTER_TAKE_PHOTO")) {
            requireArguments().getBoolean("BITMAP_AFTER_TAKE_PHOTO")
        } else {
            false
        }
        // A missing or null IMAGE_PATH becomes an empty string, and that empty string is still
        // handed to the loader.
        mImagePath = if (arguments != null && requireArguments().containsKey("IMAGE_PATH")) {
            requireArguments().getString("IMAGE_PATH") ?: ""
        } else {
            ""
        }
        val service = Axis.getService(IImageService::class.java)
        // Nothing is loaded if the service lookup returns null; DiskCacheStrategy.NONE keeps Glide
        // from writing the image to its disk cache.
        service?.universalLoadUrl(mImagePath, mXuanImageView, 0, false, false, ImageCacheStrategy(true, DiskCacheStrategy.NONE), false, -1)
    }

    override fun onDestroy() {
        super.onDestroy()
        val activity = activity
        if (activity is AvatarChooseAlbumActivity) {
            // Sets the status bar back to a different color from the one initViews applied when
            // the editor opened.
            activity.setStatusBarColor(Color.parseColor("#080808"))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
