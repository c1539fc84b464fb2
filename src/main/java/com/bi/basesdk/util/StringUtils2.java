/*
 * Tests and parses strings leniently: null and empty checks, number parsers that log and return 0
 * or a default instead of throwing, decoding of comma-separated id lists, and the pair formatting
 * used by PairStringFunc. The safe parsers share isNullOrEmpty as their guard, so null or empty
 * input returns the fallback without logging.
 */
package com.bi.basesdk.util;

import android.util.Pair;

import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import app.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StringUtils2 {

    private static final DecimalFormat MOMENT_SUB_TITLE_DECIMAL_FORMAT = new DecimalFormat("#,###");

    public static <A, B> String pairToString(Pair<A, B> stringListPair) {
        // Joins with a colon, so Pair("a", 1) gives "a:1"; a null member prints as "null".
        return stringListPair.first + ":" + stringListPair.second;
    }

    /**
     * 判断字符串为空
     *
     * @param str
     * @return
     */
    public static Boolean isNullOrEmpty(String str) {
        // Returns a boxed Boolean; a whitespace-only string is not treated as empty.
        return str == null || str.equals("");
    }


    /**
     * 判断字符串为空串或null字符串
     *
     * @param str
     * @return
     */
    public static boolean isNullOrNullLiteral(String str) {
        // Also treats the four-letter text "null" as empty.
        return str == null || str.length() == 0 || "null".equals(str);
    }

    public static boolean isEmpty(String str) {
        return FP.empty(str);
    }

    /**
     * 安全解析float，为空或解析失败时返回0
     * @param string
     * @return
     */
    public static float safeParseFloat(String string) {
        float ret = 0.0f;
        if (StringUtils2.isNullOrEmpty(string)) {
            return ret;
        }
        try {
            // Trimmed first, so " 1.5 " parses to 1.5; anything that throws, such as "abc" or a
            // blank string, is logged and 0 is returned.
            ret = Float.valueOf(string.trim());
        } catch (Throwable e) {
            MLog.error("StringUtils", "safeParseFloat " + string);
        }
        return ret;
    }

    public static int safeParseInt(String string) {
        int ret = 0;
        if (StringUtils2.isNullOrEmpty(string)) {
            return ret;
        }
        try {
            ret = Integer.valueOf(string.trim());
        } catch (Throwable e) {
            MLog.error("StringUtils", "safeParseInt " + string);
        }
        return ret;
    }

    public static int safeParseIntWithDefault(String string, int defalt) {
        int ret = defalt;
        if (StringUtils2.isNullOrEmpty(string)) {
            return ret;
        }
        try {
            // Unlike safeParseInt, failure keeps the caller's default: ("x", 7) returns 7.
            ret = Integer.valueOf(string.trim());
        } catch (Throwable e) {
            MLog.error("StringUtils", "safeParseInt " + string);
        }
        return ret;
    }

    /**
     * 将传人的params参数转化为int数组
     *
     * 例子：params = 2,3,4,5；会return int[4]{2,3,4,5};
     *
     * @param params
     * @return  成功的话，正常返回int[]，否则返回null
     */
    public static int[] safeParseIntArray(String params) {
        if (StringUtils2.isNullOrEmpty(params)) {
            return null;
        }
        String temp;
        try {
            // Percent-decoding comes first, so "2%2C3" becomes "2,3"; a malformed escape makes
            // decode throw and null is returned.
            temp = URLDecoder.decode(params, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Logger.d("StringUtils","safeParseIntArray effects parse fails ",e);
            e.printStackTrace();
            return null;
        }
        String[] effects = temp.split(",");
        if (effects == null || effects.length <= 0) {
            return null;
        }
        List<Integer> effectsId = new ArrayList<Integer>(1);
        // Entries are not trimmed and bad ones are skipped: "2, 3,x,4" yields {2,4}, because " 3"
        // fails Integer.parseInt.
        for (String effect : effects) {
            try {
                effectsId.add(Integer.parseInt(effect));
            } catch (Throwable e) {
                MLog.error("StringUtils", "safeParseInt " + temp);
            }
        }
        // Returns null rather than an empty array when no entry parsed.
        if (effectsId.size() > 0) {
            int[] result = new int[effectsId.size()];
            for (int i = 0; i < effectsId.size(); i++) {
                result[i] = effectsId.get(i);
            }
            return result;
        }else {
            return null;
        }
    }

}
