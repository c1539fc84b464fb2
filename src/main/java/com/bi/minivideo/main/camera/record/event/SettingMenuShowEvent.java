package com.bi.minivideo.main.camera.record.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Description : 是否显示录屏顶部的设置页
 */

public class SettingMenuShowEvent implements SlyMessage {
}
