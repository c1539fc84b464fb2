/*
 * Forwards two event types from the Sly dispatcher to an ExpressionViewDelegate. messages() lists
 * the event classes the binder takes, and handlerMessage calls the delegate's method for whichever
 * one a message carries.
 */
package com.bi.minivideo.main.camera.record.delegate;

import android.os.Message;

import com.bi.minivideo.main.events.IExpressionClient_cancelFaceSticker_EventArgs;
import com.bi.minivideo.main.events.IExpressionClient_decompressFaceStickerFileSuccess_EventArgs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

/**
 * Sly binder of ExpressionViewDelegate's @MessageBinding methods, as the Sly processor generates them.
 */
public class ExpressionViewDelegate$$SlyBinder implements SlyBridge.IMessageHandler {
    /**
     * Held weakly, so the binder does not keep the delegate alive. Once the delegate is collected,
     * messages are dropped.
     */
    private WeakReference<ExpressionViewDelegate> target;
    private SlyBridge messageDispatcher;

    public ExpressionViewDelegate$$SlyBinder(ExpressionViewDelegate target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        ExpressionViewDelegate target = this.target.get();
        if (target == null) {
            return;
        }
        // The two checks are independent, and an object of neither type is ignored.
        if (message.obj instanceof IExpressionClient_decompressFaceStickerFileSuccess_EventArgs) {
            target.onFaceStickerReady((IExpressionClient_decompressFaceStickerFileSuccess_EventArgs) message.obj);
        }
        if (message.obj instanceof IExpressionClient_cancelFaceSticker_EventArgs) {
            target.onFaceStickerCancelled((IExpressionClient_cancelFaceSticker_EventArgs) message.obj);
        }
    }

    @Override
    public ArrayList<SlyBridge.IMessage> messages() {
        ArrayList<SlyBridge.IMessage> messages = new ArrayList<>();
        // One entry per event class that handlerMessage handles. A new handler needs both an entry
        // here and a branch there.
        messages.add(new SlyBridge.IMessage(IExpressionClient_decompressFaceStickerFileSuccess_EventArgs.class, true, false, 0));
        messages.add(new SlyBridge.IMessage(IExpressionClient_cancelFaceSticker_EventArgs.class, true, false, 0));
        return messages;
    }
}
