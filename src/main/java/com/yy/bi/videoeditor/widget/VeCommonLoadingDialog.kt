/*
 * Shows a full-screen loading overlay: a transparent, undimmed dialog with an image that spins
 * while the fragment is resumed and a title that shows a message. showLoading goes through
 * VeBaseDialogFragment.show and then notifies loadingListener. hide stops the spin, notifies
 * loadingListener and dismisses. dismissListener hears of the dismissal from onDismiss, or from
 * hide itself when no Dialog exists. The message and the outside-touch setting may be set before
 * the view exists and are applied in onViewCreated.
 */
package com.yy.bi.videoeditor.widget

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.yy.bi.videoeditor.common.R
import com.yy.bi.videoeditor.interfaces.VeServices
import app.log.Logger

class VeCommonLoadingDialog : VeBaseDialogFragment() {

    private lateinit var animation: Animation
    /**
     * Applied in setupWindow, which onViewCreated calls, so set it before showing or call
     * setupWindow again afterwards.
     */
    var cancelOnTouchOutside: Boolean = false
    var loadingImage: View? = null
    var titleView: TextView? = null
    /**
     * Kept so that a message set before onViewCreated still reaches titleView there.
     */
    private var message = ""
    var rootView: View? = null
    var loadingListener: LoadingListener? = null
    private var dismissListener: DismissListener? = null
    fun setDismissListener(listener: DismissListener?) {
        this.dismissListener = listener
    }

    interface LoadingListener {
        fun onShow()

        fun onDismiss()
    }
    fun setupWindow() {
        val window: Window? = getDialog()?.getWindow()
        if (window != null) {
            // Hides the status bar, and the decor flags hide the navigation bar in sticky
            // immersive mode, so the overlay covers the whole screen.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
            )
            val decorView: View = window.decorView
            decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            )
        }
        getDialog()?.setCanceledOnTouchOutside(cancelOnTouchOutside)
    }
    public fun setMessage(msg:String){
        message = msg
        titleView?.text = msg
    }
    fun showLoading(activity: FragmentActivity, tag: String) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        try {
            // An empty tag is replaced with a fixed default tag.
            val loadingTag =
                if (TextUtils.isEmpty(tag)) "common_progress_loading" else tag
            val fm = activity.supportFragmentManager
            show(fm, loadingTag)
            loadingListener?.onShow()
        } catch (e: Exception) {
            Logger.error(TAG, "loading dialog show failed:$e")
        }
    }

    fun hide() {
        try {
            loadingImage?.clearAnimation()
            loadingListener?.onDismiss()
            // Without a Dialog, dismiss brings no onDismiss callback, so the listener is told
            // here. Otherwise onDismiss tells it.
            if (dialog == null) dismissListener?.let { it.onDismissed(this) }
            dismiss()
            Logger.info(TAG, "Loading Fragment dismiss! Hash: %d Tag:%s", hashCode(), tag)
        } catch (e: Exception) {
            Logger.error(TAG, "loading dialog hide failed", e)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background lets only the inflated layout show.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        rootView = VeServices.getInstance().getFragmentInflater(this).inflate(
            R.layout.video_editor_common_loading_dialog,
            container,
            false
        )
        return rootView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.let { it.onDismissed(this) }
    }

    override fun onPause() {
        super.onPause()
        loadingImage?.clearAnimation()
    }

    override fun onResume() {
        super.onResume()
        // animation is lateinit but is built in onViewCreated, which runs before onResume. onPause
        // clears it, so the image spins only while resumed.
        loadingImage?.startAnimation(animation)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.let {
            val layoutParams = it.attributes
            layoutParams?.let { params ->
                params.dimAmount = 0F
                it.attributes = params
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWindow()
        loadingImage = rootView?.findViewById(R.id.ve_loading_img)
        titleView = rootView?.findViewById(R.id.ve_loading_title)
        titleView?.text = message
        // Turns from 0 to 359 degrees about the view's centre every 1500 ms, repeating forever at
        // constant speed.
        animation = RotateAnimation(
            0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.duration = 1500
        animation.repeatCount = Animation.INFINITE
        animation.interpolator = LinearInterpolator()
    }

    interface DismissListener {
        fun onDismissed(dialog: VeCommonLoadingDialog)
    }

    companion object {
        private const val TAG = "VeLoadingDialog"
    }
}
