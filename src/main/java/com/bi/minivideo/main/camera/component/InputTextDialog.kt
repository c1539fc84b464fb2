/*
 * Collects one line of text in a dialog and reports each edit, confirm and cancel through
 * Listener. The init block requests window features before it inflates and sets the content view.
 * show() then fills in hint and text, opens the keyboard and watches layout changes. A large
 * growth in the root view's height is treated as the keyboard closing, which cancels the dialog.
 * submit() and cancel() both hide the keyboard first, and the hide result later clears listener.
 */
package com.bi.minivideo.main.camera.component

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bi.minivideo.main.R
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.DimenConverter
import com.yy.mobile.util.ImeUtil
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import java.util.regex.Pattern

class InputTextDialog(context: Context) : Dialog(context, R.style.bottomDialog) {

    companion object {
        const val TAG = "InputTextDialog"
    }

    private lateinit var inputText: EditText
    private lateinit var btnConfirm: ImageView
    private lateinit var btnCancel: ImageView

    var lastRootViewHeight = 0
    /**
     * Threshold in pixels that a root-height change must exceed before checkKeyboardVisibility
     * counts it as the keyboard opening or closing.
     */
    val KEY_BOARD_MIN_HEIGHT = DimenConverter.dip2px(context, 100f)

    val mRootView: View
    var text = ""
    var hint = ""
    var listener: Listener? = null
    var inputRegex: Pattern? = null

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        checkKeyboardVisibility()
    }


    init {
        // requestFeature only works before content is added, so setupWindow has to run before
        // setContentView.
        setupWindow()

        mRootView = View.inflate(context, R.layout.dialog_lua_input_text, null)
        setContentView(mRootView)
        bindViews(mRootView)
    }

    override fun show() {
        super.show()

        inputText.hint = hint
        // setText runs through the input filters and fires afterTextChanged, so the preset text is
        // trimmed to the regex and the 50-character limit, and listener.onTextChanged is called
        // once here.
        inputText.setText(text)
        inputText.setSelection(inputText.text.length)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        // show keyboard after a short delay
        inputText.postDelayed({
            showKeyboard()
        }, 100)

        // The single global layout listener is removed before being added, so repeated shows do
        // not stack listeners.
        inputText.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        inputText.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

    }

    override fun cancel() {
        // Keyboard hiding starts before onCancel, but hideKeyboard's callback sets listener to
        // null only when its result arrives, so onCancel still reads the listener here.
        hideKeyboard()
        listener?.onCancel()
        super.cancel()
    }

    fun submit() {
        hideKeyboard()
        listener?.onConfirm(inputText.text.toString())
        dismiss()
    }

    fun setupWindow() {
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setWindowAnimations(R.style.input_dialog_animation)
    }


    fun bindViews(view: View) {
        inputText = view.findViewById(R.id.input_text)
        btnCancel = view.findViewById(R.id.img_cancel)
        btnConfirm = view.findViewById(R.id.img_confirm)

        setCanceledOnTouchOutside(true)
        inputText.isFocusableInTouchMode = true
        inputText.isFocusable = true
        inputText.setImeActionLabel(context.getString(R.string.done), EditorInfo.IME_ACTION_DONE)

        inputText.setOnEditorActionListener { v, actionId, event ->
            onEditorAction(v, actionId, event)
        }

        val regexFilter = InputFilter { source, start, end, dest, dstart, dend ->
            filterInput(source, start, end, dest, dstart, dend)
        }

        val lengthFilter = InputFilter.LengthFilter(50)

        // Filters run in array order, and each one gets the previous one's output. Regex stripping
        // therefore happens before the 50-character cap is applied.
        inputText.filters = arrayOf(regexFilter, lengthFilter)

        inputText.addTextChangedListener(object : TextWatcher{

            override fun afterTextChanged(editable: Editable?) {
                updateConfirmButton()
                // An empty field is reported as a single space, so listener never receives an
                // empty string.
                var value = inputText.text.toString()
                if (TextUtils.isEmpty(value)) {
                    value = " "
                }
                listener?.onTextChanged(value)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        btnConfirm.setOnClickListener {
            onConfirmClick(it)
        }

        btnCancel.setOnClickListener {
            onCancelClick(it)
        }

    }

    fun updateConfirmButton() {
        val text = inputText.text?.trim()
        // Text that is only whitespace trims to length 0 and disables confirm.
        val isEnabled = (text?.length ?: 0) > 0

        // The button is only touched when its state flips, so typing does not reset the image on
        // every keystroke.
        if (btnConfirm.isEnabled != isEnabled) {
            btnConfirm.isEnabled = isEnabled

            if (isEnabled) {
                btnConfirm.setImageResource(R.drawable.edit_ico_done)
            } else {
                btnConfirm.setImageResource(R.drawable.edit_ico_done_disable)
            }
        }
    }

    private fun onCancelClick(v: View) {
        cancel()
    }

    private fun onConfirmClick(v: View) {
        submit()
    }

    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            val content = inputText.text
            // For whitespace-only text this falls through and returns false, which leaves the IME
            // action to default handling instead of submitting.
            if (!TextUtils.isEmpty(content.trim().toString())) {
                submit()
                return true
            }
        }
        return false
    }

    private fun filterInput(source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        // Returning null from an InputFilter keeps the input unchanged, so every input is allowed
        // when no regex is set.
        val regex = inputRegex ?: return null

        val builder = StringBuilder()
        // Keeps only the parts of the inserted range that match. With regex [a-z] and source "ab1"
        // over 0..3, the matches build "ab". Its length 2 is not 3, so "ab" replaces the
        // insertion.
        val matcher = regex.matcher(source.subSequence(start, end).toString())
        while (matcher.find()) {
            builder.append(matcher.group())
        }

        MLog.info(TAG, "InputFilter: $source -> $builder ")

        return if (builder.length == end - start) {
            // nothing was filtered out, accept the input as is
            null
        } else {
            builder.toString()
        }
    }

    private fun showKeyboard() {
        context.let {
            ImeUtil.showIME(context, inputText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    fun hideKeyboard() {
        MLog.info(TAG, "check Ime active ${ImeUtil.isImeActive(BasicConfig.getInstance().appContext)}")
        context.let {
            // A ResultReceiver made with a null handler gets its result on the thread that
            // delivers it, not on the main thread. That is why onImeHidden is posted to the main
            // thread.
            ImeUtil.hideIME(context, inputText, object : ResultReceiver(null) {

                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    MLog.info(TAG, "onHideImeResult $resultCode $resultData")
                    if (resultCode == InputMethodManager.RESULT_HIDDEN) {
                        val hiddenListener = listener
                        YYTaskExecutor.postToMainThread {
                            hiddenListener?.onImeHidden()
                        }
                    }
                    // The listener is cleared on every hide result, not only RESULT_HIDDEN. Later
                    // callbacks such as onCancel or onTextChanged then go nowhere. The posted
                    // onImeHidden uses the listener captured before the field is cleared.
                    listener = null
                }
            })

        }
    }

    private fun checkKeyboardVisibility() {
        val rootViewHeight = mRootView.measuredHeight

        // On the first layout, lastRootViewHeight is 0, so the height is only recorded and no
        // decision is made.
        if (lastRootViewHeight > 0) {
            if (Math.abs(rootViewHeight - lastRootViewHeight) > KEY_BOARD_MIN_HEIGHT) {
                // Going from 1000 to 1600 px with a 300 px threshold is a 600 px growth. That
                // reads as the keyboard closing and cancels the dialog. A shrink of the same size
                // is only logged.
                if (rootViewHeight > lastRootViewHeight) {
                    MLog.info(TAG, "KeyBoard Hidden")
                    cancel()
                } else {
                    MLog.info(TAG, "KeyBoard Show")
                }
            }
        }

        lastRootViewHeight = rootViewHeight
    }



    /**
     * Callbacks run on the main thread, except that onImeHidden is posted there from the hide
     * result. onConfirm gets the raw field text, and onTextChanged gets a single space in place of
     * empty text.
     */
    interface Listener {

        fun onConfirm(text: String)

        fun onCancel()

        fun onImeHidden()


        fun onTextChanged(value: String)
    }
}
