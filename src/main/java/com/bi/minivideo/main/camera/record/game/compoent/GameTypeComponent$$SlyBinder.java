/*
 * Routes SlyBridge messages to a GameTypeComponent. messages() declares the three event classes
 * this binder handles, and handlerMessage() checks the message object's runtime type and calls the
 * matching @MessageBinding method on the fragment.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class GameTypeComponent$$SlyBinder implements SlyBridge.IMessageHandler {
  /**
   * Held weakly so the binder does not keep the fragment alive; once the fragment is collected,
   * handlerMessage returns without handling the message.
   */
  private WeakReference<GameTypeComponent> target;
  private SlyBridge messageDispatcher;

  public GameTypeComponent$$SlyBinder(@NonNull GameTypeComponent target,
                                      @NonNull SlyBridge messageDispatcher) {
    this.target = new WeakReference<GameTypeComponent>(target);
    this.messageDispatcher = messageDispatcher;
    }

  @Override
  public void handlerMessage(Message msg) {
    GameTypeComponent tar = target.get();
    if (tar == null) {
        return;
        }
      // Each event class is dispatched by its runtime type to its own handler; an object of any
      // other type falls through every check with no call.
      if (msg.obj instanceof com.bi.minivideo.main.camera.record.game.event.OnScrollToPositionEvent) {
          tar.onScrollToPosition((com.bi.minivideo.main.camera.record.game.event.OnScrollToPositionEvent) msg.obj);
        }
      if (msg.obj instanceof com.bi.minivideo.main.camera.record.game.event.OnUpdateItemEvent) {
          tar.onUpdateItem((com.bi.minivideo.main.camera.record.game.event.OnUpdateItemEvent) msg.obj);
        }
      if (msg.obj instanceof com.bi.minivideo.main.camera.record.game.event.OnUpdateAllEvent) {
          tar.onSelectUpdate((com.bi.minivideo.main.camera.record.game.event.OnUpdateAllEvent) msg.obj);
        }
    }

  @Override
  public ArrayList<SlyBridge.IMessage> messages() {
    // The list holds the same three classes that handlerMessage checks for.
    ArrayList<SlyBridge.IMessage> result = new ArrayList<SlyBridge.IMessage>();
    result.add(new SlyBridge.IMessage(com.bi.minivideo.main.camera.record.game.event.OnScrollToPositionEvent.class, true, false, 0));
    result.add(new SlyBridge.IMessage(com.bi.minivideo.main.camera.record.game.event.OnUpdateItemEvent.class, true, false, 0));
    result.add(new SlyBridge.IMessage(com.bi.minivideo.main.camera.record.game.event.OnUpdateAllEvent.class, true, false, 0));
      return result;
    }
}
