/*
 * Sly message that CmdDataWebViewActivity posts after saving a non-empty decoded file, carrying
 * the command bundle and that file.
 */
package com.bi.minivideo.main.camera.edit.globalres;

import java.io.File;

import tv.athena.core.sly.SlyMessage;

/**
 * <p> Cmd DATA 加载成功事件
 */
public class LoadCmdDataSuccessEvent implements SlyMessage {
    public CmdDataBundle bundle;
    public File dataFile;

    public LoadCmdDataSuccessEvent(CmdDataBundle bundle, File dataFile) {
        this.bundle = bundle;
        this.dataFile = dataFile;
    }
}
