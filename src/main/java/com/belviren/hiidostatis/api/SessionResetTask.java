package com.belviren.hiidostatis.api;

/**
 * Task that clears a flag on the SDK core of the enclosing throttled init task.
 */
class SessionResetTask implements Runnable {
    public ThrottledInitTask throttledTask;

    public void run() {
        SdkCore.setPending(throttledTask.outerTask.sdkCore,false);
    }
}
