/*
 * SlyMessage carrying one boolean, fixed at construction and read through getShow.
 */
package com.bi.minivideo.main.events;

import tv.athena.core.sly.SlyMessage;

final public class RecordDialogsShow_EventArgs implements SlyMessage {
    private final boolean mShow;

    public RecordDialogsShow_EventArgs(boolean show) {
        this.mShow = show;
    }

    public boolean getShow() {
        return mShow;
    }
}
