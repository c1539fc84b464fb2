/*
 * Routes Sly bus messages to GuideHelper. messages() registers interest in OnSelectGameEvent only,
 * and handlerMessage passes a matching payload to onSelectExpressionItem. The helper is held
 * through a WeakReference, so the binder never keeps it alive, and messages that arrive after it
 * is collected are dropped.
 */
package com.bi.minivideo.main.camera.record.game.entry;

import android.os.Message;

import com.bi.minivideo.main.camera.record.game.event.OnSelectGameEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class GuideHelper$$SlyBinder implements SlyBridge.IMessageHandler {
    private WeakReference<GuideHelper> target;
    private SlyBridge messageDispatcher;

    public GuideHelper$$SlyBinder(GuideHelper target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        GuideHelper managerObject = target.get();
        if (managerObject == null) {
            return;
        }
        // Payloads of any other type are ignored.
        if (message.obj instanceof OnSelectGameEvent) {
            managerObject.onSelectExpressionItem((OnSelectGameEvent) message.obj);
            return;
        }
    }

    @Override
    public ArrayList<SlyBridge.IMessage> messages() {
        SlyBridge.IMessage message = null;
        ArrayList<SlyBridge.IMessage> messages = new ArrayList<>();

        message = new SlyBridge.IMessage(OnSelectGameEvent.class, true, false, 0);
        messages.add(message);
        return messages;
    }

}
