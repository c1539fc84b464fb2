/*
 * Counterpart of DateDialogs for a time of day. TimeBuilder writes its settings straight into one
 * TimeDialogFragment, and build() pairs that fragment with the FragmentManager so show() can add
 * it under this class's simple name. themeColor is never set here, so the theme's button colour
 * stays. Hour and minute default to 0, so a picker built without them opens at midnight.
 */
package com.dralavo.widget.datepicker;

import androidx.fragment.app.FragmentManager;

/**
 * A time picker built with TimeBuilder and shown over the given FragmentManager.
 */
public class TimeDialogs {

    private final FragmentManager fragmentManager;
    private final TimeDialogFragment fragment;

    TimeDialogs(FragmentManager fragmentManager, TimeDialogFragment fragment) {
        this.fragmentManager = fragmentManager;
        this.fragment = fragment;
    }

    public void show() {
        fragment.show(fragmentManager, TimeDialogs.class.getSimpleName());
    }

    public static class TimeBuilder {
        private final FragmentManager fragmentManager;
        /**
         * Every setter writes into this fragment, and build() hands over this same fragment.
         */
        private final TimeDialogFragment fragment = new TimeDialogFragment();

        public TimeBuilder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public TimeBuilder setIs24HourTime(boolean is24HourTime) {
            fragment.is24HourTime = is24HourTime;
            return this;
        }

        /**
         * Hour of day, 0 to 23.
         */
        public TimeBuilder setHour(int hour) {
            fragment.hour = hour;
            return this;
        }

        public TimeBuilder setMinute(int minute) {
            fragment.minute = minute;
            return this;
        }

        public TimeBuilder setOnTimeSetListener(TimeDialogFragment.OnTimeSetListener listener) {
            fragment.listener = listener;
            return this;
        }

        public TimeDialogs build() {
            return new TimeDialogs(fragmentManager, fragment);
        }
    }
}
