/*
 * Shows a single-line text editor prefilled from the launch intent and returns the edited text as
 * an activity result. The companion's start packs the content and a max length into extras and
 * launches for a result from an Activity or Fragment. onCreate binds listeners before
 * loadInitialState reads those extras, applies an optional length filter and counter, and puts the
 * caret at the end. Tapping the background, pressing OK or the keyboard hiding all lead to
 * submitInputAndClose with RESULT_OK, while cancel returns RESULT_CANCELED with no data.
 */
package com.dralavo.davinci.editor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dralavo.commonutil.util.KeyboardUtil
import com.dralavo.commonutil.util.KeyboardVisibilityListener
import com.dralavo.davinci.R
import java.util.HashMap
import java.util.Locale

/**
 * 文本输入页面，输入结果通过 ext_input_content 返回
 */
internal class DeTextInputActivity : Activity() {

    companion object {

        private const val EXT_INPUT_CONTENT = "ext_input_content"

        private const val EXT_MAX_LENGTH = "ext_max_length"

        /**
         * Meant for the data intent in onActivityResult; it yields null after cancel, because
         * cancel sets no result intent.
         */
        fun getInputContent(intent: Intent?): String? =
            intent?.getStringExtra(EXT_INPUT_CONTENT)

        /**
         * Anything other than an Activity or Fragment throws before an intent is built; whichever
         * one is passed receives onActivityResult with requestCode, and a maxLength of zero or
         * less turns off the limit and counter.
         */
        fun start(
            activityOrFragment: Any,
            content: String?,
            maxLength: Int,
            requestCode: Int
        ) {
            val isActivityLaunch: Boolean

            val context: Context?
            val intent: Intent

            if (activityOrFragment is Activity) {
                isActivityLaunch = true
                context = activityOrFragment
                intent = Intent(context, DeTextInputActivity::class.java)
            } else if (activityOrFragment is Fragment) {
                isActivityLaunch = false
                context = activityOrFragment.context
                intent = Intent(context, DeTextInputActivity::class.java)
            } else {
                throw Exception("Must be Activity or Fragment")
            }

            intent.putExtra(EXT_INPUT_CONTENT, content)
            intent.putExtra(EXT_MAX_LENGTH, maxLength)

            if (isActivityLaunch) {
                (activityOrFragment as Activity).startActivityForResult(intent, requestCode)
            } else if (activityOrFragment is Fragment) {
                activityOrFragment.startActivityForResult(intent, requestCode)
            }

        }
    }

    /** view缓存 */
    private val viewCache = HashMap<Int, View?>()

    private var content: String? = null

    private var maxLength: Int = 0

    /**
     * Kept so onDestroy can unregister the same listener object from rootLayout.
     */
    private var keyboardListener: KeyboardVisibilityListener? = null

    /**
     * These lazy views resolve through getCachedView on first access, so they must not be touched
     * before setContentView in onCreate.
     */
    private val okBtn: View by lazy { getCachedView(R.id.okBtn)!! }

    private val cancelBtn: View by lazy { getCachedView(R.id.cancelBtn)!! }

    private val valueEt: EditText by lazy { getCachedView(R.id.valueEt) as EditText }

    private val lengthLimitTv: TextView by lazy { getCachedView(R.id.lengthLimitTv)!! as TextView }

    private val rootLayout: RelativeLayout by lazy { getCachedView(R.id.rootLayout)!! as RelativeLayout }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Orientation stays unspecified on API 26 only; every other version is locked to portrait.
        requestedOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.de_activity_text_input)

        // Listeners go on first, so when loadInitialState calls setText the TextWatcher already
        // runs and OK starts enabled only if the initial content is non-empty.
        bindListeners()

        loadInitialState()
    }

    override fun onDestroy() {
        super.onDestroy()

        keyboardListener?.let {
            KeyboardUtil.removeKeyboardListener(rootLayout, it)
        }
    }

    private fun loadInitialState() {
        intent.getStringExtra(EXT_INPUT_CONTENT)
            .let {
                content = it
            }

        // A missing extra reads as -1, which takes the no-limit branch and hides the counter.
        intent.getIntExtra(EXT_MAX_LENGTH, -1)
            .let { length ->
                maxLength = length

                if (length > 0) {
                    // setText passes through this filter, so longer initial content is cut; with
                    // maxLength 10 and 14 characters, the field keeps the first 10 and the counter
                    // shows "10/10".
                    valueEt.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(length))
                    lengthLimitTv.visibility = View.VISIBLE
                } else {
                    valueEt.filters = arrayOf<InputFilter>()
                    lengthLimitTv.visibility = View.GONE
                }
            }

        valueEt.setText(content)
        valueEt.setSingleLine(true)
        // Set even when the counter is hidden; the watcher only refreshes it while visible.
        lengthLimitTv.text = String.format(Locale.US, "%d/%d", valueEt.text.length, maxLength)

        // Runs after setText, so the caret lands after the last character of the possibly
        // truncated text.
        runOnUiThread {
            valueEt.setSelection(valueEt.text.length)
        }

    }

    private fun bindListeners() {
        // A tap outside the input counts as confirming, not cancelling.
        rootLayout.setOnClickListener {
            KeyboardUtil.hideKeyboard(this)
            submitInputAndClose()
        }

        okBtn.setOnClickListener {
            KeyboardUtil.hideKeyboard(this)
            submitInputAndClose()
        }

        cancelBtn.setOnClickListener {
            KeyboardUtil.hideKeyboard(this)
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        valueEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (editable == null) {
                    return
                }
                // This only gates the OK button; the background tap and keyboard hiding still
                // submit an empty string.
                okBtn.isEnabled = editable.isNotEmpty()

                if (lengthLimitTv.visibility == View.VISIBLE) {
                    lengthLimitTv.text = String.format(Locale.US, "%d/%d", valueEt.text.length, maxLength)
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // 键盘收起时提交输入
        keyboardListener = object : KeyboardVisibilityListener(this) {
            override fun onKeyboardVisibilityChanged(isKeyboardShow: Boolean) {
                if (!isKeyboardShow) {
                    submitInputAndClose()
                }
            }
        }

        KeyboardUtil.addKeyboardListener(rootLayout, keyboardListener)

    }

    /**
     * The returned text is whatever the field holds, empty included.
     */
    private fun submitInputAndClose() {
        val intent = Intent()
        intent.putExtra(EXT_INPUT_CONTENT, valueEt.text.toString())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * A null lookup result is not remembered, so an id with no view is searched again on every
     * call.
     */
    fun getCachedView(resId: Int): View? {
        return viewCache[resId].let { cache -> cache ?: findViewById<View>(resId).also { viewCache[resId] = it } }
    }

}
