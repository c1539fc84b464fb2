package util;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Size conversions by the screen's display metrics; usable before any context is set up.
 */
public final class SizeUtils {
    private SizeUtils() {
    }

    public static float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
