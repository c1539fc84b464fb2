/*
 * Routes messages from a SlyBridge dispatcher to one ExpressionContainerComponent. messages()
 * lists the two expression-type event classes this binder handles. handlerMessage checks the
 * runtime type of msg.obj and calls the matching handler on the component.
 */
package com.bi.minivideo.main.camera.record.expression;

import android.os.Message;

import com.bi.minivideo.main.events.IExpressionClient_onExpressionTypeError_EventArgs;
import com.bi.minivideo.main.events.IExpressionClient_onExpressionTypeSuccess_EventArgs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class ExpressionContainerComponent$$SlyBinder implements SlyBridge.IMessageHandler {

   /**
    * Held weakly so that this binder does not keep the component alive after the component is
    * gone.
    */
   private WeakReference<ExpressionContainerComponent> target;
   private SlyBridge messageDispatcher;

   public ExpressionContainerComponent$$SlyBinder(ExpressionContainerComponent target, SlyBridge messageDispatcher) {
      this.target = new WeakReference<>(target);
      this.messageDispatcher = messageDispatcher;
   }

   @Override
   public void handlerMessage(Message msg) {
      final ExpressionContainerComponent t = target.get();
      // Once the component has been garbage-collected, every incoming message is dropped.
      if (t == null) return;
      // The two checks are independent rather than else-if, so an object of either event type
      // reaches its own handler.
      if(msg.obj instanceof IExpressionClient_onExpressionTypeError_EventArgs) {
         t.onExpressionTypeError((IExpressionClient_onExpressionTypeError_EventArgs)msg.obj);
      }
      if(msg.obj instanceof IExpressionClient_onExpressionTypeSuccess_EventArgs) {
         t.onExpressionTypeSuccess((IExpressionClient_onExpressionTypeSuccess_EventArgs)msg.obj);
      }
   }

   @Override
   public ArrayList<SlyBridge.IMessage> messages() {
      ArrayList<SlyBridge.IMessage> messages = new ArrayList<>();
      // Each entry names one event class that the dispatcher should deliver to handlerMessage.
      messages.add(new SlyBridge.IMessage(IExpressionClient_onExpressionTypeError_EventArgs.class, true, false, 0));
      messages.add(new SlyBridge.IMessage(IExpressionClient_onExpressionTypeSuccess_EventArgs.class, true, false, 0));
      return messages;
   }
}
