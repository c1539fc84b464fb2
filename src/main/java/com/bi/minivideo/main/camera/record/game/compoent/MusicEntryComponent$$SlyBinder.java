/*
 * Routes Sly bus messages to a MusicEntryComponent. messages() declares the six event classes it
 * wants, and handlerMessage tests the message payload against each class and calls the matching
 * component method. The component is held through a WeakReference, so this binder does not keep it
 * alive. Once the component is collected, incoming messages are dropped.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.os.Message;

import com.bi.minivideo.main.camera.record.game.event.OnHideLoadingEvent;
import com.bi.minivideo.main.camera.record.game.event.OnMusicDownloadErrorEvent;
import com.bi.minivideo.main.camera.record.game.event.OnMusicDownloadStartEvent;
import com.bi.minivideo.main.camera.record.game.event.OnMusicDownloadingEvent;
import com.bi.minivideo.main.camera.record.game.event.OnMusicReadyEvent;
import com.bi.minivideo.main.camera.record.game.event.OnShowLoadingEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class MusicEntryComponent$$SlyBinder implements SlyBridge.IMessageHandler {
    /**
     * Weak so the bus registration does not extend the component's lifetime.
     */
    private WeakReference<MusicEntryComponent> target;

    private SlyBridge messageDispatcher;

    public MusicEntryComponent$$SlyBinder(MusicEntryComponent target, SlyBridge messageDispatcher) {
        this.target = new WeakReference(target);
        this.messageDispatcher = messageDispatcher;
    }

    public void handlerMessage(Message msg) {
        MusicEntryComponent tar_MusicEntryComponent = target.get();
        // A collected component has nothing to deliver to, so the message is ignored.
        if (tar_MusicEntryComponent == null)
            return;
        // These are separate ifs rather than else-if, so a payload that is an instance of several
        // listed classes would reach each matching handler in this order.
        if (msg.obj instanceof OnHideLoadingEvent) {
            tar_MusicEntryComponent.onHideLoading((OnHideLoadingEvent) msg.obj);
        }
        if (msg.obj instanceof OnMusicDownloadingEvent) {
            tar_MusicEntryComponent.onProgressUpdate((OnMusicDownloadingEvent) msg.obj);
        }
        if (msg.obj instanceof OnMusicDownloadStartEvent) {
            tar_MusicEntryComponent.onDownloadStart((OnMusicDownloadStartEvent) msg.obj);
        }
        if (msg.obj instanceof OnMusicReadyEvent) {
            tar_MusicEntryComponent.onDownloadComplete((OnMusicReadyEvent) msg.obj);
        }
        if (msg.obj instanceof OnMusicDownloadErrorEvent) {
            tar_MusicEntryComponent.onDownloadErr((OnMusicDownloadErrorEvent) msg.obj);
        }
        if (msg.obj instanceof OnShowLoadingEvent) {
            tar_MusicEntryComponent.onShowLoading((OnShowLoadingEvent) msg.obj);
        }
    }

    @Override
    public ArrayList<SlyBridge.IMessage> messages() {
        // Each event class is registered with the same three extra arguments (true, false, 0), and
        // the list follows the order of the checks in handlerMessage.
        ArrayList<SlyBridge.IMessage> messageArrayList = new ArrayList<>();
        messageArrayList.add(new SlyBridge.IMessage(OnHideLoadingEvent.class, true, false, 0));
        messageArrayList.add(new SlyBridge.IMessage(OnMusicDownloadingEvent.class, true, false, 0));
        messageArrayList.add(new SlyBridge.IMessage(OnMusicDownloadStartEvent.class, true, false, 0));
        messageArrayList.add(new SlyBridge.IMessage(OnMusicReadyEvent.class, true, false, 0));
        messageArrayList.add(new SlyBridge.IMessage(OnMusicDownloadErrorEvent.class, true, false, 0));
        messageArrayList.add(new SlyBridge.IMessage(OnShowLoadingEvent.class, true, false, 0));
        return messageArrayList;
    }
}
