/*
 * Chains two dialogs into a single date-and-time pick. show() opens a DateDialogFragment at the
 * day held in calendar. Its callback writes the chosen day into that calendar and opens a
 * TimeDialogFragment. The time callback writes the hour and minute, clears seconds and
 * milliseconds, and passes calendar.getTime() to the listener. The one Calendar is state shared
 * across both steps and across repeated shows, and DatePickerBuilder configures this very
 * instance.
 */
package com.dralavo.widget.datepicker;

import androidx.fragment.app.FragmentManager;

import java.util.Calendar;
import java.util.Date;

/**
 * Date and time picker: the day is picked first, then the time of that day; the listener gets
 * both as one Date (seconds zeroed).
 */
public class DatePickerDialogs {

    private final FragmentManager fragmentManager;
    /**
     * Starts at the current time, and setDate overwrites it; it carries the running result from
     * the first dialog to the second.
     */
    private final Calendar calendar = Calendar.getInstance();
    private boolean is24HourTime;
    private int themeColor;
    private OnDatePickedListener listener;

    DatePickerDialogs(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void show() {
        DateDialogFragment dateFragment = new DateDialogFragment();
        dateFragment.year = calendar.get(Calendar.YEAR);
        dateFragment.month = calendar.get(Calendar.MONTH);
        dateFragment.day = calendar.get(Calendar.DAY_OF_MONTH);
        dateFragment.themeColor = themeColor;
        dateFragment.listener = new DateDialogFragment.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int month, int day) {
                // Only year, month and day change, so the time fields still hold the earlier time
                // and the time picker opens there. If the time dialog is then dismissed, the new
                // day stays in calendar and the next show() starts from it.
                calendar.set(year, month, day);
                showTimePicker();
            }
        };
        dateFragment.show(fragmentManager, DatePickerDialogs.class.getSimpleName());
    }

    private void showTimePicker() {
        TimeDialogFragment timeFragment = new TimeDialogFragment();
        timeFragment.hour = calendar.get(Calendar.HOUR_OF_DAY);
        timeFragment.minute = calendar.get(Calendar.MINUTE);
        timeFragment.is24HourTime = is24HourTime;
        timeFragment.themeColor = themeColor;
        timeFragment.listener = new TimeDialogFragment.OnTimeSetListener() {
            @Override
            public void onTimeSet(int hourOfDay, int minute) {
                // Example: with calendar at 14:37:12.500, picking 09:05 yields 09:05:00.000 on the
                // chosen day.
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if (listener != null) {
                    listener.onDatePicked(calendar.getTime());
                }
            }
        };
        // Both steps use the same fragment tag.
        timeFragment.show(fragmentManager, DatePickerDialogs.class.getSimpleName());
    }

    public static class DatePickerBuilder {
        private final DatePickerDialogs dialogs;

        public DatePickerBuilder(FragmentManager fragmentManager) {
            dialogs = new DatePickerDialogs(fragmentManager);
        }

        /** The date and time the picker starts at; null keeps the current time. */
        public DatePickerBuilder setDate(Date date) {
            if (date != null) {
                dialogs.calendar.setTime(date);
            }
            return this;
        }

        public DatePickerBuilder setIs24HourTime(boolean is24HourTime) {
            dialogs.is24HourTime = is24HourTime;
            return this;
        }

        /** Colour of the dialogs' buttons. */
        public DatePickerBuilder setThemeColor(int color) {
            dialogs.themeColor = color;
            return this;
        }

        public DatePickerBuilder setOnDatePickedListener(OnDatePickedListener listener) {
            dialogs.listener = listener;
            return this;
        }

        public DatePickerDialogs build() {
            // Returns the instance the setters have been writing to, not a copy, so later setter
            // calls still change it.
            return dialogs;
        }
    }
}
