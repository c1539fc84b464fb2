// Stand-in for com.bigkoo.pickerview.builder.TimePickerBuilder (Android-PickerView, not served by the registry):
// collects the time picker's settings and builds the TimePickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {

    public final Context context;
    public final OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    public CustomListener customListener;
    public int layoutRes;
    /** Shown wheels: year, month, day, hour, minute, second. */
    public boolean[] type = {true, true, true, false, false, false};
    public String[] labels = {"", "", "", "", "", ""};
    public int textColorOut = 0xffa8a8a8;
    public int textColorCenter = 0xff2a2a2a;
    public int dividerColor = 0xffd5d5d5;
    public int itemCount = 9;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    /**
     * This stays null unless setDecorView is called, and then TimePickerView.show has no view to
     * add the picker to. The library falls back to the activity's content view instead.
     */
    public ViewGroup decorView;
    /**
     * Nothing in this stub reads this flag, so the picker never shows as a dialog, unlike the
     * library, which wraps it in a Dialog when the flag is true.
     */
    public boolean dialog;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.timeSelectListener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setLayoutRes(int layoutRes, CustomListener customListener) {
        this.layoutRes = layoutRes;
        this.customListener = customListener;
        return this;
    }

    public TimePickerBuilder setLabels(String year, String month, String day, String hours, String minutes, String seconds) {
        this.labels = new String[]{year, month, day, hours, minutes, seconds};
        return this;
    }

    public TimePickerBuilder setTextColorOut(int color) {
        this.textColorOut = color;
        return this;
    }

    public TimePickerBuilder setTextColor(int color) {
        this.textColorCenter = color;
        return this;
    }

    public TimePickerBuilder setDividerColor(int color) {
        this.dividerColor = color;
        return this;
    }

    public TimePickerBuilder setItemCount(int itemCount) {
        this.itemCount = itemCount;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder setOnTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        this.timeSelectChangeListener = listener;
        return this;
    }

    public TimePickerBuilder setRangeDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    /** The view the picker is shown in when it is no dialog. */
    public TimePickerBuilder setDecorView(ViewGroup decorView) {
        this.decorView = decorView;
        return this;
    }

    public TimePickerBuilder isDialog(boolean dialog) {
        this.dialog = dialog;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
