/*
 * Shows a text editor that is started for a result and filled from intent extras, with limits
 * taken from an InputBean: a length cap, single-line or multi-line mode, and a character rule.
 * start packs the bean, the current text and the resource path into extras. onCreate attaches the
 * listeners first, then initData reads the extras and sets up the EditText. OK returns the text
 * under "CONTENT", which getContentFromIntent reads back, and Cancel returns RESULT_CANCELED. The
 * random button loads candidate texts once, keeps them in randomTexts, and asks for confirmation
 * before it overwrites non-empty input.
 */
package com.yy.bi.videoeditor.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.yy.bi.videoeditor.common.R
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.utils.isRandomEnabled
import com.yy.bi.videoeditor.utils.loadRandomTexts
import app.log.Logger
import kotlinx.android.synthetic.main.video_editor_input_string_activity.*

import java.util.Locale
import java.util.regex.Pattern

import kotlin.jvm.JvmStatic

class InputStringActivity : FragmentActivity() {

    companion object {
        @JvmStatic
        fun getContentFromIntent(intent: Intent?): String? = intent?.getStringExtra("CONTENT")

        @JvmStatic
        fun start(fragment: Fragment, inputBean: InputBean, content: String?, requestCode: Int,
                  materialId: String?, materialName: String?, resourcePath: String?) {
            // When the fragment cannot start an activity, this returns without launching, so the
            // caller's onActivityResult never fires for this request.
            if (fragment.context == null || !fragment.isAdded || fragment.isDetached) return
            val intent = Intent(fragment.context, InputStringActivity::class.java)
            intent.putExtra("INPUT_BEAN", inputBean)
            intent.putExtra("CONTENT", content)
            intent.putExtra("MATERIAL_ID", materialId)
            intent.putExtra("MATERIAL_NAME", materialName)
            intent.putExtra("RESOURCE_PATH", resourcePath)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Stays null until fillRandomText first gets a list back from loadRandomTexts; later clicks
     * reuse that list.
     */
    private var randomTexts: ArrayList<String>? = null
    private var resourcePath: String? = null
    private var inputBean: InputBean? = null
    private var content: String? = null

    class InputPatternFilter(private val pattern: Pattern) : InputFilter {

        /**
         * Builds the text as it would look after the edit: the part of dest before dstart, then
         * the inserted source range, then dest from dend on. Returning "" drops the edit;
         * returning source keeps it as typed. With [0-9]*, typing "a" into "12" gives "12a", which
         * neither matches nor hits the end, so the "a" is dropped.
         */
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
            val text = ("" + dest.subSequence(0, dstart) + source.subSequence(start, end) +
                    dest.subSequence(dend, dest.length))
            val matcher = pattern.matcher(text)
            return if (!matcher.matches() && !matcher.hitEnd()) "" else source
        }
    }

    @SuppressLint("RestrictedApi")
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Both the down and the up event of the back key are consumed, so back does not close the
        // screen; only OK and Cancel leave it.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Does nothing when no view has focus or the focused view has no window token.
     */
    private fun hideKeyboard() {
        val view = currentFocus
        if (view != null) {
            val windowToken = view.windowToken
            if (windowToken != null) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(windowToken, 0)
            }
        }
    }

    private fun initData() {
        intent.getStringExtra("MATERIAL_ID")
        intent.getStringExtra("MATERIAL_NAME")
        resourcePath = intent.getStringExtra("RESOURCE_PATH")
        inputBean = intent.getSerializableExtra("INPUT_BEAN") as InputBean
        content = intent.getStringExtra("CONTENT")
        val inputBean = this.inputBean ?: return
        // A positive maxLength installs a LengthFilter and shows the counter; otherwise every
        // filter is cleared and the counter is hidden. Either way the filter list is replaced
        // here, before applyInputFilter appends to it.
        if (inputBean.maxLength > 0) {
            etValue.filters = arrayOf(InputFilter.LengthFilter(inputBean.maxLength))
            tvLimitLength.visibility = View.VISIBLE // 最大长度，显示字数限制
        } else {
            etValue.filters = emptyArray()
            tvLimitLength.visibility = View.GONE
        }
        if (isRandomEnabled(inputBean)) {
            btnRandom.visibility = View.VISIBLE // 支持自动填入，显示随机按钮
        } else {
            btnRandom.visibility = View.GONE
        }
        // setText runs the filters already installed, so the initial content can be cut to
        // maxLength. The pattern filter is only added at the call below, so the initial content is
        // not checked against it.
        etValue.setText(content)
        etValue.setHint(inputBean.tips)
        // Only multiline == 1 gives a 99-line field; any other value makes a single-line field
        // whose IME action is Done.
        if (inputBean.multiline == 1) {
            etValue.setLines(99)
            etValue.setMaxLines(99)
        } else {
            etValue.maxLines = 1
            etValue.isSingleLine = true
            etValue.setImeOptions(EditorInfo.IME_ACTION_DONE)
        }
        applyInputFilter(etValue, inputBean)
        // Sets the counter for the prefilled text, for example "5/20" for five characters with
        // maxLength 20.
        tvLimitLength.text = String.format(
                Locale.US,
                "%d/%d", etValue.text.length, inputBean.maxLength
        )

        //默认光标选中字符串末尾
        runOnUiThread { etValue.setSelection(etValue.text.length) }
    }

    private fun initViews() {
        btnOk.setOnClickListener { submitContent() }
        btnCancel.setOnClickListener { cancelAndFinish() }
        etValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Updates the counter only while it is visible, which happens only when maxLength is
            // above 0.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val inputBean = inputBean ?: return
                if (tvLimitLength.visibility == View.VISIBLE) {
                    val length = etValue.text.length
                    tvLimitLength.text = "$length/${inputBean.maxLength}"
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        btnRandom.setOnClickListener {
            //如果原有内容不为空，给用户一个提示。
            if (etValue.text.toString().isNotEmpty()) {
                showRandomTextDialog()
            } else {
                fillRandomText()
            }
        }
        // When no interceptor is registered, no banner is shown in flBanner.
        val bannerAdInterceptor = VeServices.getInstance().bannerAdInterceptor
        bannerAdInterceptor?.showBanner(flBanner)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 26 exactly the orientation is left unspecified; every other version is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // The theme is applied before setContentView so the layout inflates with it.
        setTheme(VeServices.getInstance().themeResId)
        setContentView(R.layout.video_editor_input_string_activity)
        // initViews runs before initData, so the watcher is already attached when initData calls
        // setText.
        initViews()
        initData()
    }

    private fun cancelAndFinish() {
        hideKeyboard()
        // The cancel result carries an empty Intent, so getContentFromIntent returns null for it.
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
    }

    private fun submitContent() {
        // Empty input is refused: the hint (inputBean.tips) is shown as a toast and the screen
        // stays open.
        if (etValue.text.toString().isEmpty()) {
            VeServices.getInstance().toast.text(etValue.hint.toString())
            return
        }
        hideKeyboard()
        val data = Intent()
        data.putExtra("CONTENT", etValue.text.toString())
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Picks a pattern from stringType, ignoring case: "number" allows digits, "english" allows
     * ASCII letters, and "chinese" allows U+4E00 to U+9FA5. Any type that contains "regular" uses
     * the text from index 8 on as the regex, so "regular:[a-z]*" gives "[a-z]*". A type that is
     * too short or a regex that does not compile is caught, and no filter is added. Unknown types
     * add no filter.
     */
    private fun applyInputFilter(
        etValue: EditText,
        bean: InputBean
    ) {
        val stringType = bean.stringType
        var filter: InputPatternFilter? = null
        if ("number".equals(stringType, ignoreCase = true)) {
            val pattern = Pattern.compile("[0-9]*")
            filter = InputPatternFilter(pattern)
        } else if ("english".equals(stringType, ignoreCase = true)) {
            val pattern = Pattern.compile("[a-zA-Z]*")
            filter = InputPatternFilter(pattern)
        } else if ("chinese".equals(stringType, ignoreCase = true)) {
            val pattern = Pattern.compile("[\\u4E00-\\u9FA5]*")
            filter = InputPatternFilter(pattern)
        } else if (stringType != null && stringType.lowercase(Locale.getDefault()).contains("regular")) {
            try {
                val regular = stringType.substring(8)
                val pattern = Pattern.compile(regular)
                filter = InputPatternFilter(pattern)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The pattern filter is appended after the filters already set, so the LengthFilter from
        // initData stays in effect.
        if (filter != null) {
            //从已有的Filters列表中,添加新的Filter
            val oldFilters = etValue.filters
            val newFilters = arrayOfNulls<InputFilter>(oldFilters.size + 1)
            for (j in oldFilters.indices) {
                newFilters[j] = oldFilters[j]
            }
            newFilters[newFilters.size - 1] = filter
            etValue.filters = newFilters.filterNotNull().toTypedArray()
        }
    }

    /**
     * If loadRandomTexts returns null, the cache stays null and loading is tried again on the next
     * click.
     */
    private fun fillRandomText() {
        try {
            //如果数据为空, 那么检查文案资源
            var randomTexts = this.randomTexts
            if (randomTexts == null) {
                randomTexts = inputBean?.let {
                    loadRandomTexts(inputBean = it, resourcePath = resourcePath)
                }
                this.randomTexts = randomTexts
            }
            //如果文案资源不为空, 那么随机取出一个文案.
            if (!randomTexts.isNullOrEmpty()) {
                // Math.random() lies in [0,1), so the truncated product lies in 0..size-1; with
                // size 3, a draw of 0.7 gives index 2.
                val index = (Math.random() * randomTexts.size).toInt()
                // The chosen text goes through the filters. It may be cut to maxLength, and a text
                // the pattern filter rejects leaves the field empty.
                etValue.setText(randomTexts[index])
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error("InputStringComponent", "resetBeanNameWithFile fail", e)
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it; Cancel keeps the current text and
     * Confirm replaces it with a random one.
     */
    private fun showRandomTextDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.video_editor_template_random_text_tips)
            .setCancelable(false)
            .setNegativeButton(R.string.video_editor_cancel, null)
            .setPositiveButton(R.string.video_editor_confirm) { _, _ -> fillRandomText() }
            .show()
    }
}
