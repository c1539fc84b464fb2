/*
 * Routes bus messages to a RecordGameComponent. messages() declares the two event types it
 * subscribes to, and handlerMessage hands each incoming payload to the matching handler on the
 * component. The component is held through a WeakReference, so the binder does not keep it alive.
 * Once the component has been collected, incoming messages are dropped.
 */
package com.bi.minivideo.main.camera.record.component.game;

import android.os.Message;

import com.bi.minivideo.main.camera.record.game.event.OnCancelGameEvent;
import com.bi.minivideo.main.camera.record.game.event.OnSelectGameEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class RecordGameComponent$$SlyBinder implements SlyBridge.IMessageHandler {
    private WeakReference<RecordGameComponent> target;
    private SlyBridge messageDispatcher;

    public RecordGameComponent$$SlyBinder(RecordGameComponent target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        RecordGameComponent component = target.get();
        if(component == null) {
            return;
        }
        // The two type checks are independent, and a payload that matches neither type is ignored.
        if(msg.obj instanceof OnCancelGameEvent) {
            component.onClear((OnCancelGameEvent)msg.obj);
        }

        if(msg.obj instanceof OnSelectGameEvent) {
            component.onIemClick((OnSelectGameEvent)msg.obj);
        }
    }

    @Override
    public ArrayList<SlyBridge.IMessage> messages() {
        ArrayList<SlyBridge.IMessage> result = new ArrayList<>();
        result.add(new tv.athena.core.sly.SlyBridge.IMessage(OnCancelGameEvent.class, true, false, 0L));
        result.add(new tv.athena.core.sly.SlyBridge.IMessage(OnSelectGameEvent.class, true, false, 0L));
        return result;
    }
}
