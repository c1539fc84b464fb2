/*
 * Event message carrying two LocalVideo drafts, the current one in now and the previous one in
 * old.
 */
package com.bi.minivideo.opt;

import tv.athena.core.sly.SlyMessage;

public class DraftChangeEvent implements SlyMessage {

    public final LocalVideo now;
    public final LocalVideo old;

    public DraftChangeEvent(LocalVideo now, LocalVideo old) {
        this.now = now;
        this.old = old;
    }
}
