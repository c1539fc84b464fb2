/*
 * Runs task while holding lock's monitor, then wakes lock's waiters and sets lock to true as a
 * done flag.
 */
package com.zalsaza.adapteriath;

import java.util.concurrent.atomic.AtomicBoolean;

class NotifyOnDoneRunnable implements Runnable {
    public Runnable task;
    public AtomicBoolean lock;

    @Override
    public void run() {
        synchronized (lock) {
            task.run();
            lock.notifyAll();
            lock.set(true);
        }
    }
}
