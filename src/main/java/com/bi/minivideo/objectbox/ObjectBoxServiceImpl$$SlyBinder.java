/*
 * Routes messages from a SlyBridge to an ObjectBoxServiceImpl. messages() declares that the
 * handler wants LoginStateChangeEvent, and handlerMessage unwraps each delivered Message and
 * passes a matching event to the target's onLoginStateChange.
 */
package com.bi.minivideo.objectbox;

import android.os.Message;

import com.bi.baseapi.user.LoginStateChangeEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class ObjectBoxServiceImpl$$SlyBinder implements SlyBridge.IMessageHandler {
    /**
     * Held weakly so the binder does not keep the service alive; once the service is collected,
     * incoming messages are dropped.
     */
    private WeakReference<ObjectBoxServiceImpl> target;
    private SlyBridge messageDispatcher;

    public ObjectBoxServiceImpl$$SlyBinder(ObjectBoxServiceImpl t, SlyBridge bridge) {
        target = new WeakReference<>(t);
        messageDispatcher = bridge;
    }


    @Override
    public void handlerMessage(Message message) {
        ObjectBoxServiceImpl t = target.get();
        if (null == t) {
            return;
        }
        Object obj = message.obj;
        if (obj instanceof LoginStateChangeEvent) {
            LoginStateChangeEvent event = (LoginStateChangeEvent) obj;
            t.onLoginStateChange(event);
            return;
        }
    }

    @Override
    public ArrayList<SlyBridge.IMessage> messages() {
        ArrayList<SlyBridge.IMessage> methodMetas = new ArrayList<>();
        methodMetas.add(new SlyBridge.IMessage(LoginStateChangeEvent.class, true, false, 0));
        return methodMetas;
    }
}
