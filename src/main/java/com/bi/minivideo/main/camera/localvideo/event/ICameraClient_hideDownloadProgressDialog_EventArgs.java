package com.bi.minivideo.main.camera.localvideo.event;

import tv.athena.core.sly.SlyMessage;

/**
 *
 * 这部分是对icameraclient对应方法的参数定义
 *
 */
public final class ICameraClient_hideDownloadProgressDialog_EventArgs implements SlyMessage {

}
