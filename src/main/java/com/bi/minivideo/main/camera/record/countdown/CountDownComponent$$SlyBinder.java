/*
 * Routes bus messages to a CountDownComponent. messages() registers for OnGuideShowEvent, and
 * handlerMessage() unwraps each delivered Message and calls the target's onGuideShow. The target
 * is held through a WeakReference, so a message that arrives after the component is collected is
 * dropped and does not keep it alive.
 */
package com.bi.minivideo.main.camera.record.countdown;

import android.os.Message;

import com.bi.minivideo.main.camera.record.game.event.OnGuideShowEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class CountDownComponent$$SlyBinder implements SlyBridge.IMessageHandler {

    private SlyBridge messageDispatcher;

    private WeakReference<CountDownComponent> target;

    public CountDownComponent$$SlyBinder(CountDownComponent target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        CountDownComponent target = this.target.get();
        if (target == null) {
            return;
        }
        Object obj = message.obj;
        // Payloads of any other type are ignored.
        if (obj instanceof OnGuideShowEvent) {
            OnGuideShowEvent param0 = (OnGuideShowEvent) obj;
            target.onGuideShow(param0);
        }
    }

    @Override
    public ArrayList<SlyBridge.IMessage> messages() {
        ArrayList<SlyBridge.IMessage> iMessages = new ArrayList<>();
        iMessages.add(new SlyBridge.IMessage(OnGuideShowEvent.class, true, false, 0L));
        return iMessages;
    }
}
