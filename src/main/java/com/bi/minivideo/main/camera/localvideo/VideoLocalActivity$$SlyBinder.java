/*
 * Routes FinishActivityEvent messages from a SlyBridge dispatcher to
 * VideoLocalActivity.onFinishAcitivty. messages() declares the one event type this binder handles.
 * handlerMessage unwraps message.obj and calls the activity only while the weak reference still
 * reaches it, so the binder does not keep a finished activity alive.
 */
package com.bi.minivideo.main.camera.localvideo;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import events.FinishActivityEvent;

import tv.athena.core.sly.SlyBridge;

public class VideoLocalActivity$$SlyBinder implements SlyBridge.IMessageHandler{
    private WeakReference<VideoLocalActivity> target;
    private SlyBridge messageDispatcher;
    public VideoLocalActivity$$SlyBinder(VideoLocalActivity target,  SlyBridge messageDispatcher) {
        this.target = new WeakReference(target);
        this.messageDispatcher = messageDispatcher;
    }
    @Override
    public void handlerMessage(Message message) {
        VideoLocalActivity target = (VideoLocalActivity) this.target.get();
        // The activity may already have been collected; the message is then dropped.
        if(target == null) {
            return;
        }
        Object obj = message.obj;
        if (obj instanceof FinishActivityEvent) {
            target.onFinishAcitivty(((FinishActivityEvent) obj) );
        }
    }

    @Override
    public ArrayList<SlyBridge.IMessage> messages() {
        ArrayList<SlyBridge.IMessage> messages = new ArrayList<>();
        messages.add(new SlyBridge.IMessage(FinishActivityEvent.class, true, false, 0));
        return messages;
    }
}
