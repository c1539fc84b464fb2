/*
 * Empty Sly message with a no-argument constructor, so receivers react only to its type.
 */
package com.bi.minivideo.main.camera.record.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Description : 要求设置沉浸式
 */

public class OnResetImmersiveStickyEvent implements SlyMessage {
    public OnResetImmersiveStickyEvent() {
    }
}
