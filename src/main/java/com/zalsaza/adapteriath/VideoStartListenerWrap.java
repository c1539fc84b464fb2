/*
 * Relays the preview-start event to an IATHCustomVideoListener by posting to the handler, so
 * onStartPreview runs on the handler's thread. The listener is held weakly; if it has been
 * collected by the time the post runs, a warning is logged instead.
 */
package com.zalsaza.adapteriath;

import android.os.Handler;

import java.lang.ref.WeakReference;

import com.zalsaza.api.videorecord.PreviewStartListener;
import app.log.Logger;

import tv.athena.live.vsprotocol.IATHCustomVideoListener;

public class VideoStartListenerWrap implements PreviewStartListener {
    public Handler handler;
    public WeakReference<IATHCustomVideoListener> listenerRef;

    /**
     * The raw return type is why run casts the referent back to the listener type.
     */
    public static WeakReference getListenerRef(VideoStartListenerWrap wrap) {
        return wrap.listenerRef;
    }

    @Override
    public void onStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IATHCustomVideoListener listener = (IATHCustomVideoListener) getListenerRef(VideoStartListenerWrap.this).get();
                if (listener != null) {
                    listener.onStartPreview();
                } else {
                    Logger.warn("ATHCustomVideoListenerWrap", "onStart IATHCustomVideoListener is null.");
                }
            }
        });
    }
}
