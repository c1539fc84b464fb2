/*
 * Routes Sly messages to a GameComponent: it declares one subscription, for OnItemClickEvent, and
 * passes each such message object to the component's onItemClickEvent.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.os.Message;

import com.bi.minivideo.main.camera.record.game.event.OnItemClickEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class GameComponent$$SlyBinder implements SlyBridge.IMessageHandler {
    /**
     * Held weakly so the binder does not keep the fragment alive; once the fragment is collected,
     * incoming messages are dropped.
     */
    private WeakReference<GameComponent> target;
    private SlyBridge messageDispatcher;

    public GameComponent$$SlyBinder(GameComponent target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<GameComponent>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        GameComponent tar = this.target.get();
        if (tar == null) {
            return;
        }
        Object obj = message.obj;
        // Message objects of any other type are ignored.
        if (obj instanceof OnItemClickEvent) {
            tar.onItemClickEvent((OnItemClickEvent)obj);
        }
    }

    @Override
    public ArrayList<SlyBridge.IMessage> messages() {
        ArrayList<SlyBridge.IMessage> messageHandlers = new ArrayList<SlyBridge.IMessage>();
        messageHandlers.add(new SlyBridge.IMessage(OnItemClickEvent.class, true, false, 0L));
        return messageHandlers;
    }
}
