/*
 * Same as ExecuteCmdTask, but it goes through runCommandAlt. The executor and command must be
 * assigned before run.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip;

class ExecuteCmdTaskAlt implements Runnable {

    public MediaCmdExecutor executor;
    public String command;

    @Override
    public void run() {
        MediaCmdExecutor.runCommandAlt(executor, command);
    }
}
