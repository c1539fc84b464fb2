// Stand-in for com.haibin.calendarview.Calendar (CalendarView library, not served by the registry):
// one day of the calendar with its marks (schemes), only the members the app calls.
package com.haibin.calendarview;

import java.io.Serializable;
import java.util.List;

public class Calendar implements Serializable {

    private int year;
    private int month;
    private int day;
    private boolean currentDay;
    private boolean currentMonth;
    private List<Scheme> schemes;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /** 1-based month. */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public List<Scheme> getSchemes() {
        return schemes;
    }

    /** A mark on a day; the app tells marks apart by type. */
    public static final class Scheme implements Serializable {
        private int type;

        public Scheme(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
