/*
 * Routes SlyBridge messages to a BaseActivity: messages() declares the four payload types it
 * accepts, and handlerMessage checks each message's payload type and calls the matching activity
 * method. The activity is held weakly, so a message that arrives after the activity has been
 * collected is dropped.
 */
package com.bi.baseui.basecomponent;

import android.os.Message;

import com.bi.baseapi.app.AppForeGroundStateEvent;
import com.bi.baseapi.user.KickOffEvent;
import com.bi.baseapi.user.LoginFailEvent;
import com.bi.baseapi.service.user.UserMarker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class BaseActivity$$SlyBinder implements SlyBridge.IMessageHandler {

    /**
     * Weak so the binder does not keep the activity alive; the dispatcher reference is stored here
     * but never read.
     */
    private WeakReference<BaseActivity> target;
    private SlyBridge messageDispatcher;

    public BaseActivity$$SlyBinder(BaseActivity target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        BaseActivity iMessageListener = target.get();
        if (iMessageListener == null) {
            return;
        }

        // The checks are separate ifs, not else-ifs, so a payload matching none of the types is
        // ignored and one matching several would reach each handler.
        if (message.obj instanceof UserMarker) {
            iMessageListener.onExitApplication((UserMarker) message.obj);
        }

        if (message.obj instanceof LoginFailEvent) {
            iMessageListener.onLoginFail((LoginFailEvent) message.obj);
        }

        if (message.obj instanceof AppForeGroundStateEvent) {
            iMessageListener.onAppForegroundStateChanged((AppForeGroundStateEvent) message.obj);
        }

        if (message.obj instanceof KickOffEvent) {
            iMessageListener.onKickOff((KickOffEvent) message.obj);
        }

    }

    @Override
    public ArrayList<SlyBridge.IMessage> messages() {
        ArrayList<SlyBridge.IMessage> messages = new ArrayList<>();

        messages.add(new SlyBridge.IMessage(UserMarker.class, true, false, 0L));

        messages.add(new SlyBridge.IMessage(LoginFailEvent.class, true, false, 0L));

        messages.add(new SlyBridge.IMessage(AppForeGroundStateEvent.class, true, false, 0L));

        messages.add(new SlyBridge.IMessage(KickOffEvent.class, true, false, 0L));

        return messages;
    }
}
