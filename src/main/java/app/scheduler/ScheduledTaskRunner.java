/*
 * Starts a HandlerThread named ScheduledTask on construction and keeps its Looper. start must come
 * before getLooper, which returns null for an unstarted thread.
 */
package app.scheduler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class ScheduledTaskRunner {

    public volatile Looper looper;
    public HandlerThread thread;

    public ScheduledTaskRunner() {
        thread = new HandlerThread("ScheduledTask");
        thread.start();
        looper = thread.getLooper();
        Handler handler = new Handler(looper);
    }
}
