package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

/**
 * 预下载显示事件
 */
public class OnShowLoadingEvent implements SlyMessage {

}
