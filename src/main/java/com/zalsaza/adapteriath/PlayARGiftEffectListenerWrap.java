/*
 * Forwards the filter's effect animation stop event to two gift effect listeners on the handler's
 * thread. Both listeners are held only through weak references, so the wrapper does not keep them
 * alive. A listener that has been collected by the time the event arrives is skipped.
 */
package com.zalsaza.adapteriath;

import android.os.Handler;

import com.zalsaza.gpuimagefilter.filter.EffectAnimationStopListener;
import app.log.Logger;

import java.lang.ref.WeakReference;

import tv.athena.live.vsprotocol.IATHPlayARGiftEffectListener;

public class PlayARGiftEffectListenerWrap implements EffectAnimationStopListener {
    public Handler handler;
    public WeakReference<IATHPlayARGiftEffectListener> listenerRef;
    public WeakReference<IATHPlayARGiftEffectListener> secondListenerRef;

    public PlayARGiftEffectListenerWrap(Handler handler, IATHPlayARGiftEffectListener primaryListener, IATHPlayARGiftEffectListener secondaryListener) {
        this.handler = handler;
        this.listenerRef = new WeakReference<>(primaryListener);
        this.secondListenerRef = new WeakReference<>(secondaryListener);
    }

    /**
     * The raw WeakReference return types are why the reads below cast the referent back to the
     * listener type.
     */
    public static WeakReference getSecondListenerRef(PlayARGiftEffectListenerWrap wrap) {
        return wrap.secondListenerRef;
    }

    public static WeakReference getListenerRef(PlayARGiftEffectListenerWrap Wrap) {
        return Wrap.listenerRef;
    }

    @Override
    public void onEffectAnimationStop(String giftName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The second listener is told first, then the primary. A missing primary is
                // logged, while a missing second listener is skipped silently.
                IATHPlayARGiftEffectListener listener2 = (IATHPlayARGiftEffectListener) getSecondListenerRef(PlayARGiftEffectListenerWrap.this).get();
                if (listener2 != null) {
                    listener2.onComplete(giftName);
                }
                IATHPlayARGiftEffectListener listener = (IATHPlayARGiftEffectListener) getListenerRef(PlayARGiftEffectListenerWrap.this).get();
                if (listener != null) {
                    listener.onComplete(giftName);
                } else {
                    Logger.warn("ATHPlayARGiftEffectListenerWrap", "onOFEffectAnimationStop called, but IATHPlayARGiftEffectListener is null.");
                }
            }
        });
    }
}
