/*
 * Connects SlyBridge to a BaseFragment. messages() registers for LoginSuccessEvent, and
 * handlerMessage passes each such event to onLoginSuc. The fragment is held only weakly, so the
 * binder does not keep it alive.
 */
package com.bi.baseui.basecomponent;

import android.os.Message;

import com.bi.baseapi.user.LoginSuccessEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

/**
 * SLY Binder
 */
public class BaseFragment$$SlyBinder implements SlyBridge.IMessageHandler {

    private WeakReference<BaseFragment> target;
    private SlyBridge messageDispatcher;

    public BaseFragment$$SlyBinder(BaseFragment activity, SlyBridge dispatcher) {
        target = new WeakReference<>(activity);
        messageDispatcher = dispatcher;
    }

    public void handlerMessage(Message message) {
        BaseFragment activity = target.get();
        // A cleared reference means the fragment is gone, so the message is dropped.
        if (activity == null) {
            return;
        }

        if (message.obj instanceof LoginSuccessEvent) {
            activity.onLoginSuc((LoginSuccessEvent) message.obj);
            return;
        }

    }

    public ArrayList<SlyBridge.IMessage> messages() {
        ArrayList<SlyBridge.IMessage> list = new ArrayList<>();
        list.add(new SlyBridge.IMessage(LoginSuccessEvent.class, true, false, 0L));

        return list;
    }
}
