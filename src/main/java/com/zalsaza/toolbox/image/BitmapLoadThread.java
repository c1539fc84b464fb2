/*
 * Decodes the file at path on this thread and stores a soft reference to the result in the shared
 * cache under the class lock. It then sends the bitmap to the handler as a message with what 0. A
 * failed decode yields null, which is cached and sent like any other result.
 */
package com.zalsaza.toolbox.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

class BitmapLoadThread extends Thread {
    public String path;
    public Handler handler;
    public BitmapCache cache;

    @Override
    public void run() {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        synchronized (BitmapCache.class) {
            BitmapCache.getCache(cache).put(path, new SoftReference<Bitmap>(bitmap));
        }
        Message message = handler.obtainMessage(0, bitmap);
        handler.sendMessage(message);
    }
}
