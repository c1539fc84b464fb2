/*
 * Shortens counts for display, turning thousands into "K" and millions into "M" with one decimal
 * rounded down.
 */
package com.ai.fly.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 计数格式化工具
 */
public class CountFormatUtil {

    /**
     * 转正工具类 1000变为1K
     */
    public static String formatCount(int editCount) {
        // Counts below 1000, and any zero or negative count, fall through both branches and come
        // back as plain digits.
        String editStr = "" + editCount;
        double kNum = editCount / (1000.d);
        double mNum = editCount / (1000000.d);

        // The upper bound hands 1,000,000 and up to the M branch: 1550 gives kNum 1.55 and "1.5K",
        // 999999 gives "999.9K", and 1000000 gives mNum 1.0 and "1.0M".
        if (kNum >= 1 && kNum < 1000) {
            editStr = formatOneDecimal(kNum) + "K";
        } else if(mNum >= 1) {
            editStr = formatOneDecimal(mNum) + "M";
        }
        return editStr;
    }

    public static String formatOneDecimal(double value) {

        DecimalFormat df = new DecimalFormat("0.0");
        // FLOOR truncates instead of rounding, so 1.99 prints as "1.9". DecimalFormat also uses
        // the default locale's decimal separator.
        df.setRoundingMode(RoundingMode.FLOOR);

        return df.format(value);
    }
}
