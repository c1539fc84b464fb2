package com.bi.minivideo.main.camera.record.beauty;

import android.os.Message;

import com.bi.minivideo.main.camera.record.game.event.OnGuideShowEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

/**
 * Routes Sly messages to BeautyFaceComponent. Only OnGuideShowEvent is delivered, and only to
 * onGuideShow.
 */
public class BeautyFaceComponent$$SlyBinder implements SlyBridge.IMessageHandler {
  private WeakReference<BeautyFaceComponent> target;

  private SlyBridge messageDispatcher;

  /**
   * The message binder of an host object.
   *
   * @param target The target in which the methons is annotated with {@link tv.athena.annotation.MessageBinding}. the target
   * can't be null. Please be careful about memory leaks. We'll hold a weak reference of this target. That means
   * you must hold by yourself.
   *
   * @param messageDispatcher A binders's manager.
   */
  public BeautyFaceComponent$$SlyBinder(BeautyFaceComponent target, SlyBridge messageDispatcher) {
    this.target = new WeakReference<>(target);
    this.messageDispatcher = messageDispatcher;
  }

  @Override
  public void handlerMessage(Message message) {
    // The component is held weakly. Messages that arrive after it has been collected are dropped
    // without any error.
    final BeautyFaceComponent host = target.get();

    if (host == null) {
      return;
    }

    Object object = message.obj;
    if (object instanceof OnGuideShowEvent) {
      host.onGuideShow((OnGuideShowEvent)object);
    }
  }

  /**
   * Returns all methods that annotated with {@link tv.athena.annotation.MessageBinding}.
   *
   * @return All methods that annotated with {@link tv.athena.annotation.MessageBinding} in the binder.
   */
  @Override
  public ArrayList<SlyBridge.IMessage> messages() {
    ArrayList<SlyBridge.IMessage> arrayList1 = new ArrayList<>();
    // This registers OnGuideShowEvent, the only type handlerMessage dispatches. New binding
    // methods must be added both here and in the handler above.
    arrayList1.add(new SlyBridge.IMessage(com.bi.minivideo.main.camera.record.game.event.OnGuideShowEvent.class, true, false, 0L));
    return arrayList1;
  }
}
