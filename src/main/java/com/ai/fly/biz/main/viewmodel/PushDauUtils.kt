/*
 * Sends push-open DAU statistics at most once per calendar day. reportDauDelayed runs reportDau
 * two seconds later off the caller, which stops if today's date is already stored; otherwise it
 * sends a calendar or share event when one applies, always sends a push-tag event, and then stores
 * today's date. The date is kept as a yyyyMMdd string in shared preferences and compared as text.
 */
package com.ai.fly.biz.main.viewmodel

import android.content.Intent
import com.ai.bfly.calendar.CalendarService
import com.ai.fly.R
import com.ai.fly.biz.material.edit.SystemSendToHelper
import com.dralavo.commonutil.thread.ThreadUtil
import com.dralavo.commonutil.util.SharedPrefs
import com.melvirex.vfly.PushService
import app.log.Logger
import app.stats.StatisticsReporter2
import tv.athena.core.axis.Axis
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object PushDauUtils {

    private fun isSameDayAsLastReport(): Boolean {
        // Locale.US keeps the digits plain ASCII so stored and freshly formatted strings compare
        // equal on any device locale; the day boundary follows the device time zone.
        val sf = SimpleDateFormat("yyyyMMdd", Locale.US)
        val now = sf.format(Date())
        return now == SharedPrefs.getString(R.string.pre_key_report_push_dau_date)
    }

    // 去掉 push 标记和 "action=" 后，取第一个 "&" 之后的部分
    private fun extractActionValue(action: String?): String? {
        if (action == null) return action
        var actionValue = action.replace("&action_tag=push", "")
            .replace("action=", "")
        // Example: "action=foo&bar=1&action_tag=push" becomes "foo&bar=1" after the replaces, the
        // first "&" is at 3, and the result is "bar=1".
        var indexOf = actionValue.indexOf("&")
        val length = actionValue.length
        // With no "&", or "&" as the last character, the string is returned unchanged, so "foo&"
        // stays "foo&".
        if (indexOf >= 0 && ++indexOf < length) {
            actionValue = actionValue.substring(indexOf, length)
        }
        return actionValue
    }

    /**
     * 统计Push点击的DAU
     */
    fun reportDauDelayed(intent: Intent?) {
        ThreadUtil.submitDelayed({
            reportDau(intent)
        }, 2000)
    }

    /** 统计Push点击的DAU */
    private fun reportDau(intent: Intent?) {
        if (isSameDayAsLastReport()) {
            Logger.info("DauDateUtils", "同一天:true")
            return
        }

        reportCalendarTag(intent)

        reportPushTag(intent)

        // 每天只上报一次：保存当天日期
        saveTodayDate()
    }

    private fun reportCalendarTag(intent: Intent?) {
        val action = intent?.getStringExtra("action")
        // True only when action is non-null and the calendar service is present and reports the
        // tag; a null from either lookup compares as false.
        val hasCalendarTag = action?.let {
            Axis.getService(CalendarService::class.java)?.hasIndiaFestivalReminderTag(it)
        } == true
        Logger.info("DauDateUtils", "action = $action，hasCalendarTag:$hasCalendarTag")
        val params = intent?.let { SystemSendToHelper.parseSendToParams(it) }
        val mapValue = HashMap<String, String>()
        // Share-to params take priority: key1 is "2" even when the calendar tag is also present,
        // and "1" only for the calendar-only case.
        if (params != null) {
            mapValue["key1"] = "2"
        } else if (hasCalendarTag) {
            //日历push模块
            mapValue["key1"] = "1"
        }
        // The event fires only when one of the two cases holds, so key1 is always set when it is
        // sent.
        if (hasCalendarTag || params != null) {
            Logger.info("DauDateUtils", "action = $action，hasCalendarTag:$hasCalendarTag,第三方分享：${params != null}")
            StatisticsReporter2.getInstance().onEventWithParams("10001", "0001", mapValue)
        }
    }

    private fun reportPushTag(intent: Intent?) {
        val action = intent?.getStringExtra("action")
        // A registered PushService decides; if it is absent, or action is null, the elvis branch
        // applies, giving false for a null action and otherwise a plain substring check.
        val hasPushTag = Axis.getService(PushService::class.java)?.let {
            action?.let { nonNullAction -> it.actionHasPushTag(nonNullAction) }
        } ?: if (action == null) {
            false
        } else {
            action.contains("action_tag=push")
        }
        val mapValue = HashMap<String, String>()
        // A null action is sent as an empty string.
        mapValue["action"] = extractActionValue(action) ?: ""
        mapValue["hasPushTag"] = if (hasPushTag) "Yes" else "No"
        Logger.info("DauDateUtils", "onEvent.$mapValue")
        StatisticsReporter2.getInstance().onEventWithParams("ReportPushDAUEvent", "", mapValue)
    }

    private fun saveTodayDate() {
        val sf = SimpleDateFormat("yyyyMMdd", Locale.US)
        val today = sf.format(Date())
        // Runs only after both reports return, so an exception in either skips the save and a
        // later call will try again.
        SharedPrefs.putString(R.string.pre_key_report_push_dau_date, today)
    }
}
