/*
 * Logs a command string, then runs it through the inherited executeCmd and returns that boolean
 * result.
 */
package com.dralavo.videocropper;

import com.zalsaza.mediarecord.MediaBase;

public class FfmpegRunner extends MediaBase {

    public boolean runCommand(String cmd) {
        app.log.Logger.verbose("RxFFMpeg", "executeCommend:" + cmd);
        return executeCmd(cmd);
    }
}
