// Stand-in for com.bigkoo.pickerview.view.TimePickerView (Android-PickerView, not served by the registry):
// wheels for year, month, day, hour, minute and second (views with those ids in the builder's layout), kept
// inside the builder's date range, shown inside the builder's decor view.
package com.bigkoo.pickerview.view;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerView {

    private static final String[] WHEEL_IDS = {"year", "month", "day", "hour", "min", "second"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder options;
    private final View rootView;
    private final WheelView[] wheels = new WheelView[WHEEL_IDS.length];
    private final Calendar current = Calendar.getInstance();
    private boolean keyBackCancelable = true;
    private View clickView;
    private boolean updating;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        // The builder's layoutRes is inflated even when no custom listener is set, so a builder
        // that never called setLayoutRes has no layout to inflate here. The library instead falls
        // back to its own built-in picker layout in that case.
        rootView = LayoutInflater.from(options.context).inflate(options.layoutRes, options.decorView, false);
        if (options.customListener != null) {
            options.customListener.customLayout(rootView);
        }
        String packageName = options.context.getPackageName();
        for (int i = 0; i < WHEEL_IDS.length; i++) {
            int id = options.context.getResources().getIdentifier(WHEEL_IDS[i], "id", packageName);
            View view = id == 0 ? null : rootView.findViewById(id);
            if (view instanceof WheelView) {
                final WheelView wheel = (WheelView) view;
                wheels[i] = wheel;
                // Only the two text colours reach the wheels. The builder's labels, divider colour
                // and item count are never applied here, whereas the library sets all of them on
                // its wheels.
                wheel.setTextColorOut(options.textColorOut);
                wheel.setTextColorCenter(options.textColorCenter);
                wheel.setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
                wheel.setOnItemSelectedListener(index -> onWheelChanged());
            }
        }
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && keyBackCancelable) {
                dismiss();
                return true;
            }
            return false;
        });
        setDate(options.date != null ? options.date : Calendar.getInstance());
    }

    public void setDate(Calendar date) {
        current.setTimeInMillis(date.getTimeInMillis());
        clampToRange();
        refreshWheels();
    }

    public void setKeyBackCancelable(boolean cancelable) {
        keyBackCancelable = cancelable;
    }

    /** Shows the picker in the decor view; v is handed to the select listener with the picked time. */
    public void show(View v, boolean withAnim) {
        clickView = v;
        if (rootView.getParent() == null && options.decorView != null) {
            options.decorView.addView(rootView);
        }
        rootView.requestFocus();
    }

    /**
     * The view is removed at once, with no exit animation and no dismiss listener, both of which
     * the library provides.
     */
    public void dismiss() {
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    /** Hands the picked time to the select listener. */
    public void returnData() {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(current.getTime(), clickView);
        }
    }

    private void onWheelChanged() {
        if (updating) {
            return;
        }
        Calendar picked = Calendar.getInstance();
        picked.clear();
        int year = wheelValue(0, current.get(Calendar.YEAR));
        int month = wheelValue(1, current.get(Calendar.MONTH) + 1) - 1;
        picked.set(year, month, 1);
        int day = Math.min(wheelValue(2, current.get(Calendar.DAY_OF_MONTH)), picked.getActualMaximum(Calendar.DAY_OF_MONTH));
        picked.set(year, month, day, wheelValue(3, current.get(Calendar.HOUR_OF_DAY)),
                wheelValue(4, current.get(Calendar.MINUTE)), wheelValue(5, current.get(Calendar.SECOND)));
        current.setTimeInMillis(picked.getTimeInMillis());
        clampToRange();
        refreshWheels();
        if (options.timeSelectChangeListener != null) {
            options.timeSelectChangeListener.onTimeSelectChanged(current.getTime());
        }
    }

    private int wheelValue(int index, int fallback) {
        WheelView wheel = wheels[index];
        if (wheel == null || wheel.getItemsCount() == 0) {
            return fallback;
        }
        return firstValue(index) + wheel.getCurrentItem();
    }

    /** The value of each wheel's first item. */
    private int firstValue(int index) {
        switch (index) {
            case 0:
                return options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900;
            case 1:
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    private int lastValue(int index) {
        switch (index) {
            case 0:
                return options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100;
            case 1:
                return 12;
            case 2:
                return current.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3:
                return 23;
            default:
                return 59;
        }
    }

    private void clampToRange() {
        if (options.startDate != null && current.before(options.startDate)) {
            current.setTimeInMillis(options.startDate.getTimeInMillis());
        }
        if (options.endDate != null && current.after(options.endDate)) {
            current.setTimeInMillis(options.endDate.getTimeInMillis());
        }
    }

    private void refreshWheels() {
        updating = true;
        for (int i = 0; i < wheels.length; i++) {
            WheelView wheel = wheels[i];
            if (wheel == null) {
                continue;
            }
            List<String> items = new ArrayList<>();
            // Months always run from 1 to 12, and a time outside the range is only pulled back
            // afterwards by clampToRange. The library instead trims the month and day wheels at
            // the ends of the range.
            for (int value = firstValue(i); value <= lastValue(i); value++) {
                items.add(String.valueOf(value));
            }
            wheel.setItems(items);
            int value = FIELDS[i] == Calendar.MONTH ? current.get(Calendar.MONTH) + 1 : current.get(FIELDS[i]);
            wheel.setCurrentItem(value - firstValue(i));
        }
        updating = false;
    }

    /** The picked time. */
    public Date getTime() {
        return current.getTime();
    }
}
