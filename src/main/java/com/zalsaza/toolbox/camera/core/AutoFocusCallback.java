/*
 * Callback for the result of an autofocus attempt on a camera device.
 */
package com.zalsaza.toolbox.camera.core;

public interface AutoFocusCallback {
    /** 完成聚焦回调 */
    void onAutoFocusComplete(boolean success);

}
