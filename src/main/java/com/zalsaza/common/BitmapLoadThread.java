/*
 * Decodes the image at path on its own thread, stores a soft reference to it in cache under that
 * path, then sends the bitmap as the obj of a message with what 0 to handler. All three fields
 * must be set before start().
 */
package com.zalsaza.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

class BitmapLoadThread extends Thread {
    public String path = null;
    public Handler handler = null;
    public BitmapCache cache = null;

    @Override
    public void run() {
        // decodeFile returns null when the file cannot be decoded, and that null is still cached
        // and delivered.
        Bitmap bmp = BitmapFactory.decodeFile(path);

        // Locking on the class object serializes puts into the shared HashMap among loader
        // threads.
        synchronized (BitmapCache.class) {
            BitmapCache.getCache(cache).put(path, new SoftReference<Bitmap>(bmp));
        }
        Message msg = handler.obtainMessage(0, bmp);
        handler.sendMessage(msg);
    }
}
