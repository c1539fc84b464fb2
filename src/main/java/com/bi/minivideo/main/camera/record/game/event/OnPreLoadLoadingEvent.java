package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

/**
 * 预下载监听
 */

public class OnPreLoadLoadingEvent implements SlyMessage {
}
