/*
 * Empty Sly message: it carries no data, so receivers react only to its type.
 */
package com.bi.minivideo.main.camera.record.event;

import tv.athena.core.sly.SlyMessage;

/**
 * 电话打入了停止录制
 *
 */
public class CallPauseRecordEvent implements SlyMessage {
    public CallPauseRecordEvent() {

    }
}
