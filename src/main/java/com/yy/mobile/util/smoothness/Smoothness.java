package com.yy.mobile.util.smoothness;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Choreographer;

import com.yy.mobile.util.log.FastDateFormat;
import com.yy.mobile.util.log.MLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

/**
 * 掉帧检测。
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Smoothness implements Choreographer.FrameCallback {

    public static boolean DEBUG = true;

    private static int sSkippedFrameWarningLimit;

    private static final String TAG = "Smoothness";

    private static final FastDateFormat sDateFormat = FastDateFormat.getInstance("kk:mm:ss.SSS");
    /**帧与帧之间的耗时**/
    private long mFrameIntervalNanos;
    /**上一帧时间**/
    private long mLastFrameTime;
    /**当前Log中的时间，这里代表上一帧时间**/
    private long mLastTimeMillis;

    private static Smoothness sSmoothness;
    public static synchronized  Smoothness getInstance(){
        if (sSmoothness == null) {
            sSmoothness = new Smoothness();
        }
        return sSmoothness;
    }

    /**
     * Reads the refresh rate of display 0 via reflection on hidden classes; any failure falls back
     * to 60 Hz.
     */
    private float getRefreshRate() {
        float refreshRate = 60;
        try {
            Class<?> displayManagerGlobalClazz = Class.forName("android.hardware.display.DisplayManagerGlobal");
            Method getInstanceMethod = displayManagerGlobalClazz.getMethod("getInstance");
            Object displayManagerGlobal = getInstanceMethod.invoke(null);
            Method getDisplayInfoMethod = displayManagerGlobalClazz.getMethod("getDisplayInfo", Integer.TYPE);
            Object displayInfo = getDisplayInfoMethod.invoke(displayManagerGlobal, 0);
            Class<?> displayInfoClass = Class.forName("android.view.DisplayInfo");
            Field refreshRateField = displayInfoClass.getField("refreshRate");
            refreshRate = refreshRateField.getFloat(displayInfo);
        }catch (Exception e){
            MLog.error(TAG,"Init getRefreshRate error.",e);
        }
        return refreshRate;
    }

    private void initSystemProperties(){
        try {
            Class<?> systemPropertiesClazz = Class.forName("android.os.SystemProperties");
            Method getIntMethod = systemPropertiesClazz.getMethod("getInt", String.class, Integer.TYPE);
            // Uses the same system property as the platform's skipped-frame warning, defaulting to
            // 30 frames.
            sSkippedFrameWarningLimit = (int) getIntMethod.invoke(null,"debug.choreographer.skipwarning",30);
        }catch (Exception e){
            MLog.error(TAG,"Init SystemProperties error.",e);
            sSkippedFrameWarningLimit = 30;
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // The first callback measures from 0, so the jitter is huge; the division still yields a
        // warning, with mLastTimeMillis still 0 in the log.
        final long jitterNanos = frameTimeNanos - mLastFrameTime;
        mLastFrameTime = frameTimeNanos;
        if (jitterNanos > mFrameIntervalNanos) {
            // Integer division, e.g. at 60 Hz (16666666 ns) a 600 ms gap gives 36 skipped frames,
            // over the default limit of 30.
            final long skippedFrames = jitterNanos / mFrameIntervalNanos;
            if (skippedFrames >= sSkippedFrameWarningLimit) {
                String time = sDateFormat.format(mLastTimeMillis);
                MLog.warn(TAG, "Skipped %d frames! The application may be doing too much work on its main thread.LastTime is %s", skippedFrames, time);
            }
        }
        mLastTimeMillis = System.currentTimeMillis();
        // Re-registers each frame; Choreographer callbacks fire once, so skipping this would stop
        // detection.
        postFrameCallback();
    }

    public void init() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                return;
            }
            final float refreshRate = getRefreshRate();
            // E.g. 60 Hz gives 16666666 ns. A reflected rate of 0 would make this Long.MAX_VALUE,
            // so doFrame never warns.
            mFrameIntervalNanos = (long) (1000000000 / refreshRate);
            initSystemProperties();
            Choreographer.getInstance().postFrameCallback(this);
            if (DEBUG && !MLog.isLogLevelAboveVerbose()) {
                MLog.verbose(TAG, "Init interval:%d skipLimit:%d", mFrameIntervalNanos, sSkippedFrameWarningLimit);
            }
        }catch (Throwable e){
            MLog.error(TAG,"Init error.",e);
        }
    }

    public void postFrameCallback(){
        Choreographer.getInstance().postFrameCallback(this);
    }

    /**
     * Logs every live thread's stack as a separate error entry, using a Throwable only as the
     * stack carrier.
     */
    public void printStack(){
        final Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        final Iterator<Map.Entry<Thread, StackTraceElement[]>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<Thread, StackTraceElement[]> entry = iterator.next();
            final StackTraceElement[] stackTraceElements = entry.getValue();
            final Throwable t = new Throwable("");
            t.setStackTrace(stackTraceElements);
            MLog.error("Smoothness", "printStack", t);
        }
    }

}
