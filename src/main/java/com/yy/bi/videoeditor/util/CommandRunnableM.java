/*
 * Runnable that passes its helper and cmd fields to FfmpegHelper.invokeCommandAsync; set both
 * before run.
 */
package com.yy.bi.videoeditor.util;

class CommandRunnableM implements Runnable {
    public FfmpegHelper helper;
    public String cmd;

    @Override
    public void run() {
        FfmpegHelper.invokeCommandAsync(helper, cmd);
    }
}
