/*
 * Loading the class runs a static block that constructs a series of SimpleDateFormat patterns and
 * two Calendar instances; none is kept in a field, and the class declares nothing else.
 */
package com.dralavo.commonutil.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateFormats {
    static {
        new SimpleDateFormat("yy-MM-dd", Locale.CHINA);
        new SimpleDateFormat("HH:mm", Locale.CHINA);
        new SimpleDateFormat("hh:mm", Locale.CHINA);
        new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // These patterns pass no Locale, so they use the default locale; an invalid pattern in
        // this block would make class loading fail.
        new SimpleDateFormat("M月d日  HH:mm");
        new SimpleDateFormat(" HH:mm");
        new SimpleDateFormat("yyyy年M月d日");
        new SimpleDateFormat("M月d日");
        new SimpleDateFormat("HH:mm");
        Calendar.getInstance(Locale.CHINA);
        Calendar.getInstance(Locale.CHINA);
        new SimpleDateFormat("yy年M月d日", Locale.CHINA);
        new SimpleDateFormat("M月d日", Locale.CHINA);
        new SimpleDateFormat("yy年M月d日 HH:mm", Locale.CHINA);
        new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA);
    }

}
