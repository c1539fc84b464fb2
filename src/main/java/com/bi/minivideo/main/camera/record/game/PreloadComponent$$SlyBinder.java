/*
 * Routes Sly bus messages to a PreloadComponent. messages() declares the three event classes it
 * listens for, and handlerMessage checks the payload's type and calls the matching handler on the
 * component. The component is held weakly, so once it has been collected every later message is a
 * no-op.
 */
package com.bi.minivideo.main.camera.record.game;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

/**
 * @see tv.athena.annotation.MessageBinding
 */

public class PreloadComponent$$SlyBinder implements SlyBridge.IMessageHandler {

    /**
     * Held weakly so the binder alone does not keep the component alive.
     */
    private WeakReference<PreloadComponent> target;

    private SlyBridge messageDispatcher;

    public PreloadComponent$$SlyBinder(PreloadComponent targetThiz, SlyBridge messageDispatcher) {
        target = new WeakReference<PreloadComponent>(targetThiz);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        PreloadComponent source = target.get();
        if (source == null) {
            return;
        }
        // Each type is tested on its own rather than with else; a payload that matches none of the
        // three is ignored.
        if (msg.obj instanceof com.bi.minivideo.main.camera.record.game.event.OnDownloadCompleteEvent) {
            source.onFinishDown((com.bi.minivideo.main.camera.record.game.event.OnDownloadCompleteEvent) msg.obj);
        }
        if (msg.obj instanceof com.bi.minivideo.main.camera.record.game.event.OnExpressionDownloadErrorEvent) {
            source.onDownloadErr((com.bi.minivideo.main.camera.record.game.event.OnExpressionDownloadErrorEvent) msg.obj);
        }
        if (msg.obj instanceof com.bi.minivideo.main.camera.record.game.event.OnExpressionUnderCarriEvent) {
            source.onExpressionUnderCarriage((com.bi.minivideo.main.camera.record.game.event.OnExpressionUnderCarriEvent) msg.obj);
        }
    }

    @Override
    public ArrayList<SlyBridge.IMessage> messages() {
        ArrayList<SlyBridge.IMessage> list = new ArrayList<>();
        // Each entry registers one event class with the same flag pair and a zero value; a new
        // handler above needs a matching entry here to receive anything.
        list.add(new SlyBridge.IMessage(com.bi.minivideo.main.camera.record.game.event.OnDownloadCompleteEvent.class, true, false, 0L));
        list.add(new SlyBridge.IMessage(com.bi.minivideo.main.camera.record.game.event.OnExpressionDownloadErrorEvent.class, true, false, 0L));
        list.add(new SlyBridge.IMessage(com.bi.minivideo.main.camera.record.game.event.OnExpressionUnderCarriEvent.class, true, false, 0L));
        return list;
    }
}
