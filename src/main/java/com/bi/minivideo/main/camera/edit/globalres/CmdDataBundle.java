package com.bi.minivideo.main.camera.edit.globalres;

import com.bi.minivideo.main.camera.record.lua.uitemplate.WebCMD;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What CmdDataWebViewActivity is opened with: the page url and the effect command whose file the
 * page delivers. Each bundle gets its own id, so a result is matched to the request it answers.
 */
public class CmdDataBundle implements Serializable {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    public final long mId;
    public final String url;
    public final WebCMD cmd;

    public CmdDataBundle(String url, WebCMD cmd) {
        this.mId = NEXT_ID.getAndIncrement();
        this.url = url;
        this.cmd = cmd;
    }
}
