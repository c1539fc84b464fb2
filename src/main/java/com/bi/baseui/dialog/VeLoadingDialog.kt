/*
 * A full-screen loading overlay built on BaseDialogFragment that shows a rotating image and an
 * optional message over a transparent, undimmed window. show skips finishing activities, replaces
 * an empty tag, shows through the base class and then notifies loadingCallback. hide stops the
 * animation, notifies loadingCallback, makes sure dismissCallback fires when no dialog exists, and
 * then dismisses. The rotation runs between onResume and onPause, and the message is kept in a
 * field so setMessage works before and after the view exists.
 */
package com.bi.baseui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bi.baseui.R
import com.bi.baseui.basecomponent.BaseDialogFragment
import com.yy.mobile.util.log.MLog

class VeLoadingDialog : BaseDialogFragment() {
    var loadingCallback: LoadingCallback? = null
    var dismissCallback: DismissCallback? = null
    private var loadingImage: View? = null
    private var titleView: TextView? = null
    private var rootView: View? = null
    /**
     * Loaded in onViewCreated and read in onResume, which relies on the view being created before
     * the fragment resumes.
     */
    private lateinit var anim: Animation

    /**
     * Read only in onViewCreated, so it must be set before the dialog is shown to take effect.
     */
    var cancelOnTouchOutside: Boolean = false

    private var message: String = ""

    fun setMessage(msg: String) {
        message = msg
        titleView?.text = message
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // DialogFragment creates its dialog before onCreateView, so the window background can be
        // made transparent here.
        dialog?.run {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        rootView = inflater.inflate(R.layout.layout_ve_loading, container, false)
        return rootView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.run {
            onDialogDismissed(this@VeLoadingDialog)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingImage = rootView?.findViewById(R.id.ve_loading_img)
        titleView = rootView?.findViewById(R.id.ve_loading_title)
        anim = AnimationUtils.loadAnimation(context, R.anim.view_rotation_self).apply {
            interpolator = LinearInterpolator()
        }
        applyWindowFlags()
        titleView?.text = message
    }

    /**
     * Makes the window full screen and hides the navigation bar in sticky immersive mode, so the
     * overlay covers the system bars.
     */
    private fun applyWindowFlags() {
        dialog?.run {
            window?.run {
                setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
            setCanceledOnTouchOutside(cancelOnTouchOutside)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            attributes?.let {
                // Zero dim leaves the content behind undarkened, and reassigning attributes
                // applies the change to the window.
                it.dimAmount = 0f
                attributes = it
            }
        }
    }

    override fun onPause() {
        super.onPause()
        loadingImage?.clearAnimation()
    }

    override fun onResume() {
        super.onResume()
        loadingImage?.startAnimation(anim)
    }

    fun show(activity: FragmentActivity, tag: String) {
        if (activity.isFinishing) {
            return
        }
        try {
            var tagCopy = tag
            // For example, a tag of "" becomes "common_progress_loading".
            if (TextUtils.isEmpty(tagCopy)) {
                tagCopy = "common_progress_loading"
            }
            show(activity.supportFragmentManager, tagCopy)
            // Runs right after show returns, even when the base show returned early without
            // showing, and it is skipped only if an exception escapes.
            loadingCallback?.onShown()
        } catch (e: Exception) {
            MLog.error(TAG, "loading dialog show failed:$e")
        }
    }

    fun hide() {
        try {
            loadingImage?.clearAnimation()
            loadingCallback?.onDismiss()
            // dismiss() runs onDismiss, which calls dismissCallback, once the dialog exists, so it is
            // called here only otherwise.
            if (dialog == null) dismissCallback?.let {
                it.onDialogDismissed(this)
            }
            // The base dismiss uses dismissAllowingStateLoss and swallows its own errors, so
            // hiding after state is saved does not throw.
            dismiss()
            MLog.info(TAG, "Loading Fragment dismiss! Hash: %d Tag:%s", hashCode(), tag)
        } catch (e: Exception) {
            MLog.error(TAG, "loading dialog hide failed:$e")
        }
    }

    interface DismissCallback {
        fun onDialogDismissed(dialog: VeLoadingDialog)
    }

    /**
     * onDismiss fires only from hide, whereas DismissCallback also fires on every dismissal
     * through onDismiss, including touch outside.
     */
    interface LoadingCallback {
        fun onShown()
        fun onDismiss()
    }
}
