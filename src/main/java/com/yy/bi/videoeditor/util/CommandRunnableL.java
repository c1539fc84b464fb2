/*
 * Runnable that passes its helper and cmd fields to FfmpegHelper.invokeCommand; set both before
 * run.
 */
package com.yy.bi.videoeditor.util;

class CommandRunnableL implements Runnable {
    public FfmpegHelper helper;
    public String cmd;

    @Override
    public void run() {
        FfmpegHelper.invokeCommand(helper, cmd);
    }
}
