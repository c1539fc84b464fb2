package com.bi.baseapi.service.expose;

import tv.athena.core.sly.SlyMessage;

/**
 * Export state of a local video: event 18 is progress (with progress), 19 failure, 20 success.
 */
public class ExposeEvent implements SlyMessage {
    public long id;
    public int ref;
    public int stage;
    public int event;
    public int progress;

    @Override
    public String toString() {
        return "ExposeEvent{id=" + id + ", ref=" + ref + ", stage=" + stage + ", event=" + event
                + ", progress=" + progress + "}";
    }
}
