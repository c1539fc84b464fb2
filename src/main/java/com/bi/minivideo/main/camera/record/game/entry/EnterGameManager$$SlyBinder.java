/*
 * Routes Sly bus messages to EnterGameManager. messages() registers interest in OnGuideShowEvent
 * only, and handlerMessage passes a matching payload to onGuideShow. The manager is held through a
 * WeakReference, so the binder never keeps it alive, and messages that arrive after it is
 * collected are dropped.
 */
package com.bi.minivideo.main.camera.record.game.entry;

import android.os.Message;

import com.bi.minivideo.main.camera.record.game.event.OnGuideShowEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class EnterGameManager$$SlyBinder implements SlyBridge.IMessageHandler {
    private WeakReference<EnterGameManager> target;
    private SlyBridge messageDispatcher;

    public EnterGameManager$$SlyBinder(EnterGameManager target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        EnterGameManager managerObject = target.get();
        if (managerObject == null) {
            return;
        }
        // Payloads of any other type are ignored.
        if (message.obj instanceof OnGuideShowEvent) {
            managerObject.onGuideShow((OnGuideShowEvent) message.obj);
            return;
        }
    }

    @Override
    public ArrayList<SlyBridge.IMessage> messages() {
        SlyBridge.IMessage message = null;
        ArrayList<SlyBridge.IMessage> messages = new ArrayList<>();

        message = new SlyBridge.IMessage(OnGuideShowEvent.class, true, false, 0);
        messages.add(message);
        return messages;
    }

}
