/*
 * Routes Sly messages to a GameExpressionViewDelegate. messages() lists the three event classes
 * this binder accepts, and handlerMessage checks the runtime type of Message.obj and calls the
 * matching delegate method. The delegate is held only through a WeakReference, so the binder does
 * not keep it alive; once it has been collected, incoming messages are dropped.
 */
package com.bi.minivideo.main.camera.record.delegate;

import android.os.Message;

import com.bi.minivideo.main.camera.record.game.event.OnCancelGameEvent;
import com.bi.minivideo.main.camera.record.game.event.OnChangeExpressionEvent;
import com.bi.minivideo.main.camera.record.game.event.OnSelectGameEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class GameExpressionViewDelegate$$SlyBinder implements SlyBridge.IMessageHandler {
    private WeakReference<GameExpressionViewDelegate> target;
    private SlyBridge messageDispatcher;

    public GameExpressionViewDelegate$$SlyBinder(GameExpressionViewDelegate target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handlerMessage(Message param) {
        GameExpressionViewDelegate target = this.target.get();
        if (target == null) {
            //说明已经被垃圾回收了
            return;
        }

        // These are independent checks rather than else-if, so an object that is an instance of
        // more than one event class would reach every matching handler.
        if (param.obj instanceof OnCancelGameEvent) {
            target.onCancelGameExpression(((OnCancelGameEvent) param.obj));
        }
        if (param.obj instanceof OnSelectGameEvent) {
            target.onSelectGameExpressionItem(((OnSelectGameEvent) param.obj));
        }
        if (param.obj instanceof OnChangeExpressionEvent) {
            target.onChangeExpression(((OnChangeExpressionEvent) param.obj));
        }
    }

    @Override
    public ArrayList<SlyBridge.IMessage> messages() {
        ArrayList<SlyBridge.IMessage> list = new ArrayList<>();

        // OnSelectGameEvent is registered with a different flag pair from the other two events;
        // its handler is also the only one whose MessageBinding annotation sets no scheduler.
        list.add(new SlyBridge.IMessage(OnCancelGameEvent.class, false, true, 0));
        list.add(new SlyBridge.IMessage(OnSelectGameEvent.class, true, false, 0));
        list.add(new SlyBridge.IMessage(OnChangeExpressionEvent.class, false, true, 0));

        return list;
    }
}
