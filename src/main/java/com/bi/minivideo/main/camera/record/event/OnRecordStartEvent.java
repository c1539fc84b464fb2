package com.bi.minivideo.main.camera.record.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Sly录制开始回调事件
 *
 */
public class OnRecordStartEvent implements SlyMessage {
}
