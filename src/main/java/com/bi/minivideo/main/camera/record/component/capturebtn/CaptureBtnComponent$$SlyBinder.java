/*
 * Routes Sly messages to a CaptureBtnComponent. messages() declares the two event classes it
 * handles, and handlerMessage checks each payload's type and calls the matching @MessageBinding
 * method.
 */
package com.bi.minivideo.main.camera.record.component.capturebtn;

import android.os.Message;

import com.bi.minivideo.main.camera.record.event.CallPauseRecordEvent;
import com.bi.minivideo.main.camera.record.event.CallStartRecordEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class CaptureBtnComponent$$SlyBinder implements SlyBridge.IMessageHandler {
    /**
     * Held weakly so the binder does not keep the component alive; once the component is
     * collected, handlerMessage drops every message.
     */
    private WeakReference<CaptureBtnComponent> target;
    private SlyBridge messageDispatcher;

    public CaptureBtnComponent$$SlyBinder(CaptureBtnComponent target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        final CaptureBtnComponent ref = target.get();
        if (ref == null) {
            return;
        }

        // Payloads of any other type fail both instanceof checks and are ignored.
        if (message.obj instanceof CallPauseRecordEvent) {
            ref.onCallPauseRecordEvent((CallPauseRecordEvent) message.obj);
        }

        if (message.obj instanceof CallStartRecordEvent) {
            ref.onCallStartRecordEvent((CallStartRecordEvent) message.obj);
        }

    }

    @Override
    public ArrayList<SlyBridge.IMessage> messages() {
        ArrayList<SlyBridge.IMessage> list = new ArrayList<>();
        list.add(new SlyBridge.IMessage(CallPauseRecordEvent.class, true, false, 0L));
        list.add(new SlyBridge.IMessage(CallStartRecordEvent.class, true, false, 0L));
        return list;
    }
}
