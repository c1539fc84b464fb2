package com.dralavo.videocropper;

import android.content.Context;
import android.os.StatFs;

/** Screen density conversions and the free space left for the cropped video. */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dip) {
        return dp2px(context, dip);
    }

    /** Free space (MB) in the app's files folder, where the crop is written. */
    public static long getAvailableSpace(Context context) {
        StatFs stat = new StatFs(context.getFilesDir().getAbsolutePath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }
}
