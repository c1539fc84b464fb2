/*
 * Keeps LocalVideo drafts for the current owner in a singleton that also holds the accessors for
 * each video's RecordPrivate, EditPrivate and ExposePrivate children. Creating, updating and
 * deleting a video applies the same step to all three children. Rows whose owner differs from the
 * accessor's owner go to that owner's store. On an owner change, one stage-64 draft can move into
 * the new box, and box and draft changes are posted as Sly events.
 */
package com.bi.minivideo.opt;

import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.List;

import app.log.Logger;

import storage.BaseAccessor;

import tv.athena.core.sly.Sly;

public class LocalVideoAccessor extends BaseAccessor<LocalVideo> {

	/**
	 * Lazily created with double-checked locking; the field is volatile.
	 */
	public static volatile LocalVideoAccessor instance;
	public RecordPrivateAccessor recordAccessor = new RecordPrivateAccessor();
	public EditPrivateAccessor editAccessor = new EditPrivateAccessor();
	public ExposePrivateAccessor exposeAccessor = new ExposePrivateAccessor();

	public static final LocalVideoAccessor getInstance() {
		if (instance == null) {
			synchronized (LocalVideoAccessor.class) {
				if (instance == null) {
					instance = new LocalVideoAccessor();
				}
			}
		}
		return instance;
	}

	@Override
	public void removeById(long videoId) {
		LocalVideo video = super.findById(videoId);
		deleteLocalVideo(video);
	}

	@Override
	public boolean onNewBoxStore(BoxStore store, String newOwner) {
		MLog.info("ObjectBox", "LocalVideoAccessor.onNewBoxStore() %s -> %s", owner, newOwner);
		cache.clear();
		Box<LocalVideo> oldBox = box;
		if (!"0".equals(newOwner) && "0".equals(owner)) {
			box = store.boxFor(LocalVideo.class);
			owner = newOwner;
			// Only the lowest-id video with stage 64 is copied under the new owner, but every
			// match is removed from the old box. Example: ids 5, 9 and 12 match, so 5 is copied
			// and announced, and all three are deleted.
			List<LocalVideo> removedList = oldBox.query().equal(LocalVideo_.stage, 64L).order(LocalVideo_.id)
					.build()
					.find();
			if (!FP.empty(removedList)) {
				boolean isCopy = true;
				for (LocalVideo video : removedList) {
					if (isCopy) {
						isCopy = false;
						LocalVideo copytarget = new LocalVideo(video);
						copytarget.setOwner(owner);
						box.put(copytarget);
						notifyDraftChange(copytarget, video);
					}
					oldBox.remove(video);
				}
				removedList.clear();
			}
		} else {
			if (!owner.equals(newOwner))
				super.onNewBoxStore(store, newOwner);
		}
		// The event is posted only when the box object really changed, after any draft move.
		boolean changed = box != oldBox;
		if (changed) {
			postBoxChangeEvent(box, oldBox);
		}
		return changed;
	}

	public LocalVideo createLocalVideo() {
		LocalVideo local = new LocalVideo();
		local.owner = owner;
		// Each child takes its owner from its own accessor and gets a parent link back to this
		// video, so both directions are set before prepare.
		local.record.setTarget(recordAccessor.createRecordPrivate());
		local.record.getTarget().parent.setTarget(local);

		local.edit.setTarget(editAccessor.createEditPrivate());
		local.edit.getTarget().parent.setTarget(local);

		local.expose.setTarget(exposeAccessor.createExposePrivate());
		local.expose.getTarget().parent.setTarget(local);

		super.prepare(local);
		return local;
	}

	public void deleteLocalVideo(LocalVideo local) {
		// An id of 0 means the video was never put, so nothing is deleted. The children are
		// removed through their own accessors before the video itself.
		if (local != null && local.id > 0) {
			Logger.info("LocalVideoAccessor", "delete local video id=%d", local.id);
			recordAccessor.removeById(local.record.getTargetId());
			editAccessor.removeById(local.edit.getTargetId());
			exposeAccessor.removeById(local.expose.getTargetId());
			if (!local.owner.equals(owner)) {
				try {
					Box<LocalVideo> other = boxStoreHelper.getStore(local.owner, storeName);
					other.remove(local);
				} catch (RuntimeException e) {
					MLog.error("LocalVideoAccessor", e);
				}
			} else {
				super.remove(local);
			}
		}
	}

	public LocalVideo getLocalVideo(long videoId) {
		return super.findById(videoId);
	}

	public void removeLocalVideo(long videoId) {
		removeById(videoId);
	}

	public List<LocalVideo> getAllLocalVideos() {
		try {
			return query().build().find();
		} catch (Exception e) {
			MLog.error("LocalVideoAccessor", e);
		}
		// Callers get null, not an empty list, when the query throws.
		return null;

	}

	public final void postBoxChangeEvent(Box<LocalVideo> newBox,
									Box<LocalVideo> oldBox) {
		BoxChangeEvent event = new BoxChangeEvent(newBox, oldBox);
		Sly.Companion.postMessage(event);
	}

	public final void notifyDraftChange(LocalVideo ret, LocalVideo old) {
		// 触发DraftTransfer
		DraftTransfer.getInstance().saveTransfer(ret, old);
		// 发送事件
		DraftChangeEvent draftMessage = new DraftChangeEvent(ret, old);
		Sly.Companion.postMessage(draftMessage);
		Logger.info("LocalVideoAccessor", "onDraftChange");
	}

	public void updateLocalVideo(LocalVideo local) {
		if (local != null) {
			// The children are saved first, each routed by its own owner, then the video itself.
			recordAccessor.updateRecordPrivate(local.record.getTarget());
			editAccessor.updateEditPrivate(local.edit.getTarget());
			exposeAccessor.updateExposePrivate(local.expose.getTarget());
			if (!local.owner.equals(owner)) {
				try {
					Box<LocalVideo> other = boxStoreHelper.getStore(local.owner, storeName);
					other.put(local);
				} catch (RuntimeException e) {
					MLog.error("LocalVideoAccessor", e);
				}
			} else {
				super.update(local);
			}
		}
	}
}
