/*
 * Forwards messages from a SlyBridge dispatcher to an ExpressionRecordPresenter. messages()
 * declares the six event classes this binder accepts. handlerMessage() checks the runtime type of
 * each message's payload and calls the presenter method that matches it. The presenter is held
 * only through a weak reference, so messages stop reaching it once it has been garbage collected,
 * and nothing here keeps it alive.
 */
package com.bi.minivideo.main.camera.record.game.preload;

import android.os.Message;

import com.bi.minivideo.main.camera.record.event.OnRecordStartEvent;
import com.bi.minivideo.main.camera.record.game.event.OnCancelGameEvent;
import com.bi.minivideo.main.camera.record.game.event.OnDraftResumeEvent;
import com.bi.minivideo.main.camera.record.game.event.OnDraftResumeNewEvent;
import com.bi.minivideo.main.camera.record.game.event.OnPreLoadHideEvent;
import com.bi.minivideo.main.camera.record.game.event.OnPreLoadLoadingEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

/*
 * SlyBinder implementation of target <code>com.bi.minivideo.main.camera.record.game.preload.ExpressionRecordPresenter</code>
 *
 * @see com.bi.minivideo.main.camera.record.game.preload.ExpressionRecordPresenter
 */
public class ExpressionRecordPresenter$$SlyBinder implements SlyBridge.IMessageHandler {

    /**
     * weak reference of target to be injected
     */
    private WeakReference<ExpressionRecordPresenter> target;
    /**
     * message dispatcher
     */
    private SlyBridge messageDispatcher;


    /**
     * Keeps the presenter weakly and the dispatcher strongly; the dispatcher field is stored but
     * not read anywhere in this class.
     */
    public ExpressionRecordPresenter$$SlyBinder(ExpressionRecordPresenter slyTarget, SlyBridge dispatcher) {
        target = new WeakReference<>(slyTarget);
        messageDispatcher = dispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        // If the presenter has been collected, the message is dropped without error.
        ExpressionRecordPresenter realTarget = target.get();
        if (realTarget == null) {
            return;
        }
        // Each type check is a separate if rather than an else-if, so a payload that passes
        // several instanceof checks is delivered to every matching handler.
        if (message.obj instanceof OnRecordStartEvent) {
            realTarget.onRecordStartEvent((OnRecordStartEvent) message.obj);
        }
        if (message.obj instanceof OnDraftResumeNewEvent) {
            realTarget.onDraftResumeNew((OnDraftResumeNewEvent) message.obj);
        }
        if (message.obj instanceof OnPreLoadLoadingEvent) {
            realTarget.onPreLoadComponeShow((OnPreLoadLoadingEvent) message.obj);
        }
        if (message.obj instanceof OnPreLoadHideEvent) {
            realTarget.onPreLoadComponeHide((OnPreLoadHideEvent) message.obj);
        }
        if (message.obj instanceof OnCancelGameEvent) {
            realTarget.onCancelEffect((OnCancelGameEvent) message.obj);
        }
        if (message.obj instanceof OnDraftResumeEvent) {
            realTarget.onDraftResume((OnDraftResumeEvent) message.obj);
        }
    }

    @Override
    public ArrayList<SlyBridge.IMessage> messages() {
        // Builds a new list on each call, so callers may change the result without affecting later
        // calls.
        ArrayList<SlyBridge.IMessage> messageLists = new ArrayList<>();

        // All six registrations pass the same three trailing arguments; only the event class
        // differs between them.
        messageLists.add(new SlyBridge.IMessage(OnRecordStartEvent.class, true, false, 0L));

        messageLists.add(new SlyBridge.IMessage(OnDraftResumeNewEvent.class, true, false, 0L));

        messageLists.add(new SlyBridge.IMessage(OnPreLoadLoadingEvent.class, true, false, 0L));

        messageLists.add(new SlyBridge.IMessage(OnPreLoadHideEvent.class, true, false, 0L));

        messageLists.add(new SlyBridge.IMessage(OnCancelGameEvent.class, true, false, 0L));

        messageLists.add(new SlyBridge.IMessage(OnDraftResumeEvent.class, true, false, 0L));

        return messageLists;
    }
}
