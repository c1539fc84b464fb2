package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

/**
 * 更新整个数据集
 */
public class OnUpdateAllEvent implements SlyMessage {
}
