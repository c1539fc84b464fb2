/*
 * Event message carrying two LocalVideo boxes, the current one in now and the previous one in old.
 */
package com.bi.minivideo.opt;

import io.objectbox.Box;
import tv.athena.core.sly.SlyMessage;

public class BoxChangeEvent implements SlyMessage {

    public final Box<LocalVideo> now;
    public final Box<LocalVideo> old;

    public BoxChangeEvent(Box<LocalVideo> now, Box<LocalVideo> old) {
        this.now = now;
        this.old = old;
    }
}
