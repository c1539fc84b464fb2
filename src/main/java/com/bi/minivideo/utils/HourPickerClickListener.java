/*
 * Dialog button handler that adds the hour chosen on a NumberPicker to a date string. It writes
 * that hour into a TextView unless the resulting time is later than the present. In that case it
 * shows a toast and the view keeps its old text.
 */
package com.bi.minivideo.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.bi.minivideo.main.R;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.TimeUtils;

class HourPickerClickListener implements DialogInterface.OnClickListener {
    public String dateString;
    public NumberPicker hourPicker;
    public TextView timeView;
    public Context context;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String currentTime = TimeUtils.getFormatTimeString(System.currentTimeMillis(), "year-mon-day hour:min:sec");
        long currentTimeLong = CommonUtils.parseTime(currentTime);
        String hourStr = String.valueOf(hourPicker.getValue());
        // Pads hours below 10, so 7 becomes "07" in both the parsed time and the displayed text.
        if (hourPicker.getValue() < 10) {
            hourStr = "0" + hourStr;
        }
        long selectTime = CommonUtils.parseTime(dateString + " " + hourStr + ":00:00");
        // For example, picking 15 on today's date at 14:30 gives a later time, so only the toast
        // appears.
        if (selectTime > currentTimeLong) {
            Toast.makeText(context, context.getString(R.string.str_set_invalid_date),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        timeView.setText(hourStr);
    }
}
