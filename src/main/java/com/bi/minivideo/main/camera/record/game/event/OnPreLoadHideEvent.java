package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

/**
 * 预下载隐藏事件
 */
public class OnPreLoadHideEvent implements SlyMessage {
}
