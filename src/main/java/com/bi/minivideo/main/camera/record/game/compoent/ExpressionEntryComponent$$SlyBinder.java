/*
 * Delivers Sly bus events to an ExpressionEntryComponent. messages() lists the nine event classes
 * this handler registers for, and handlerMessage() matches the message payload against those
 * classes and calls the component method for each one. The component is held only through a weak
 * reference, so the handler does not keep it alive. Once the component has been collected, every
 * incoming message is dropped.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.os.Message;

import com.bi.minivideo.main.camera.record.game.event.OnCancelGameEvent;
import com.bi.minivideo.main.camera.record.game.event.OnClearSelectEvent;
import com.bi.minivideo.main.camera.record.game.event.OnDownloadCompleteEvent;
import com.bi.minivideo.main.camera.record.game.event.OnDownloadProgressEvent;
import com.bi.minivideo.main.camera.record.game.event.OnDraftResumeEvent;
import com.bi.minivideo.main.camera.record.game.event.OnExpressionDownloadErrorEvent;
import com.bi.minivideo.main.camera.record.game.event.OnHideLoadingEvent;
import com.bi.minivideo.main.camera.record.game.event.OnItemClickEvent;
import com.bi.minivideo.main.camera.record.game.event.OnShowLoadingEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class ExpressionEntryComponent$$SlyBinder implements SlyBridge.IMessageHandler {
    /**
     * Weak so that a subscription left in the bus does not keep the component and its views in
     * memory.
     */
    private WeakReference<ExpressionEntryComponent> target;
    private SlyBridge messageDispatcher;

    public ExpressionEntryComponent$$SlyBinder(ExpressionEntryComponent target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        // A cleared reference means the component is gone, so the message is ignored rather than
        // failing.
        ExpressionEntryComponent targetObject = target.get();
        if (targetObject == null) {
            return;
        }
        // The checks are separate ifs, not else-ifs. A payload that is an instance of several
        // listed types would reach each matching method, in the order written here. A payload of
        // none of these types, or a null one, calls nothing.
        if (msg.obj instanceof OnClearSelectEvent) {
            targetObject.onClear((OnClearSelectEvent) msg.obj);
        }
        if (msg.obj instanceof OnDownloadProgressEvent) {
            targetObject.onProgressUpdate((OnDownloadProgressEvent) msg.obj);
        }
        if (msg.obj instanceof OnCancelGameEvent) {
            targetObject.onCancleEffect((OnCancelGameEvent) msg.obj);
        }
        if (msg.obj instanceof OnExpressionDownloadErrorEvent) {
            targetObject.onDownloadErr((OnExpressionDownloadErrorEvent) msg.obj);
        }
        if (msg.obj instanceof OnShowLoadingEvent) {
            targetObject.onShowLoading((OnShowLoadingEvent) msg.obj);
        }
        if (msg.obj instanceof OnDraftResumeEvent) {
            targetObject.onDraftResumeComplete((OnDraftResumeEvent) msg.obj);
        }
        if (msg.obj instanceof OnDownloadCompleteEvent) {
            targetObject.onDownloadComplete((OnDownloadCompleteEvent) msg.obj);
        }
        if (msg.obj instanceof OnItemClickEvent) {
            targetObject.onIemClick((OnItemClickEvent) msg.obj);
        }
        if (msg.obj instanceof OnHideLoadingEvent) {
            targetObject.onHideLoading((OnHideLoadingEvent) msg.obj);
        }
    }

    @Override
    public ArrayList<SlyBridge.IMessage> messages() {
        // A fresh list is built on every call, with one entry per event class and the same nine
        // classes handled in handlerMessage(). Every entry uses identical flags and the same
        // number.
        ArrayList<SlyBridge.IMessage> messages = new ArrayList<>();
        messages.add(new SlyBridge.IMessage(
                OnClearSelectEvent.class, true, false, 0l));
        messages.add(new SlyBridge.IMessage(
                OnDownloadProgressEvent.class, true, false, 0l));
        messages.add(new SlyBridge.IMessage(
                OnCancelGameEvent.class, true, false, 0l));
        messages.add(new SlyBridge.IMessage(
                OnExpressionDownloadErrorEvent.class, true, false, 0l));
        messages.add(new SlyBridge.IMessage(
                OnShowLoadingEvent.class, true, false, 0l));
        messages.add(new SlyBridge.IMessage(
                OnDraftResumeEvent.class, true, false, 0l));
        messages.add(new SlyBridge.IMessage(
                OnDownloadCompleteEvent.class, true, false, 0l));
        messages.add(new SlyBridge.IMessage(
                OnItemClickEvent.class, true, false, 0l));
        messages.add(new SlyBridge.IMessage(
                OnHideLoadingEvent.class, true, false, 0l));
        return messages;
    }
}
