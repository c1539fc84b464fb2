// Stand-in for com.haibin.calendarview.CalendarView (CalendarView library, not served by the registry):
// only the day-selection listener the app implements.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CalendarView extends FrameLayout {

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnCalendarSelectListener {
        /** A day outside the allowed range was tapped. */
        void onCalendarOutOfRange(Calendar calendar);

        /** A day was selected, by a tap when isClick. */
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }
}
