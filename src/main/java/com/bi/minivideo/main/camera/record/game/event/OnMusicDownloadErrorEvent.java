package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

/**
 * 音频下载错误事件
 */
public class OnMusicDownloadErrorEvent implements SlyMessage {
}
