/*
 * NumberPicker formatter that pads values below 10 with a leading zero, so 5 shows as "05".
 */
package com.bi.minivideo.utils;

import android.widget.NumberPicker;

class NumberFormatter implements NumberPicker.Formatter {
    public NumberFormatter() {
    }

    @Override
    public String format(int value) {
        String tmpStr = String.valueOf(value);
        if (value < 10) {
            tmpStr = "0" + tmpStr;
        }
        return tmpStr;
    }
}
