package com.bi.minivideo.main.camera.localvideo.event;

import tv.athena.core.sly.SlyMessage;

/**
 *
 * 回到了前台
 */
public final class IForeBackgroundClient_onBack2foreground_EventArgs implements SlyMessage {

}
