/*
 * Two static entry points that both call the inherited executeCmd for the Runnable tasks, plus a
 * release that stops the executor's threads.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip;

import com.zalsaza.mediarecord.MediaBase;

import java.util.concurrent.ExecutorService;

public class MediaCmdExecutor extends MediaBase {
    public ExecutorService executor;

    public static boolean runCommand(MediaCmdExecutor executor, String command) {
        return executor.executeCmd(command);
    }

    public static boolean runCommandAlt(MediaCmdExecutor executor, String command) {
        return executor.executeCmd(command);
    }

    /**
     * shutdownNow tries to interrupt running commands and drops queued ones before the base class
     * releases its resources.
     */
    @Override
    public void release() {
        executor.shutdownNow();
        super.release();
    }
}
