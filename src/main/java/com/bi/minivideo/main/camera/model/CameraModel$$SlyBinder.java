package com.bi.minivideo.main.camera.model;

import android.os.Message;

import com.bi.minivideo.opt.DraftChangeEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

/**
 * Routes Sly messages to CameraModel. Only DraftChangeEvent is delivered, and only to onDBChange.
 */
public class CameraModel$$SlyBinder implements SlyBridge.IMessageHandler {
  private WeakReference<CameraModel> target;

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
  public CameraModel$$SlyBinder(CameraModel target, SlyBridge messageDispatcher) {
    this.target = new WeakReference<>(target);
    this.messageDispatcher = messageDispatcher;
  }

  @Override
  public void handlerMessage(Message message) {
    // The target is held weakly. If the model has already been collected, the message is dropped
    // without any error.
    final CameraModel host = target.get();

    if (host == null) {
      return;
    }

    Object object = message.obj;
    if (object instanceof DraftChangeEvent) {
      host.onDBChange((DraftChangeEvent)object);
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
    // This registers DraftChangeEvent, the one message type handlerMessage accepts. A new
    // @MessageBinding method needs both a matching entry here and a dispatch branch above.
    arrayList1.add(new SlyBridge.IMessage(com.bi.minivideo.opt.DraftChangeEvent.class, true, false, 0L));
    return arrayList1;
  }
}
