/*
 * Builds a DateDialogFragment one setting at a time and shows it. Each DateBuilder setter writes
 * straight into a single fragment, and build() pairs that same fragment with the FragmentManager
 * so show() can add it. No theme colour is set here, so the fragment's colour stays 0 and
 * tintButtons keeps the theme's buttons.
 */
package com.dralavo.widget.datepicker;

import androidx.fragment.app.FragmentManager;

/**
 * A day picker built with DateBuilder and shown over the given FragmentManager.
 */
public class DateDialogs {

    private final FragmentManager fragmentManager;
    private final DateDialogFragment fragment;

    DateDialogs(FragmentManager fragmentManager, DateDialogFragment fragment) {
        this.fragmentManager = fragmentManager;
        this.fragment = fragment;
    }

    public void show() {
        // The class's simple name serves as the fragment tag.
        fragment.show(fragmentManager, DateDialogs.class.getSimpleName());
    }

    public static class DateBuilder {
        private final FragmentManager fragmentManager;
        /**
         * Created together with the builder and changed by every setter, so a setting made after
         * build() still reaches the built dialog if it comes before show().
         */
        private final DateDialogFragment fragment = new DateDialogFragment();

        public DateBuilder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public DateBuilder setYear(int year) {
            fragment.year = year;
            return this;
        }

        /** Zero-based month, as in Calendar. */
        public DateBuilder setMonth(int month) {
            fragment.month = month;
            return this;
        }

        /**
         * Day of month; a year, month or day left unset stays 0.
         */
        public DateBuilder setDay(int day) {
            fragment.day = day;
            return this;
        }

        public DateBuilder setOnDateSetListener(DateDialogFragment.OnDateSetListener listener) {
            fragment.listener = listener;
            return this;
        }

        public DateDialogs build() {
            return new DateDialogs(fragmentManager, fragment);
        }
    }
}
