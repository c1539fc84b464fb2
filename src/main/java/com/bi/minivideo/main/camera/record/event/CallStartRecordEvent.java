/*
 * Empty Sly message: it carries no data, so receivers react only to its type.
 */
package com.bi.minivideo.main.camera.record.event;

import tv.athena.core.sly.SlyMessage;

/**
 * 通话中断开，重新启动录制事件
 *
 */
public class CallStartRecordEvent implements SlyMessage {
    public CallStartRecordEvent() {

    }
}
