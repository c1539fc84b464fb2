/*
 * A dialog for adding a custom festival reminder. The user types a name and picks month, day, hour
 * and minute on an embedded wheel picker, while arrow buttons change the year within the current
 * year up to five years ahead. Every wheel change and arrow press goes through updateSelectedDate,
 * which keeps selectedDate and the year label in step. On Add, the text is checked and the wheel
 * value is committed, and then a Festival wrapped in a FestivalSection goes to the SectionListener
 * given to show.
 */
package com.ai.bfly.calendar.custom

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import app.stats.StatisticsReporter2

import com.ai.bfly.calendar.custom.bean.FestivalSection
import com.ai.bfly.festival.Festival
import com.ai.fly.biz.base.BizBaseDialogFragment
import com.bi.basesdk.AppService
import com.bigkoo.pickerview.view.TimePickerView
import com.dralavo.commonutil.util.KeyboardUtil
import tv.athena.util.toast.ToastUtil
import com.haibin.calendarview.R

import kotlinx.android.synthetic.main.calendar_pickerview.*
import kotlinx.android.synthetic.main.fagment_add_calendar.*

import com.bigkoo.pickerview.builder.TimePickerBuilder

import java.util.Calendar
import java.util.Date
import java.util.Locale

import tv.athena.core.axis.Axis

class CalendarAddDialogFragment : BizBaseDialogFragment(), View.OnClickListener {

    /**
     * initPicker sets these bounds; updateArrowVisibility compares the shown year against them to
     * hide an arrow at either end.
     */
    var minYear: Int = 0
    var maxYear: Int = 0
    private var listener: SectionListener? = null
    private var pickerView: TimePickerView? = null
    /**
     * This value is read by the arrow handlers and by addFestivalReminder; updateSelectedDate sets
     * it from the picker callbacks and the arrows.
     */
    private var selectedDate: Date? = null

    /**
     * The window is centred with a transparent background, so only the layout's own background
     * shows around the content.
     */
    public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            window.setWindowAnimations(R.style.CalendarAddDialogStyle)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return dialog
    }


    override fun getRootLayoutId(): Int {
        return R.layout.fagment_add_calendar
    }

    /**
     * The window exists by this point, so the dialog width can be widened to the full screen while
     * its height wraps the content.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = dialog ?: return
        val window = dialog.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun initListener() {
        super.initListener()
        closeIv.setOnClickListener(this)
        addTv.setOnClickListener(this)
        leftArrowIv.setOnClickListener(this)
        rightArrowIv.setOnClickListener(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initPicker()
        nameEt.requestFocus()
    }

    /**
     * Builds the wheel picker inside calendarSelFl, starting at the current moment. Its range runs
     * from now to 31 December of the current year plus five.
     */
    private fun initPicker() {

        val start = Calendar.getInstance()

        val end = Calendar.getInstance()
        val selected = Calendar.getInstance()
        minYear = Calendar.getInstance().get(Calendar.YEAR)
        // For a current year Y, the range ends in year Y+5; month index 11 is December because
        // Calendar months count from zero.
        maxYear = selected.get(Calendar.YEAR) + 5
        selected.set(maxYear, 11, 31)


        // 时间选择器 ，自定义布局
        pickerView = TimePickerBuilder(activity) { date, v ->
            updateSelectedDate(date)
        }
                // 年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(booleanArrayOf(false, true, true, true, true, false))
                .setLayoutRes(R.layout.calendar_pickerview) {
                }
                .setLabels("", "", "", "", "", "")
                .setTextColorOut(Color.DKGRAY)
                .setItemCount(20)
                .setDate(start)
                .setOnTimeSelectChangeListener { date ->
                    updateSelectedDate(date)
                }
                .setRangeDate(end, selected)
                .setDecorView(calendarSelFl)
                .setDividerColor(Color.TRANSPARENT)
                .setTextColor(resources.getColor(R.color.calendar_day_ff6c1d))
                .isDialog(false)
                .build()

        // The picker is embedded in the dialog, so the back key must not cancel the picker on its
        // own.
        pickerView?.setKeyBackCancelable(false)
        pickerView?.show(calendarSelFl, false)
        // The seconds and year columns are hidden because the year is shown in calendarYearTv and
        // changed with the arrows.
        secondTv.visibility = View.GONE
        yearTv.visibility = View.GONE

        // This sets selectedDate and the arrow state before the user touches anything.
        updateSelectedDate(Calendar.getInstance().getTime())
    }

    override fun onClick(view: View?) {
        when (view) {
            closeIv -> {
                KeyboardUtil.hideKeyboard(activity, nameEt)
                dismiss()
            }
            addTv -> {
                // A blank name shows a toast and leaves the dialog open.
                val name = nameEt.text.toString().trim()
                if (name.isBlank()) {
                    ToastUtil.showMessage("please set name")
                    return
                }
                StatisticsReporter2.getInstance().onEventWithParams("10010", "0003", null)
                // returnData fires the picker's select callback, so selectedDate holds the wheel's
                // value before addFestivalReminder reads it; this order matters.
                pickerView?.returnData()
                addFestivalReminder()
                dismiss()
            }
            leftArrowIv -> {

                // This works on a copy of the selected date, moves it back one year and then
                // pushes it to both the picker and the label.
                val c = Calendar.getInstance().also {
                    it.time = selectedDate
                    val y = (it.get(Calendar.YEAR) - 1)
                    setYearKeepingDay(it, y)
                }
                pickerView?.setDate(c)
                updateSelectedDate(c.time)
            }
            rightArrowIv -> {

                val c = Calendar.getInstance().also {
                    it.time = selectedDate
                    val y = (it.get(Calendar.YEAR) + 1)
                    setYearKeepingDay(it, y)
                }
                pickerView?.setDate(c)
                updateSelectedDate(c.time)
            }
            else -> {
            }
        }
    }

    fun setListener(listener: SectionListener?) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun addFestivalReminder(){
        val listener  = listener?:return
        val name =  nameEt.text.toString().trim()
        val dateLong = selectedDate?.time ?: 0L
        if (!TextUtils.isEmpty(name) && dateLong > 0L) {
            val f = Festival(name, buildReminderText(name), dateLong)
            val section = FestivalSection(f)
            f.isCustom = true
            f.isActive = true
            section.isChecked = false
            section.header = f.yearMonthLabel
            listener.onSectionSelected(section)
        }
    }

    /**
     * This changes only the year. A 29 February moved into a year that is not a leap year is
     * pinned to 28 February; otherwise the lenient Calendar would roll it to 1 March.
     */
    private fun setYearKeepingDay(c: Calendar, y: Int) {
        val m = c.get(Calendar.MONTH)
        if (m == Calendar.FEBRUARY) {
            if (c.get(Calendar.DAY_OF_MONTH) == 29 && !isLeapYear(y)) { //闰年2月份切换到平年时 防止时间错乱
                c.set(Calendar.YEAR, y)
                c.set(Calendar.MONTH, m)
                c.set(Calendar.DAY_OF_MONTH, 28)
            } else {
                c.set(Calendar.YEAR, y)
            }
        } else {
            c.set(Calendar.YEAR, y)
        }
    }

    /**
     * This is the Gregorian rule: 1900 is not a leap year, 2000 is, and 2024 is.
     */
    private fun isLeapYear(year: Int): Boolean {
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0
    }

    /**
     * A null date is still stored, but the label and the arrows are updated only for a non-null
     * date.
     */
    private fun updateSelectedDate(date: Date?) {
        this.selectedDate = date
        date?.let {
            val c = Calendar.getInstance()
            c.time = date
            val year = c.get(Calendar.YEAR)
            calendarYearTv.text = year.toString()
            //year 左右箭头的隐藏状态需要手动设置
            updateArrowVisibility(year)
        }
    }

    /**
     * Only the first matching branch runs. A year strictly between the bounds makes both arrows
     * visible and clickable again.
     */
    private fun updateArrowVisibility(year: Int) {
        if (year == minYear) {
            leftArrowIv.visibility = View.INVISIBLE
            leftArrowIv.isClickable = false
        } else if (year == maxYear) {
            rightArrowIv.visibility = View.INVISIBLE
            rightArrowIv.isClickable = false
        } else {
            leftArrowIv.visibility = View.VISIBLE
            rightArrowIv.visibility = View.VISIBLE
            leftArrowIv.isClickable = true
            rightArrowIv.isClickable = true
        }
    }

    /**
     * Builds the share text from the festival name, the app name (with a fixed fallback when no
     * AppService is found) and a link chosen by the package flags, or an empty string if no flag
     * matches. Locale.US keeps the formatting the same on any device locale.
     */
    private fun buildReminderText(name: String): String {


        val app = Axis.getService(AppService::class.java)
        val appName = app?.appName() ?: "SampleApp"
        val isVFly = app?.isVFlyPkg() == true
        val url = if (isVFly) "https://api.greeting-host.example/?action=main/main&ext_target_tab=tab_home"
        else if (app?.isIFlyPkg() == true || app?.isNoizzPkg() == true) "https://p.greeting-app.example/?action=main/main&ext_target_tab=tab_home"
        else ""
        return String.format(Locale.US, "Today is %s !! Come to %s and make greeting video! \n %s", name, appName, url)
    }

    companion object {

        @JvmStatic
        fun show(fragmentManager: FragmentManager, listener: SectionListener) {
            // The listener is attached before show, so an Add press always has a target.
            CalendarAddDialogFragment().apply {
                setListener(listener)
                show(fragmentManager, "CalendarAddDialogFragment")
            }
        }
    }
}
