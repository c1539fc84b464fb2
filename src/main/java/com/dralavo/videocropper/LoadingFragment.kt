/*
 * Shows a loading indicator as a full-screen, transparent, undimmed dialog with a rotating image
 * and an optional title. Callers go through showWithTag, which calls the overridden show. That
 * method refuses to run while a previous show is still creating the view or when the
 * FragmentManager is saved or destroyed, and it re-shows or removes an instance that is already
 * added. The showing flag is set after a successful show and cleared on dismiss, view destruction
 * and detach. hide stops the animation, notifies both listeners and dismisses, and hideListener is
 * also notified from onDismiss.
 */
package com.dralavo.videocropper

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.log.Logger

open class LoadingFragment : DialogFragment() {

    /**
     * onShown fires whenever the show call in showWithTag returns without throwing, and onDismiss
     * fires only from hide.
     */
    var stateListener: LoadingStateListener? = null

    /**
     * Notified from both hide and onDismiss.
     */
    var hideListener: LoadingHideListener? = null

    /**
     * Assigned in onViewCreated together with loadingImage, so onResume only reads it after it is
     * set.
     */
    private lateinit var anim: Animation

    private var loadingImage: View? = null
    private var titleView: TextView? = null
    private var rootView: View? = null
    /**
     * True from a successful super.show until onCreateView or onViewCreated runs, and while it is
     * true, show returns early.
     */
    private var isCreating: Boolean = false
    private var showing: Boolean = false

    /**
     * Copied into the title view once in onViewCreated, so later changes don't reach a view that
     * already exists.
     */
    var title: String = ""

    /**
     * Applied to the dialog in initDialogWindow.
     */
    var cancelOnTouchOutside = false


    override fun onPause() {
        super.onPause()
        // Stops the rotation while paused, and onResume restarts it.
        loadingImage?.run {
            clearAnimation()
        }
    }

    override fun onResume() {
        super.onResume()
        loadingImage?.run {
            startAnimation(anim)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isCreating = false
        // A transparent window background leaves only the inflated layout visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        rootView = inflater.inflate(R.layout.vc_fragment_loading, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCreating = false
        loadingImage = rootView?.findViewById(R.id.ve_loading_img)
        titleView = rootView?.findViewById(R.id.ve_loading_title)

        anim = AnimationUtils.loadAnimation(context, R.anim.vc_view_rotation_self)
        // A linear interpolator keeps the rotation speed constant across each cycle.
        anim.interpolator = LinearInterpolator()

        initDialogWindow()
        titleView?.run {
            text = title
        }
    }

    private fun initDialogWindow() {
        dialog?.window?.run {
            // Full-screen flags, a hidden navigation bar and immersive sticky mode make the dialog
            // cover the whole screen.
            setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
        dialog?.setCanceledOnTouchOutside(cancelOnTouchOutside)
    }

    /**
     * 显示 Progress指示器
     */
    fun showWithTag(activity: FragmentActivity, tag: String) {
        // A finishing activity cannot host the dialog, so nothing is shown and no listener is
        // called.
        if (activity.isFinishing) {
            return
        }
        try {
            // An empty tag falls back to a fixed default tag.
            val tagStr = if (TextUtils.isEmpty(tag)) "common_progress_loading" else tag
            show(activity.supportFragmentManager, tagStr)
            stateListener?.apply {
                onShown()
            }
        } catch (e: Exception) {
            // Failures are logged and not rethrown, so onShown is skipped.
            Logger.error("LoadingFragment", "loading dialog show failed:$e")
        }

    }

    override fun dismiss() {
        try {
            showing = false
            // Routing through dismissAllowingStateLoss lets dismiss work after state is saved, and
            // errors are only logged.
            super.dismissAllowingStateLoss()
        } catch (t: Throwable) {
            Logger.debug("LoadingFragment", "Dismiss Error! Dismiss now Hash: %d TAG:%s", this.hashCode(), tag)
        }
    }

    override fun dismissAllowingStateLoss() {
        try {
            showing = false
            super.dismissAllowingStateLoss()
        } catch (t: Throwable) {
            Logger.debug("LoadingFragment", "DismissAllowingStateLoss Error! Dismiss now Hash: %d TAG:%s", this.hashCode(), tag)
        }
    }

    /**
     * 隐藏 Progress指示器
     */
    fun hide() {
        try {
            // The listeners are notified before dismiss runs.
            loadingImage?.run {
                clearAnimation()
            }
            stateListener?.apply {
                onDismiss()
            }
            hideListener?.apply {
                onHidden(this@LoadingFragment)
            }
            dismiss()
            Logger.debug("LoadingFragment", "Loading Fragment dismiss! Hash: %d Tag:%s", this.hashCode(), tag)
        } catch (e: Exception) {
            Logger.error("LoadingFragment", "loading dialog hide failed:$e")
        }

    }

    fun isShowing(): Boolean {
        return showing
    }

    override fun show(manager: FragmentManager, tag: String?) {
        //Fragment 正在初始话,当前操作不该发生,存在缺陷!
        if (isCreating) {
            Logger.warn("LoadingFragment", "Maybe Something Error! Fragment is Creating!!!! Trace: %s", Log.getStackTraceString(Exception()))
            return
        }
        //Fragment Manager 状态非法
        if (manager.isStateSaved || manager.isDestroyed) {
            Logger.warn("LoadingFragment", "Fragment Manager State Invalid!show now Hash: %d TAG:%s", this.hashCode(), tag)
            return
        }
        //Fragment Added
        if (this.isAdded || manager.fragments.contains(this)) {
            //已有 dialog,直接显示
            if (dialog != null) {
                // The dialog still exists, so it is made visible again and no new instance is
                // created.
                manager.beginTransaction().show(this).commit()
                Logger.debug("LoadingFragment", "Fragment had Added! show now Hash: %d TAG:%s", this.hashCode(), tag)
                return
            } else {
                // An added fragment without a dialog is removed first, and execution falls through
                // to a fresh super.show.
                manager.beginTransaction().remove(this).commitAllowingStateLoss()
                Logger.debug("LoadingFragment", "Remove pre destoryed dialog! show now Hash: %d TAG:%s", this.hashCode(), tag)
            }
        }
        try {
            Logger.debug("LoadingFragment", "Start create View! Hash:%d TAG:%s", this.hashCode(), tag)
            super.show(manager, tag)
            // Both flags are set only if super.show did not throw.
            isCreating = true
            showing = true
        } catch (t: Throwable) {
            Logger.debug("LoadingFragment", "Remove pre destoryed dialog! show now Hash: %d TAG:%s", this.hashCode(), tag)

        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Logger.debug("LoadingFragment", "onAttach! ")
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.attributes?.apply {
                // A dim amount of 0 leaves the screen behind the dialog undarkened, and the
                // attributes are reassigned so the window applies the change.
                this.dimAmount = 0f
                window.attributes = this
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        hideListener?.apply {
            onHidden(this@LoadingFragment)
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Resetting both flags here lets a later show proceed after detach.
        isCreating = false
        showing = false
        Logger.info("LoadingFragment", "onDetach! ")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isCreating = false
        showing = false
        Logger.debug("LoadingFragment", "Dialog had destroyed! Hash: %d TAG:%s", this.hashCode(), tag)
    }

    companion object

    interface LoadingStateListener {
        fun onShown()
        fun onDismiss()
    }

    interface LoadingHideListener {
        fun onHidden(fragment: LoadingFragment)
    }

}
