/*
 * Routes messages from a SlyBridge dispatcher to a RecordProcessComponent. It holds the component
 * through a weak reference, so a message that arrives after the component is collected is ignored.
 * The only message it declares is VideoRecordEventResult, which it hands to onMergeVideo.
 */
package com.bi.minivideo.main.camera.record.component.recordprocess;

import android.os.Message;

import com.bi.minivideo.main.camera.record.event.VideoRecordEventResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class RecordProcessComponent$$SlyBinder implements SlyBridge.IMessageHandler {
	
	/**
	 * Weak so this binder does not keep the component alive. handlerMessage checks it for null
	 * before every use.
	 */
	private WeakReference<RecordProcessComponent> target;
	
	private SlyBridge  messageDispatcher;
	
	public RecordProcessComponent$$SlyBinder(RecordProcessComponent target, SlyBridge messageDispatcher){
		this.target = new WeakReference<RecordProcessComponent>(target);
		this.messageDispatcher = messageDispatcher;
	}
	
	@Override
	public void handlerMessage(Message msg) {
		
		RecordProcessComponent t = target.get();
		
		if ( t == null ) return;
		
		// Other payload types fall through and do nothing.
		if (msg.obj instanceof VideoRecordEventResult ) {
			VideoRecordEventResult event =(VideoRecordEventResult) msg.obj;
			t.onMergeVideo(event);
			return;
		}
		
	}

	@Override
	public ArrayList<SlyBridge.IMessage> messages() {
		// Lists VideoRecordEventResult as the single message type the dispatcher should deliver
		// here.
		ArrayList<SlyBridge.IMessage> messageList = new ArrayList<SlyBridge.IMessage>();
		messageList.add(new SlyBridge.IMessage(VideoRecordEventResult.class, true, false, 0));
		return messageList;
	}

}
