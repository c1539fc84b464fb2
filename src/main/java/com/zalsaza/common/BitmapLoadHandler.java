/*
 * Hands the bitmap carried in a message's obj to callback together with path; both fields must be
 * set before the message arrives.
 */
package com.zalsaza.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class BitmapLoadHandler extends Handler {
    public BitmapCache.BitmapLoadCallback callback = null;
    public String path = null;

    @Override
    public void handleMessage(Message msg) {
        callback.onBitmapLoaded((Bitmap) msg.obj, path);
    }
}
