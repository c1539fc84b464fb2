/*
 * Lets the user fill one string input of a template, through a date or time picker dialog or, for
 * other string types, through InputStringActivity. Binding seeds value from the first dropdown
 * entry, and a randomized bean first has that entry replaced with a random loaded line; showValue
 * then copies value into the view. Clicks go through AdsInterceptor when the bean asks for an ad,
 * and each path that accepts a new value calls onInputReady, then dispatchInputChangeEvent.
 */
package com.ai.material.videoeditor3.ui.component

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ai.material.videoeditor3.R
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.ui.InputStringActivity
import com.yy.bi.videoeditor.utils.shouldShowAd
import com.yy.bi.videoeditor.utils.TextWrapUtils
import com.yy.bi.videoeditor.utils.loadTexts
import com.yy.bi.videoeditor.utils.shouldRandomize

import app.log.Logger

import java.util.Calendar
import java.util.Locale

import saveme.Save

open class InputStringComponent(
    context: Context,
    container: ViewGroup
) : BaseInputComponent<String>(context, container) {

    /**
     * Text queued for the editor; onResume passes it to applyPendingValue, which clears it.
     */
    private var pendingValue: String? = null

    /**
     * Null means nothing has been chosen yet, which makes onBindInput seed it from the dropdown.
     */
    @Save
    @JvmField
    var value: String? = null

    private var titleView: TextView? = null
    var valueView: TextView? = null

    /**
     * Last picked date, so the dialog reopens on it; the fields stay at -1 until the first opening
     * seeds them from today.
     */
    private var pickerYear = -1
    private var pickerMonth = -1
    private var pickerDay = -1

    private var pickerHour = -1
    private var pickerMinute = -1

    private val adsInterceptor by lazy {
        AdsInterceptor(this, context)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.video_editor_3_input_string, container, false)
        titleView = view.findViewById(R.id.title_tv)
        valueView = view.findViewById(R.id.value_et)
        return view
    }

    override fun initViews() {
        val clickListener = View.OnClickListener {
            onViewClicked(it)
        }
        valueView?.setOnClickListener(clickListener)
        titleView?.setOnClickListener(clickListener)
    }

    override fun onBindInput(bean: InputBean) {
        if (bean.shouldShowAd()) {
            adsInterceptor.bindBean(bean)
        }
        updateTitleText(bean)
        valueView?.apply {
            hint = bean.tips
        }
        // With no value, the first dropdown name is taken. A randomized bean first gets that name
        // replaced and also dispatches a change, while a plain one only shows it. An empty
        // dropdown throws on get(0); the exception is logged and value stays null.
        if (value == null) {
            val randomize = bean.shouldRandomize
            if (randomize) {
                resetBeanNameFromFile(bean)
            }
            try {
                if (randomize) {
                    value = bean.dropdown.get(0).name
                    onInputReady()
                    dispatchInputChangeEvent()
                } else {
                    value = bean.dropdown.get(0).name
                    onInputReady()
                }
            } catch (e: Exception) {
                Logger.e(TAG, "InputStringComponent initData failed", e)
            }
        } else {
            onInputReady()
            dispatchInputChangeEvent()
        }
    }

    override fun onInputReady() {
        showValue(value)
    }

    /**
     * Fails only when validation is not ignored and getCurrentValue is null or empty; the bean's
     * tips double as the toast text.
     */
    override fun isValidInput(showTip: Boolean): Boolean {
        if (inputBean.ignoreValid) {
            return true
        }
        val currentValue = getCurrentValue()
        if (currentValue.isNullOrEmpty()) {
            if (showTip) {
                VeServices.getInstance().toast.showText(inputBean.tips)
            }
            return false
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // Posting defers the editor launch to a later message on the root view's queue instead of
        // running it inside onResume.
        pendingValue?.let {
            rootView.post {
                applyPendingValue(it)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Both request codes of this component are consumed, but only a RESULT_OK reply to
        // instanceId replaces the value; secondaryId replies and cancellations return true without
        // any change.
        if (requestCode == instanceId || requestCode == secondaryId) {
            if (requestCode == instanceId && resultCode == Activity.RESULT_OK) {
                value = InputStringActivity.getContentFromIntent(data)
                onInputReady()
                dispatchInputChangeEvent()
            }
            return true
        }
        return false
    }

    /**
     * On the ad path, AdsInterceptor's onUnlock is what opens the editor.
     */
    private fun onViewClicked(view: View) {
        if (inputBean.shouldShowAd()) {
            adsInterceptor.showAd(view, inputBean.stringType)
        } else {
            launchInputEditor()
        }
    }

    /**
     * Date and time types open a picker dialog; every other type refreshes the title and opens
     * InputStringActivity prefilled with the current value.
     */
    fun launchInputEditor() {
        if (inputBean.stringType == InputBean.ST_DATE) {
            showDatePicker()
        } else if (inputBean.stringType == InputBean.ST_TIME) {
            showTimePicker()
        } else {
            updateTitleText(inputBean)
            openInputActivity(getCurrentValue())
        }
    }

    fun applyPendingValue(text: String) {
        openInputActivity(text)
        pendingValue = null
    }

    private fun openInputActivity(text: String?) {
        InputStringActivity.start(
            fragment,
            inputBean,
            text,
            instanceId,
            materialId,
            materialName,
            inputResourcePath
        )
    }

    private fun showDatePicker() {
        val activity = fragment.activity ?: return
        if (pickerYear < 0) {
            val calendar = Calendar.getInstance()
            pickerYear = calendar.get(Calendar.YEAR)
            pickerMonth = calendar.get(Calendar.MONTH)
            pickerDay = calendar.get(Calendar.DAY_OF_MONTH)
        }
        DatePickerDialog(
            activity,
            R.style.VideoEditorTheme_DatePickerDialog,
            { _, year, month, dayOfMonth ->
                pickerYear = year
                pickerMonth = month
                pickerDay = dayOfMonth
                // Picker months are zero-based, so month 0 is written as 01, and every field is
                // padded to two digits.
                value = String.format(Locale.US, "%02d-%02d-%02d", year, month + 1, dayOfMonth)
                onInputReady()
                dispatchInputChangeEvent()
            },
            pickerYear,
            pickerMonth,
            pickerDay
        ).show()
    }

    private fun showTimePicker() {
        val activity = fragment.activity ?: return
        if (pickerHour < 0) {
            val calendar = Calendar.getInstance()
            pickerHour = calendar.get(Calendar.HOUR_OF_DAY)
            pickerMinute = calendar.get(Calendar.MINUTE)
        }
        TimePickerDialog(
            activity,
            R.style.VideoEditorTheme_DatePickerDialog,
            { _, hourOfDay, minute ->
                pickerHour = hourOfDay
                pickerMinute = minute
                // The dialog's last argument selects the 24-hour clock, so hour 9 and minute 5
                // give 09:05.
                value = String.format(Locale.US, "%02d:%02d", hourOfDay, minute)
                onInputReady()
                dispatchInputChangeEvent()
            },
            pickerHour,
            pickerMinute,
            true
        ).show()
    }

    /**
     * A null or empty value falls back to the value view's text, so with value empty and the view
     * showing abc the result is abc.
     */
    open fun getCurrentValue(): String? {
        return value?.takeIf { it.isNotEmpty() } ?: valueView?.text.toString()
    }

    open fun showValue(text: String?) {
        valueView?.text = text
    }

    /**
     * With ads enabled, the title shows the watch-ad unlock string while the string interceptor's
     * onCompress returns true for the bean, and the plain title otherwise.
     */
    private fun updateTitleText(bean: InputBean) {
        if (!inputBean.shouldShowAd()) {
            titleView?.text = inputBean.title
        } else {
            val title = if (VeServices.getInstance().stringInterceptor.onCompress(bean)) {
                getString2(R.string.watch_ad_unlock)
            } else {
                inputBean.title
            }
            titleView?.text = title
        }
    }

    fun resetBeanNameFromFile(bean: InputBean) {
        try {
            val raw = loadTexts(bean, inputResourcePath)
            if (raw.isNotEmpty()) {
                // With 3 lines, Math.random() * 3 lies in [0, 3), so the index is 0, 1 or 2.
                val index = (Math.random() * raw.size).toInt()
                bean.dropdown.get(0).name = wrapText(bean, raw.get(index))
            }
        } catch (e: Exception) {
            Logger.d(TAG, "resetBeanNameWithFile fail", e)
        }
    }

    private fun wrapText(bean: InputBean, text: String): String {
        // Wraps only multiline beans with a positive autoWrapLength and longer text: with
        // autoWrapLength 10, a 25-character line is wrapped and a 10-character one is kept.
        return if (bean.multiline == 1 && bean.autoWrapLength > 0 && text.length > bean.autoWrapLength) {
            TextWrapUtils.wrap(text, bean.autoWrapLength)
        } else {
            text
        }
    }

    open fun setPendingValue(text: String?) {
        pendingValue = text
    }

    companion object {
        private const val TAG = "InputStringComponent"
    }
}
