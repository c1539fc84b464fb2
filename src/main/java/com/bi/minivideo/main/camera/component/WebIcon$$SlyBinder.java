/*
 * Routes Sly bus messages to a WebIcon: messages() registers interest in LoadCmdDataSuccessEvent
 * only, and handlerMessage() forwards each matching payload to the icon's onWebResult. The icon is
 * held through a WeakReference, so this binder does not keep the view alive; once the icon is
 * collected, incoming messages are dropped.
 */
package com.bi.minivideo.main.camera.component;

import android.os.Message;

import com.bi.minivideo.main.camera.edit.globalres.LoadCmdDataSuccessEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

/**
 * Dispatches Sly messages to a WebIcon.
 */
public class WebIcon$$SlyBinder implements SlyBridge.IMessageHandler{

    /**
     * Cleared by the garbage collector when nothing else references the icon; every handlerMessage
     * call re-reads it.
     */
    private WeakReference<WebIcon> target;

    private SlyBridge messageDispatcher;

    public WebIcon$$SlyBinder(WebIcon target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<WebIcon>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg){
        WebIcon target = this.target.get();
        if (target == null) {
            // the receiver is gone
            return;
        }
              // Payloads of any other type are ignored without logging.
              if(msg.obj instanceof LoadCmdDataSuccessEvent){
                    LoadCmdDataSuccessEvent event = (LoadCmdDataSuccessEvent)msg.obj;
                    target.onWebResult(event);
                              }
            }


    @Override
    public ArrayList<SlyBridge.IMessage> messages() {
        ArrayList<SlyBridge.IMessage> mIMessages = new ArrayList<SlyBridge.IMessage>();
              mIMessages.add(new SlyBridge.IMessage(LoadCmdDataSuccessEvent.class, true, false, 0));
                    return mIMessages;
    }

}
