/*
 * Routes dispatcher messages to a VideoLocalPresenter. messages lists the four event types it
 * accepts, and handlerMessage tests the message object against each type and calls the matching
 * presenter method. The presenter is held by a weak reference, so messages that arrive after it
 * has been collected are dropped.
 */
package com.bi.minivideo.main.camera.localvideo.presenter;

import android.os.Message;

import com.bi.minivideo.main.camera.localvideo.event.ICameraClient_hideDownloadProgressDialog_EventArgs;
import com.bi.minivideo.main.camera.localvideo.event.ICameraClient_onTranscodeVideo_EventArgs;
import com.bi.minivideo.main.camera.localvideo.event.IForeBackgroundClient_onBack2foreground_EventArgs;
import com.bi.minivideo.opt.DraftChangeEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class VideoLocalPresenter$$SlyBinder implements SlyBridge.IMessageHandler {
    /**
     * Weak, so registering with the dispatcher does not by itself keep the presenter reachable.
     */
    private WeakReference<VideoLocalPresenter> target;
    private SlyBridge messageDispatcher;

    public VideoLocalPresenter$$SlyBinder(VideoLocalPresenter object, SlyBridge messageDispatcher) {
        target = new WeakReference(object);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
         VideoLocalPresenter object = target.get();
         if (object == null) {
             return;
         }
         // Each test is a separate if rather than an else-if, so an object matching several types
         // would reach several handlers.
         if (msg.obj instanceof ICameraClient_onTranscodeVideo_EventArgs) {
             object.onTranscodeVideo((ICameraClient_onTranscodeVideo_EventArgs) msg.obj);
         } 
         if (msg.obj instanceof IForeBackgroundClient_onBack2foreground_EventArgs) {
             object.onBack2foreground((IForeBackgroundClient_onBack2foreground_EventArgs) msg.obj);
         } 
         if (msg.obj instanceof DraftChangeEvent) {
             object.onDBChange((DraftChangeEvent) msg.obj);
         } 
         if (msg.obj instanceof ICameraClient_hideDownloadProgressDialog_EventArgs) {
             object.hideDownloadProgressDialog((ICameraClient_hideDownloadProgressDialog_EventArgs) msg.obj);
         } 
    }

    @Override
    public ArrayList<SlyBridge.IMessage> messages(){
        ArrayList<SlyBridge.IMessage> msgs = new ArrayList<SlyBridge.IMessage>();
        // The flag and number arguments are dispatcher options; the back-to-foreground entry alone
        // uses false and true, and its handler alone is bound with scheduler = 2.
        msgs.add(new SlyBridge.IMessage(ICameraClient_onTranscodeVideo_EventArgs.class, true, false, 0));
        msgs.add(new SlyBridge.IMessage(IForeBackgroundClient_onBack2foreground_EventArgs.class, false, true, 0));
        msgs.add(new SlyBridge.IMessage(DraftChangeEvent.class, true, false, 0));
        msgs.add(new SlyBridge.IMessage(ICameraClient_hideDownloadProgressDialog_EventArgs.class, true, false, 0));
        return msgs;
    }
}
