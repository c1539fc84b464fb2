/*
 * Unpacks the Bitmap carried in a Message's obj and passes it, with the stored path, to the
 * callback on this handler's Looper thread; both fields must be set first.
 */
package com.zalsaza.toolbox.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class BitmapCallbackHandler extends Handler {
    public BitmapCache.BitmapCallback callback;
    public String path;

    @Override
    public void handleMessage(Message msg) {
        Bitmap bitmap = (Bitmap) msg.obj;
        callback.onBitmapLoaded(bitmap, path);
    }
}
