/*
 * Shows a full-screen, bottom-anchored dialog where the user types a description of up to 100
 * characters, picks private or save-local options and posts. The result reaches the host only
 * through PublishDialogListener.onPublish. Posting passes through checks, in order: a click
 * throttle, a login check, then a network check. A failed login check opens the login dialog and
 * queues a retry in pendingAction, which onResume runs once the user is logged in. onStart pauses
 * the EditActivity preview and onPause resumes it, so the two calls bracket the dialog's visible
 * time.
 */
package com.bi.minivideo.main.camera.edit

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.bi.baseapi.service.image.IImageService
import com.bi.baseapi.service.login.ILoginService
import com.bi.basesdk.util.NetworkUtils2
import com.bi.baseui.utils.ToastUtil
import com.bi.baseui.widget.SimpleTextWatcher
import com.bi.minivideo.main.R
import com.bi.minivideo.utils.TimeThrottle
import com.bi.minivideo.widget.KeyListenerEditText
import com.bi.minivideo.widget.KeyPressedListener
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.trello.rxlifecycle2.components.support.RxDialogFragment
import com.yy.mobile.util.ImeUtil
import com.yy.mobile.util.ResolutionUtils
import com.yy.mobile.util.pref.CommonPref

import app.log.Logger

import imageloader.ImageCacheStrategy

import app.login.LoginStatus

import tv.athena.core.axis.Axis

class PublishDialogFragment : RxDialogFragment() {

  companion object {
    /**
     * Sets only cover, draft_id and from. The other keys onCreateView reads are absent, so
     * getBoolean gives false for them: the edit label is hidden, private is unchecked and the
     * save-local row is hidden.
     */
    private fun newInstance(cover: String, draftId: Long, editorFlag: Int): PublishDialogFragment {
      val fragment = PublishDialogFragment()
      val args = Bundle()
      args.putString("cover", cover)
      args.putLong("draft_id", draftId)
      args.putInt("from", editorFlag)
      fragment.arguments = args
      return fragment
    }

    private fun findDialog(manager: FragmentManager): PublishDialogFragment? {
      return manager.findFragmentByTag("PublishDialogFragment") as? PublishDialogFragment
    }

    /**
     * Reuses a fragment already registered under the "PublishDialogFragment" tag, keeping its old
     * arguments and ignoring draftId and from. The fragment is not added or shown here.
     */
    fun getOrCreate(fragmentManager: FragmentManager, draftId: Long, from: Int): PublishDialogFragment {
      return findDialog(fragmentManager) ?: newInstance("", draftId, from)
    }
  }

  /**
   * Set by both setListener and setCallback, and the last call wins. While it is null, posting
   * passes the checks but sends nothing.
   */
  private var callback: PublishDialogListener? = null

  fun setListener(listener: PublishDialogListener) {
    callback = listener
  }
  private var screenHeight = 0

  /**
   * Queued by ensureLoggedIn and consumed, or dropped, on the next onResume.
   */
  private var pendingAction: Runnable? = null

  private lateinit var mEditText: KeyListenerEditText
  private lateinit var mCoverImg: ImageView
  private lateinit var mPrivateChk: CheckBox
  private lateinit var mSaveContainer: View
  private lateinit var mSaveLocalChk: CheckBox
  private lateinit var mPostBtn: TextView
  private lateinit var mEditTv: TextView

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NORMAL, R.style.PublishInputDialog)
    screenHeight = ResolutionUtils.getScreenHeight(context)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)
    // ADJUST_RESIZE lets the window shrink above the keyboard, and STATE_HIDDEN keeps the keyboard
    // closed when the dialog opens.
    dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    return dialog
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(R.layout.layout_publish_bottom, container, false)
    mEditText = view.findViewById(R.id.input_et)
    mCoverImg = view.findViewById(R.id.cover_image)
    mPrivateChk = view.findViewById(R.id.private_visible)
    mSaveLocalChk = view.findViewById(R.id.save_local)
    mSaveContainer = view.findViewById(R.id.save_container)
    mPostBtn = view.findViewById(R.id.post_btn)
    mEditTv = view.findViewById(R.id.edit_tv)
    // The label is hidden only when arguments exist and edit_cover is false or missing; null
    // arguments leave it visible.
    mEditTv.visibility = if (arguments?.getBoolean("edit_cover") == false) View.GONE else View.VISIBLE
    mPrivateChk.isChecked = arguments?.getBoolean("private") == true
    mPrivateChk.setOnCheckedChangeListener { buttonView, isChecked ->
      onPrivateChecked(buttonView, isChecked)
    }
    if (arguments?.getBoolean("show_local") == true) {
      mSaveContainer.visibility = View.VISIBLE
      mSaveLocalChk.isChecked = arguments?.getBoolean("save_local") == true
    } else {
      mSaveContainer.visibility = View.GONE
    }
    mPostBtn.setOnClickListener {
      onPostClick(it)
    }
    mCoverImg.setOnClickListener {
      onCoverClick(it)
    }
    mEditText.setKeyPressedListener(object : KeyPressedListener {
      override fun onBackPressed(textView: EditText) {
        onEditorKeyPressed()
      }
    })
    mEditText.addTextChangedListener(object : SimpleTextWatcher() {
      override fun afterTextChanged(editable: Editable?) {
        // Pasting so that the text reaches 130 characters cuts it back to the first 100 and puts
        // the cursor at the end. The setText call fires this watcher again, but the length is then
        // 100, so it stops.
        if ((editable?.length ?: 0) > 100) {
          ToastUtil.showToast(
              getString(R.string.ms_keyword_length_limited, 100))
          mEditText.setText(editable?.subSequence(0, 100))
          mEditText.setSelection(100)
        }
      }
    })
    mEditText.setOnTouchListener { touchedView, event ->
      onEditTouch(touchedView, event)
    }
    view.findViewById<View>(R.id.nav_back).setOnClickListener { onNavBackClick(it) }
    if (arguments != null) {
      val desc = requireArguments().getString("description")
      mEditText.setText(desc)
      val path = requireArguments().getString("cover")
      if (path != null) {
        loadCover(path)
      }
    }
    dialog?.setCanceledOnTouchOutside(false)
    return view
  }

  private fun onEditorKeyPressed() {
    handleKeyboardOverlap()
  }

  private fun onLoginSuccess() {
    submitPublish()
  }

  /**
   * The hint toast appears only on the first change, and only if that change checks the box. The
   * flag is stored on any change, so unchecking first means the hint is never shown.
   */
  private fun onPrivateChecked(compoundButton: CompoundButton, isChecked: Boolean) {
    val hasShown = CommonPref.instance().getBoolean("PREFERENCE_SHOW_PUBLISH_PRIVATE", false)
    if (!hasShown && isChecked) {
      ToastUtil.showToast(R.string.publish_option_private_hint)
    }
    CommonPref.instance().putBoolean("PREFERENCE_SHOW_PUBLISH_PRIVATE", true)
  }

  private fun onPostClick(button: View) {
    submitPublish()
  }

  private fun onCoverClick(button: View) {
    callback?.onCancel()
  }

  private fun onEditTouch(view: View, event: MotionEvent?): Boolean {
    // The action is read but not acted upon; touches are never consumed.
    event?.action
    return false
  }

  private fun onNavBackClick(button: View) {
    handleKeyboardOverlap()
  }

  /**
   * The result is inverted: true means publishing is blocked. A fast repeat click is dropped
   * silently, without hiding the keyboard.
   */
  private fun canPublish() : Boolean {
    if (TimeThrottle.isFastClick()) {
      return true
    }
    if (!ensureLoggedIn()) {
      hideKeyboard()
      return true
    }
    if (!NetworkUtils2.isNetworkAvailable()) {
      ToastUtil.showToast(R.string.net_error_tip)
      return true
    }
    hideKeyboard()
    return false
  }

  /**
   * Returns false whenever the user is logged out. Only when an activity is attached does it show
   * the login dialog and queue onLoginSuccess, which reruns the whole submitPublish check chain.
   */
  private fun ensureLoggedIn(): Boolean {
    if (!LoginStatus.isLoggedIn()) {
      val activity = activity
      if (activity != null) {
        val loginService = Axis.getService(ILoginService::class.java)!!
        loginService.showLoginDialog(activity, 2)
        pendingAction = Runnable {
          onLoginSuccess()
        }
      }
      return false
    }
    return true
  }

  private fun hideKeyboard() {
    Logger.debug("PublishDialogFragment", "hideKeyboard")
    if (isAdded && context != null) {
      ImeUtil.hideIME(context, mEditText)
    }
  }

  /**
   * With screenHeight 2000, a view top at 1000 and a height of 900, the sum 1000 + 900 + 200 =
   * 2100 exceeds 2000, so the activity's back press runs after the keyboard is hidden.
   */
  private fun handleKeyboardOverlap() {
    if (activity != null && view != null) {
      val location = intArrayOf(0, 0)
      requireView().getLocationOnScreen(location)
      hideKeyboard()
      if (location[1] + requireView().height + 200 > screenHeight) {
        activity?.onBackPressed()
      }
    }
  }

  private fun submitPublish() {
    if (canPublish()) {
      return
    }
    // The local copy lets the nullable field be smart-cast for the call below.
    val callback = this.callback
    if (callback != null) {
      val isPrivate = mPrivateChk.isChecked
      val saveLocal = mSaveLocalChk.isChecked
      val desc = mEditText.text.toString()
      callback.onPublish(isPrivate, saveLocal, desc)
    }
  }

  fun setCallback(listener: PublishDialogListener) {
    this.callback = listener
  }

  fun loadCover(coverPath: String) {
    if (isAdded) {
      // DiskCacheStrategy.NONE stops Glide from writing the cover to disk, so a changed file at
      // the same path is reloaded.
      Axis.getService(IImageService::class.java)?.universalLoadUrl(coverPath,
          mCoverImg, R.drawable.bg_default_local, ImageCacheStrategy(true, DiskCacheStrategy.NONE), -1)
    }
  }

  override fun dismiss() {
    Logger.debug("PublishDialogFragment", "dismiss")
    // While detached or while the activity is finishing, dismiss returns without closing the
    // dialog.
    if (fragmentManager == null || !isAdded || null == activity || requireActivity().isFinishing) {
      return
    }
    hideKeyboard()
    super.dismiss()
  }

  override fun onPause() {
    hideKeyboard()
    super.onPause()
    // Undoes the pausePreview from onStart, but only if the activity reports the preview as
    // paused.
    if (activity is EditActivity && activity != null && !activity!!.isFinishing) {
      val activity = activity as EditActivity
      if (activity.previewPaused) {
        activity.resumePreview()
      }
    }
    // Applies to the window's later animations, so a dismiss after a pause runs without animation.
    dialog?.window?.attributes?.windowAnimations = R.style.InputDialogStyleNoAnimation
  }

  override fun onResume() {
    super.onResume()
    // The field is cleared even when the user is still logged out, so a cancelled login does not
    // post on a later resume.
    if (LoginStatus.isLoggedIn()) {
      pendingAction?.run()
    }
    pendingAction = null
  }

  override fun onStart() {
    super.onStart()
    val dialog = dialog
    dialog?.let {
      val window = it.window
      // The window fills the screen with bottom gravity, and the layout sits at the bottom with
      // the keyboard resizing it.
      window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
      window?.setGravity(Gravity.BOTTOM)
    }
    if (activity is EditActivity && activity != null && !activity!!.isFinishing) {
      (activity as EditActivity).pausePreview()
    }
  }
}
