/*
 * Forwards draft change messages from a SlyBridge dispatcher to an EditActivity. messages()
 * registers interest in DraftChangeEvent, and handlerMessage passes each such message object to
 * the activity's onDBChange. The activity is held through a weak reference, so a message that
 * arrives after it is collected is dropped.
 */
package com.bi.minivideo.main.camera.edit;

import android.os.Message;

import com.bi.minivideo.opt.DraftChangeEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class EditActivity$$SlyBinder  implements SlyBridge.IMessageHandler {
	private WeakReference<EditActivity> target;
	private SlyBridge messageDispatcher;

	public EditActivity$$SlyBinder(EditActivity target, SlyBridge messageDispatcher) {
		this.target = new WeakReference<>(target);
		this.messageDispatcher = messageDispatcher;
	}

	@Override
	public void handlerMessage(Message msg) {
		EditActivity activity = target.get();
		if (activity == null) {
			return;
		}
		Object message_object = msg.obj;
		if (message_object instanceof DraftChangeEvent) {
			activity.onDBChange((DraftChangeEvent) message_object);
		}
	}

	@Override
	public ArrayList<SlyBridge.IMessage> messages() {
		ArrayList<SlyBridge.IMessage> list = new ArrayList<>();
		list.add(new SlyBridge.IMessage(DraftChangeEvent.class, true, false, 0));
		return list;
	}
}
