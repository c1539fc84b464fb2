/*
 * Edits a single text value in its own activity and returns it to the caller. A caller starts it
 * through startForResult, which packs the initial text, an optional length limit and a multi-line
 * flag into extras. The caller reads the answer with getInputContent. Tapping outside, pressing OK
 * or hiding the keyboard all return the current text as RESULT_OK, while cancel returns
 * RESULT_CANCELED with no data.
 */
package com.dralavo.templatemaker.ui.editpanel

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.Fragment
import com.dralavo.commonutil.util.KeyboardUtil
import com.dralavo.commonutil.util.KeyboardVisibilityListener
import com.dralavo.templatemaker.R
import kotlinx.android.synthetic.main.tm_activity_text_input.*
import java.util.Locale

class TmTextInputActivity : Activity() {
    companion object {
        @JvmStatic
        fun startForResult(activityOrFragment: Any, inputContent: String?, maxLength: Int, isMultiLine: Boolean, requestCode: Int) {
            // Only an Activity or a Fragment is accepted, and anything else throws before an
            // intent is started.
            val intent = when(activityOrFragment) {
                is Activity -> Intent(activityOrFragment, TmTextInputActivity::class.java)
                is Fragment -> Intent(activityOrFragment.context, TmTextInputActivity::class.java)
                else -> throw Exception("Must be Activity or Fragment")
            }

            intent.putExtra("ext_input_content", inputContent)
            intent.putExtra("ext_max_length", maxLength)
            intent.putExtra("ext_is_multi_line", isMultiLine)

            when(activityOrFragment) {
                is Activity -> activityOrFragment.startActivityForResult(intent, requestCode)
                is Fragment -> activityOrFragment.startActivityForResult(intent, requestCode)
            }
        }

        @JvmStatic
        fun getInputContent(data: Intent?) = data?.getStringExtra("ext_input_content")
    }

    private var inputContent: String? = null

    private var maxLength: Int = 0

    private var keyboardListener: KeyboardVisibilityListener? = null

    private var multiLine: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Orientation stays unspecified on Android 8.0 (API 26)
        requestedOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        else
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        setContentView(R.layout.tm_activity_text_input)

        // Listeners are bound before the intent is read, so the text watcher already sees the
        // initial setText and sets the OK button's enabled state from it.
        bindListeners()
        readIntentAndSetup()
    }

    override fun onDestroy() {
        super.onDestroy()
        keyboardListener?.also { KeyboardUtil.removeKeyboardListener(rootLayout, it) }
    }

    private fun readIntentAndSetup() {
        inputContent = intent.getStringExtra("ext_input_content")
        // A missing extra gives -1, and any value of 0 or less turns off both the limit and the
        // counter.
        maxLength = intent.getIntExtra("ext_max_length", -1)
        multiLine = intent.getBooleanExtra("ext_is_multi_line", false)
        if (maxLength > 0) {
            valueEt.filters = arrayOf(InputFilter.LengthFilter(maxLength))
            lengthLimitTv.visibility = View.VISIBLE
        } else {
            valueEt.filters = arrayOf()
            lengthLimitTv.visibility = View.GONE
        }
        // setText runs after the filter is set, so initial text longer than the limit is cut: with
        // maxLength 10, a 14-character value shows its first 10 characters and the counter reads
        // 10/10.
        valueEt.setText(inputContent)
        valueEt.isSingleLine = !multiLine
        lengthLimitTv.text = String.format(Locale.US, "%d/%d", valueEt.text.length, maxLength)

        // onCreate runs on the UI thread, so this block runs at once and puts the cursor after the
        // last character.
        runOnUiThread {
            valueEt.setSelection(valueEt.text.length)
        }
    }

    private fun bindListeners() {
        rootLayout.setOnClickListener {
            KeyboardUtil.hideSoftInput(this)
            returnResult()
        }
        okBtn.setOnClickListener {
            KeyboardUtil.hideSoftInput(this)
            returnResult()
        }
        cancelBtn.setOnClickListener {
            KeyboardUtil.hideSoftInput(this)
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        valueEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.apply {
                    okBtn.isEnabled = length > 0
                    if (lengthLimitTv.visibility == View.VISIBLE) {
                        lengthLimitTv.text = String.format(Locale.US, "%d/%d", valueEt.text.length, maxLength)
                    }
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Hiding the keyboard counts as confirming, so the current text is returned just as it is
        // with the OK button.
        keyboardListener = object : KeyboardVisibilityListener(this) {
            override fun onKeyboardVisibilityChanged(visible: Boolean) {
                if (!visible) {
                    returnResult()
                }
            }
        }
        KeyboardUtil.addKeyboardListener(rootLayout, keyboardListener)
    }

    private fun returnResult() {
        Intent().apply {
            putExtra("ext_input_content", valueEt.text.toString())
        }.also {
            setResult(Activity.RESULT_OK, it)
            finish()
        }

    }

}
