/*
 * Routes Sly messages to an ExpressionComponent. messages() declares the two event classes the
 * fragment listens for, and handlerMessage unwraps each delivered Message and calls the fragment
 * method of the same name. The fragment is held only through a WeakReference, so once it has been
 * collected, deliveries are dropped without error.
 */
package com.bi.minivideo.main.camera.record.expression;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class ExpressionComponent$$SlyBinder implements SlyBridge.IMessageHandler {
	@Override
	public ArrayList<SlyBridge.IMessage> messages() {
		ArrayList<SlyBridge.IMessage> messageList = new ArrayList<SlyBridge.IMessage>();
		// Each entry passes an event class with two flags and a number straight to
		// SlyBridge.IMessage. Adding an event here also needs a matching instanceof branch in
		// handlerMessage.
		messageList.add(new SlyBridge.IMessage(com.bi.minivideo.main.events.IExpressionClient_decompressFaceStickerFileSuccess_EventArgs.class, true, false,0));
		messageList.add(new SlyBridge.IMessage(com.bi.minivideo.main.events.IExpressionClient_onExpressionSuccess_EventArgs.class, true, false,0));
		return messageList;
	}

	@Override
	public void handlerMessage(Message message) {
		// If the fragment is gone, the message is ignored instead of being forwarded.
		ExpressionComponent target = this.target.get();
		if (target == null){
			return;
		}
		// Payloads of any other class fall through both checks and are ignored.
		if (message.obj instanceof com.bi.minivideo.main.events.IExpressionClient_decompressFaceStickerFileSuccess_EventArgs){
			target.decompressFaceStickerFileSuccess((com.bi.minivideo.main.events.IExpressionClient_decompressFaceStickerFileSuccess_EventArgs) message.obj);
		}
		if (message.obj instanceof com.bi.minivideo.main.events.IExpressionClient_onExpressionSuccess_EventArgs){
			target.onExpressionSuccess((com.bi.minivideo.main.events.IExpressionClient_onExpressionSuccess_EventArgs) message.obj);
		}
	}

	@SuppressWarnings("unused")
	private WeakReference<ExpressionComponent> target;
	public ExpressionComponent$$SlyBinder(ExpressionComponent target, SlyBridge messageDispatcher) {
		this.target = new WeakReference(target);
		this.messageDispatcher = messageDispatcher;
	}
	@SuppressWarnings("unused")
	private SlyBridge messageDispatcher;

}
