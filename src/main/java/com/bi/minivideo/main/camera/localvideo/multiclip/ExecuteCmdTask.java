/*
 * Runnable that passes its command to MediaCmdExecutor.runCommand; both fields must be set before
 * run.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip;

class ExecuteCmdTask implements Runnable {

    public MediaCmdExecutor executor;
    public String command;

    @Override
    public void run() {
        MediaCmdExecutor.runCommand(executor, command);
    }
}
