/*
 * Holds one process-wide AutoTestController behind a lazily created singleton with double-checked
 * locking. start builds the controller from the first activity only and arms its delayed start.
 * stop clears running and stops the controller.
 */
package com.ai.fly.settings.autotest;

import android.app.Activity;

public class AutoTestManager {

    public static AutoTestManager instance;
    public AutoTestController controller;
    public boolean running = false;

    public static AutoTestManager getInstance() {
        if (instance == null) {
            synchronized (AutoTestManager.class) {
                if (instance == null) {
                    instance = new AutoTestManager();
                }
            }
        }
        return instance;
    }

    public boolean isRunning() {
        return running;
    }

    public void start(Activity activity) {
        if (controller == null) {
            controller = new AutoTestController(activity);
        }
        running = true;
        controller.startAfterDelay();
    }

    public void stop() {
        running = false;
        if (controller != null) {
            controller.stop();
        }
    }
}
