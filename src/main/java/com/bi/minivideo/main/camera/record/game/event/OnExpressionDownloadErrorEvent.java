package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

/**
 * 下载失败提示
 */

public class OnExpressionDownloadErrorEvent implements SlyMessage {
}
