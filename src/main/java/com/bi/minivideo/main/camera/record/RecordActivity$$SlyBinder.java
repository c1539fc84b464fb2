/*
 * Routes Sly bus messages to the @MessageBinding handlers of RecordActivity. messages() declares
 * the event classes this binder accepts, each with two flags and a 0. handlerMessage tests msg.obj
 * against each of those classes and calls the matching activity method. The activity is held only
 * weakly, so the binder does not keep a finished activity alive.
 */
package com.bi.minivideo.main.camera.record;

import android.os.Message;

import com.bi.minivideo.main.camera.record.event.CameraOpenFailEvent;
import com.bi.minivideo.main.camera.record.event.SettingMenuShowEvent;
import com.bi.minivideo.main.camera.record.game.event.OnMusicReadyEvent;
import com.bi.minivideo.main.camera.record.game.event.OnShowGameListEvent;
import com.bi.minivideo.main.camera.record.recordhome.HideRecordHomeEvent;
import com.bi.minivideo.main.events.RecordDialogsShow_EventArgs;
import com.bi.minivideo.opt.DraftChangeEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import events.FinishActivityEvent;
import tv.athena.core.sly.SlyBridge;

public class RecordActivity$$SlyBinder implements SlyBridge.IMessageHandler {
  private SlyBridge messageDispatcher;

  /**
   * Set once in the constructor; get() returns null after the activity has been garbage collected.
   */
  private WeakReference<RecordActivity> target;

  public RecordActivity$$SlyBinder(RecordActivity target, SlyBridge bridge){
    this.target = new WeakReference(target);
    this.messageDispatcher = bridge;
  }

  @Override
  public void handlerMessage(Message msg) {
    RecordActivity realTarget = target.get();
    if (realTarget == null) {
      // 只有弱引用，target 已被回收时不再分发消息
      return;
    }
    // These are separate ifs rather than else-if, so an object matching several classes would
    // reach every matching handler; each event class here has exactly one handler.
    if (msg.obj instanceof DraftChangeEvent) {
      realTarget.onDBChange((DraftChangeEvent) msg.obj);
    }
    if (msg.obj instanceof RecordDialogsShow_EventArgs) {
      realTarget.onRecordDialogsShow((RecordDialogsShow_EventArgs) msg.obj);
    }
    if (msg.obj instanceof FinishActivityEvent) {
      realTarget.onFinishAcitivty((FinishActivityEvent) msg.obj);
    }
    if (msg.obj instanceof CameraOpenFailEvent) {
      realTarget.openCameraFail((CameraOpenFailEvent) msg.obj);
    }
    if (msg.obj instanceof OnMusicReadyEvent) {
      realTarget.onAutoDownloadMusicReady((OnMusicReadyEvent) msg.obj);
    }
    if (msg.obj instanceof OnShowGameListEvent) {
      realTarget.preloadFailShowGameList((OnShowGameListEvent) msg.obj);
    }
    if (msg.obj instanceof SettingMenuShowEvent) {
      realTarget.onSetingNewShowEvent((SettingMenuShowEvent) msg.obj);
    }
    if (msg.obj instanceof HideRecordHomeEvent) {
      realTarget.onResetImmersiveStickyEvent((HideRecordHomeEvent) msg.obj);
    }
  }

  @Override
  public ArrayList<SlyBridge.IMessage> messages() {
    ArrayList<SlyBridge.IMessage> messages = new ArrayList<>();
    SlyBridge.IMessage message = null;
    message = new SlyBridge.IMessage(DraftChangeEvent.class, true, false, 0);
    messages.add(message);
    message = new SlyBridge.IMessage(RecordDialogsShow_EventArgs.class, false, true, 0);
    messages.add(message);
    message = new SlyBridge.IMessage(FinishActivityEvent.class, true, false, 0);
    messages.add(message);
    message = new SlyBridge.IMessage(CameraOpenFailEvent.class, true, false, 0);
    messages.add(message);
    message = new SlyBridge.IMessage(OnMusicReadyEvent.class, false, true, 0);
    messages.add(message);
    message = new SlyBridge.IMessage(OnShowGameListEvent.class, true, false, 0);
    messages.add(message);
    message = new SlyBridge.IMessage(SettingMenuShowEvent.class, true, false, 0);
    messages.add(message);
    message = new SlyBridge.IMessage(HideRecordHomeEvent.class, true, false, 0);
    messages.add(message);

    return messages;
  }
}
