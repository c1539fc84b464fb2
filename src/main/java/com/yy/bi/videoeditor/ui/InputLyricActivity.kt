/*
 * An editor screen for a list of lyric lines. A fragment starts it with an InputBean, the current
 * lines and a resource path, and it shows each line as an EditText row in a RecyclerView. Only one
 * row is active at a time: touching a row attaches the shared textWatcher, which writes edits back
 * into lyricList by row index, and shows that row's counter and clear button. clearEditorFocus
 * detaches the row again when the keyboard closes, on pause, or before another row becomes active.
 * A random button picks a line of text from a file and splits it across the rows, and the right
 * button returns lyricList as the result.
 */
package com.yy.bi.videoeditor.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.commonutil.util.SharedPrefs
import com.gyf.barlibrary.ImmersionBar
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.common.R
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.ui.bean.OfLrcInfo
import com.yy.bi.videoeditor.utils.SoftKeyboardWatcher
import app.log.Logger
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.Locale

class InputLyricActivity : FragmentActivity() {

    companion object {
        private const val TAG = "InputLyricActivity"

        private const val KEY_INPUT_BEAN = "INPUT_BEAN"
        private const val KEY_CONTENT_LIST = "CONTENT"
        private const val KEY_MATERIAL_ID = "MATERIAL_ID"
        private const val KEY_MATERIAL_NAME = "MATERIAL_NAME"
        private const val KEY_RESOURCE_PATH = "RESOURCE_PATH"

        @JvmStatic
        fun parseResultLyrics(data: Intent?): List<OfLrcInfo>? {
            return data?.getParcelableArrayListExtra(KEY_CONTENT_LIST)
        }

        @JvmStatic
        fun startForResult(
            fragment: Fragment,
            inputBean: InputBean,
            inputList: List<OfLrcInfo>?,
            requestCode: Int,
            materialId: String?,
            materialName: String?,
            resourcePath: String?
        ) {
            val intent = Intent(fragment.context, InputLyricActivity::class.java)
            intent.putExtra(KEY_INPUT_BEAN, inputBean)
            // The list goes in as a parcelable ArrayList extra, so callers must pass an ArrayList
            // or null; initData finishes the activity when it reads back null.
            intent.putParcelableArrayListExtra(KEY_CONTENT_LIST, inputList as ArrayList<OfLrcInfo>?)
            intent.putExtra(KEY_MATERIAL_ID, materialId)
            intent.putExtra(KEY_MATERIAL_NAME, materialName)
            intent.putExtra(KEY_RESOURCE_PATH, resourcePath)
            fragment.startActivityForResult(intent, requestCode)
        }

        /**
         * Hides the keyboard only when the activity has a focused view with a window token;
         * otherwise it does nothing.
         */
        fun hideSoftInput(activity: Activity?) {
            activity?.run {
                currentFocus?.windowToken?.also { token ->
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(token, 0)
                }
            }
        }

    }

    /**
     * Base directory that the random-text file name from inputBean is resolved against in
     * fillRandomLine.
     */
    private var resourcePath: String? = null
    private lateinit var inputBean: InputBean

    private val handler = Handler(Looper.getMainLooper())

    /**
     * The init block reads inputBean, so initData must have set it before the adapter creates its
     * first holder.
     */
    internal inner class MultiTextViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var titleTv: TextView = itemView.findViewById(R.id.title)
        var editText: EditText = itemView.findViewById(R.id.value_et)
        var clearBtn: ImageView = itemView.findViewById(R.id.value_et_clear)

        init {
            inputBean.let { bean ->
                editText.hint = bean.tips

                // Caps typed input per row at autoWrapLength characters; zero or negative leaves
                // rows uncapped.
                if (bean.autoWrapLength > 0) {
                    val filters = arrayOfNulls<InputFilter>(1)
                    filters[0] = InputFilter.LengthFilter(bean.autoWrapLength)
                    editText.filters = filters as Array<InputFilter>
                }

                // Every holder shares the same three activity-level listeners, and the touched
                // view tells them which row is meant.
                editText.setOnTouchListener(touchListener)
                editText.onFocusChangeListener = focusListener
                clearBtn.setOnClickListener(clearClickListener)
            }
        }
    }

    private val focusListener = View.OnFocusChangeListener { view, hasFocus ->
        onFocusChanged(this, view, hasFocus)
    }

    @SuppressLint("ClickableViewAccessibility")
    private val touchListener = View.OnTouchListener { view, event ->
        onEditTouch(view, event)
    }

    private val clearClickListener = View.OnClickListener { view -> onClearClick(view) }

    /**
     * Moves the cursor to the end of the text 10 ms after any row's EditText gains focus, through
     * the main-thread handler.
     */
    private fun onFocusChanged(activity: InputLyricActivity, view: View?, hasFocus: Boolean) {
        if (view is EditText && hasFocus) {
            handler.postDelayed({ moveCursorToEnd(view) }, 10)
        }
    }

    /**
     * One watcher is shared by all rows but is attached only to the active editText, so edits in
     * other rows are never copied into lyricList.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable) {
            editText?.run {
                // The tag is the adapter position set in onBindViewHolder; the size check skips
                // writes to a position the list no longer has.
                val index: Int  = tag as Int
                if (index < lyricList.size) {
                    lyricList[index].text = editable.toString()
                    Logger.i(TAG, "change $index->$editable")
                    updateLengthCounter()
                }
            }

        }
    }

    /**
     * Clears the active row rather than the clicked view's row; setText("") also fires the
     * watcher, which writes the same empty text again.
     */
    private fun onClearClick(view: View) {
        editText?.run {
            val index: Int  = tag as Int
            if (index < lyricList.size) {
                lyricList[index].text = ""
            }
            setText("")
            updateLengthCounter()
        }
    }

    /**
     * These three point into the active row and are all null when no row is active; onEditTouch
     * sets them and clearEditorFocus resets them.
     */
    private var lengthView: TextView? = null
    private var clearView: View? = null
    private var editText: EditText? = null

    private val keyboardListener = object : SoftKeyboardWatcher.SoftKeyboardListener {
        override fun onSoftKeyboardOpened(keyboardSize: Int) {
        }

        override fun onSoftKeyboardClosed() {
            onKeyboardClosed()
        }
    }

    private fun onKeyboardClosed() {
        clearEditorFocus()
    }

    private var keyboardHelper: SoftKeyboardWatcher? = null

    private var immersionBar: ImmersionBar? = null

    /**
     * The adapter reads lyricList directly, so any change to the list must be followed by a notify
     * call.
     */
    private val adapter = LyricTextAdapter()

    /**
     * The one copy of the lines: filled from the intent, changed by the watcher, clear button and
     * random fill, and returned by submitResult.
     */
    private val lyricList = ArrayList<OfLrcInfo>()

    internal inner class LyricTextAdapter : RecyclerView.Adapter<MultiTextViewHolder>() {

        override fun onBindViewHolder(holder: MultiTextViewHolder, position: Int) {
            // The tag is set before setText, so if a recycled row still has the watcher attached,
            // the write-back goes to the new position with that position's own text.
            holder.editText.tag = position
            holder.titleTv.text = getString(R.string.video_editor_lyric_tips, position + 1)
            holder.editText.setText(lyricList[position].text)
        }

        override fun getItemCount(): Int {
            return lyricList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiTextViewHolder {
            val view = VeServices.getInstance().getInflater(parent.context)
                .inflate(R.layout.video_editor_item_lyric_text, parent, false)
            return MultiTextViewHolder(view)
        }

    }

    private fun moveCursorToEnd(view: View?) {
        view as EditText
        view.setSelection(view.text.length)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun onEditTouch(view: View, event: MotionEvent): Boolean {
        if (editText == view) {
            return false
        }
        if (event.action == MotionEvent.ACTION_UP) {
            clearEditorFocus()
            val root = view.parent as View
            lengthView = root.findViewById(R.id.value_et_length) //显示数量
            lengthView?.visibility = View.VISIBLE
            clearView = root.findViewById(R.id.value_et_clear)  //显示清除按钮
            clearView?.visibility = View.VISIBLE
            editText = root.findViewById<EditText>(R.id.value_et)?.apply {
                addTextChangedListener(textWatcher)
            }
            updateLengthCounter()
        }
        return false
    }

    private fun onRandomClick(view: View) {
        showRandomConfirm()
    }

    private fun onRightClick(view: View) {
        submitResult()
    }

    private fun onLeftClick(view: View) {
        hideSoftInput(this)
        setResult(Activity.RESULT_CANCELED, null)
        finish()
    }

    /**
     * Asks for confirmation only when some line already has text and this is the first random
     * click ever. The pref flag is cleared on the first click whether or not the dialog shows, so
     * a first click on empty lines means later clicks never ask.
     */
    private fun showRandomConfirm() {
        // check if need tip user
        var maybeCover = false
        for (info in lyricList) {
            if (!info.text.isNullOrEmpty()) {
                maybeCover = true
                break
            }
        }

        val firstClickRandom = SharedPrefs.getBoolean("sp_first_random_lyric", true)
        if (firstClickRandom) {
            SharedPrefs.putBoolean("sp_first_random_lyric", false)
        }
        val maybeCoverFirst = maybeCover && firstClickRandom

        if (maybeCoverFirst) {
            AlertDialog.Builder(this).apply {
                setCancelable(false)
                setMessage(R.string.video_editor_template_random_text_tips)
                setNegativeButton(R.string.video_editor_cancel, null)
                setPositiveButton(R.string.video_editor_confirm) { dialog, which -> onRandomConfirm(dialog, which) }
            }.show()
        } else {
            fillRandomLine()
        }
    }

    private fun onRandomConfirm(dialog: DialogInterface?, which: Int) {
        fillRandomLine()
    }

    /**
     * Resolves the random-text file under resourcePath, collects its non-empty lines, picks one
     * and spreads it over the rows. If the file is missing or has no usable lines, tagList stays
     * empty, the lookup at index 0 throws, and the outer catch logs it, leaving the lines
     * unchanged.
     */
    private fun fillRandomLine() {
        try {
            val materialPath = resourcePath
            val destPath = VideoEditOptions.getResAbsolutePath(materialPath, inputBean.randomTextFromFile)
            val tagList = mutableListOf<String>()
            try {
                val file = File(destPath!!)
                if (file.isFile && file.exists()) {
                    val isReader = FileInputStream(file)
                    val inputStreamReader = InputStreamReader(isReader)
                    val bufferedReader = BufferedReader(inputStreamReader)
                    var count = 0
                    var lineTxt: String? = null
                    // Reads until readLine returns null, keeping each line in lineTxt.
                    while (bufferedReader.readLine()?.also { lineTxt = it } != null) {
                        if ("" != lineTxt) {
                            // Only the text before the first '+' is kept; for example "abc+def"
                            // gives "abc", and a line with no '+' is kept whole.
                            val textStringArrry: List<String> = lineTxt!!.split("\\+".toRegex())
                            tagList.add(count, textStringArrry[0])
                            count++
                        }
                    }
                    inputStreamReader.close()
                    bufferedReader.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Math.random() is in [0, 1), so the index runs from 0 to size - 1; with 5 lines, 0.99
            // gives index 4.
            val randomString = tagList[(Math.random() * tagList.size).toInt()]
            fillLyricLines(randomString)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.d(TAG, "resetBeanNameWithFile fail", e)
        }
    }

    private fun fillLyricLines(lines: String) {
        for (lrc in lyricList) {
            lrc.text = ""
        }

        var random = lines
        var position = 0
        if (inputBean.autoWrapLength > 0 && random.length > inputBean.autoWrapLength) {
            val maxWords: Int = inputBean.autoWrapLength
            val randomLength: Int = random.length
            var result = ""
            var index = 0
            for (currentIndex in 0 until randomLength) {
                var currentChar = random[currentIndex]
                if (currentChar == '\n') {
                    index = 0
                }
                result += currentChar
                if (currentChar == ' ' || currentChar == ',') {
                    if (Math.abs(index - maxWords) < 3 || index > maxWords) {
                        // Pieces beyond the last row are dropped, but position still advances.
                        if (lyricList.size > position) {
                            lyricList[position].text = result
                        }
                        position++
                        result = ""
                        index = 0
                    }
                }
                index++
            }
            // Stores the text left after the last break, if a row is left for it.
            if (result.isNotEmpty() && lyricList.size > position) {
                lyricList[position].text = result
            }

            adapter.notifyDataSetChanged()
            return
        }

        if (lyricList.size > 0) {
            lyricList[0].text = random
        }

        adapter.notifyDataSetChanged()
    }

    /**
     * Shows the active row's length against autoWrapLength, for example "7/12". It does nothing
     * when no row is active or the counter is hidden.
     */
    private fun updateLengthCounter() {
        lengthView?.run {
            val counter = editText ?: return
            if (visibility == View.VISIBLE) {
                text = String.format(Locale.US, "%d/%d", counter.text.length, inputBean.autoWrapLength)
            }
        }
    }

    @SuppressLint("RestrictedApi")
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (KeyEvent.KEYCODE_BACK == event.keyCode)
            return true
        return super.dispatchKeyEvent(event)
    }

    /**
     * A missing resource path or line list shows a toast and finishes. A missing bean or one with
     * an empty path finishes without a toast. The random button is shown only when the bean names
     * a random-text file.
     */
    private fun initData() {
        resourcePath = intent.getStringExtra(KEY_RESOURCE_PATH)
        if (null == resourcePath) {
            VeServices.getInstance().toast.text("params error.")
            finish()
            return
        }

        // lyricList receives copies of the references from the intent list, so the caller's
        // objects are not edited in place.
        var inputList = intent.getParcelableArrayListExtra<OfLrcInfo>(KEY_CONTENT_LIST)
        if (null == inputList) {
            VeServices.getInstance().toast.text("params error.")
            finish()
            return
        }
        lyricList.addAll(inputList)

        val bean = intent.getSerializableExtra(KEY_INPUT_BEAN) as InputBean?
        if (bean == null || bean.path.isNullOrEmpty()) {
            finish()
            return
        }
        inputBean = bean
        if (!inputBean.randomTextFromFile.isNullOrEmpty()) {
            findViewById<RelativeLayout>(R.id.randomBtnContainer).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.randomBtnContainer).visibility = View.GONE
        }
    }

    private fun initViews() {
        findViewById<TextView>(R.id.randomBtn).let {
            it.setOnClickListener { view ->
                onRandomClick(view)
            }
        }

        findViewById<TextView>(R.id.rightBtn).let {
            it.setOnClickListener { view ->
                onRightClick(view)
            }
        }


        findViewById<AppCompatImageView>(R.id.leftBtn).let {
            it.setOnClickListener { view ->
                onLeftClick(view)
            }
        }


        //Init status bar
        immersionBar = ImmersionBar.with(this).statusBarColor(android.R.color.white).statusBarDarkFont(true, 0.3F).fitsSystemWindows(true).keyboardEnable(true)
        // keyboardEnable(true) lets the bar library adjust the layout when the soft keyboard
        // opens.
        immersionBar?.init()

        //init lyric content
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@InputLyricActivity, LinearLayoutManager.VERTICAL, false)
            adapter = this@InputLyricActivity.adapter
        }
    }

    /**
     * setTheme runs before setContentView so the theme applies to the inflated layout, and
     * initData needs the layout for randomBtnContainer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Portrait is requested on every API level except exactly Android 8.0 (O), where
        // orientation is left unspecified.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setTheme(VeServices.getInstance().themeResId)
        setContentView(R.layout.video_editor_input_lyric_activity)
        initViews()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.run {
            destroy()
        }
        // Also unregisters here in case the activity is destroyed without the listener having been
        // removed.
        keyboardHelper?.removeListener(keyboardListener)
    }

    /**
     * The keyboard listener is registered only while the activity is resumed. Pausing also ends
     * the active row and hides the keyboard.
     */
    override fun onPause() {
        super.onPause()
        keyboardHelper?.removeListener(keyboardListener)
        clearEditorFocus()
        hideSoftInput(this)
    }

    override fun onResume() {
        super.onResume()
        // The watcher is created once on the root layout and then reused on each resume.
        if (null == keyboardHelper) {
            keyboardHelper = SoftKeyboardWatcher(findViewById<LinearLayout>(R.id.rootView))
        }
        keyboardHelper?.addListener(keyboardListener)
    }

    /**
     * lyricList is returned as the result itself; the cast holds because it is declared as an
     * ArrayList.
     */
    private fun submitResult() {
        hideSoftInput(this)
        val inputList = lyricList
        val data = Intent().apply {
            putParcelableArrayListExtra(KEY_CONTENT_LIST, inputList as ArrayList)
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Ends the active row: hides the counter and clear button and detaches the watcher, so later
     * text changes in that row are not written back. It does nothing when no row is active.
     */
    private fun clearEditorFocus() {
        lengthView?.run {
            visibility = View.GONE
            text = ""
            lengthView = null
        }
        clearView?.run {
            visibility = View.GONE
            clearView = null
        }
        editText?.run {
            if (isFocusable) {
                clearFocus()
            }
            removeTextChangedListener(textWatcher)
            editText = null
        }
    }
}
