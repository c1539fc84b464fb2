/*
 * Routes messages from a SlyBridge dispatcher to a VideoLocalListFragment2. messages() declares
 * the two event classes it listens for, and handlerMessage passes each incoming message object to
 * the fragment method that matches its type. The fragment is held only through a WeakReference, so
 * a message that arrives after the fragment has been collected is dropped.
 */
package com.bi.minivideo.main.camera.localvideo;

import android.os.Message;

import com.bi.minivideo.main.camera.localvideo.event.ICameraClient_onQueryLocalVideos_EventArgs;
import com.bi.minivideo.main.camera.localvideo.event.IVideoItemRemoveEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class VideoLocalListFragment2$$SlyBinder implements SlyBridge.IMessageHandler {
    private WeakReference<VideoLocalListFragment2> target;
    private SlyBridge messageDispatcher;

    public VideoLocalListFragment2$$SlyBinder(VideoLocalListFragment2 target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        VideoLocalListFragment2 fragment = target.get();
        if (fragment == null) {
            return;
        }

        // The two type checks are separate ifs rather than else-if, so an object that is an
        // instance of both event types reaches both handlers.
        if (msg.obj instanceof IVideoItemRemoveEvent) {
            fragment.onItemRemove((IVideoItemRemoveEvent)msg.obj);
        }

        if (msg.obj instanceof ICameraClient_onQueryLocalVideos_EventArgs) {
            fragment.onQueryLocalVideos((ICameraClient_onQueryLocalVideos_EventArgs)msg.obj);
        }

    }

    @Override
    public ArrayList<SlyBridge.IMessage> messages() {
        ArrayList<SlyBridge.IMessage> messages = new ArrayList<SlyBridge.IMessage>();

        // A new list is built on every call, in the same order as the type checks in
        // handlerMessage.
        messages.add(new SlyBridge.IMessage(IVideoItemRemoveEvent.class, true, false, 0));
        messages.add(new SlyBridge.IMessage(ICameraClient_onQueryLocalVideos_EventArgs.class, true, false, 0));
        return messages;
    }
}
