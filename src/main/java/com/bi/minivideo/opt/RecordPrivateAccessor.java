/*
 * Owner-aware storage for RecordPrivate rows. Rows are created with the current owner and saved
 * either to the current box or to the store of the owner they carry.
 */
package com.bi.minivideo.opt;

import com.yy.mobile.util.log.MLog;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import storage.BaseAccessor;

public class RecordPrivateAccessor extends BaseAccessor<RecordPrivate> {
	@Override
	public boolean onNewBoxStore(BoxStore store, String newOwner) {
		Box<RecordPrivate> oldBox = box;
		cache.clear();
		// The cache is cleared first in every case. Owner "0" to another owner swaps the box
		// directly, other changes go to super, and the result tells whether the box object
		// changed.
		if (!"0".equals(newOwner) && "0".equals(this.owner)) {
			box = store.boxFor(RecordPrivate.class);
			owner = newOwner;
		} else {
			if (!this.owner.equals(newOwner))
				super.onNewBoxStore(store, newOwner);
		}
		return box != oldBox;
	}

	public RecordPrivate createRecordPrivate() {
		RecordPrivate local = new RecordPrivate();
		local.owner = owner;
		super.prepare(local);
		return local;
	}

	public void updateRecordPrivate(RecordPrivate local) {
		if (local == null)
			return;
		if (!local.owner.equals(owner)) {
			try {
				Box<RecordPrivate> other = boxStoreHelper.getStore(local.owner, storeName);
				other.put(local);
			} catch (RuntimeException e) {
				MLog.error("RecordPrivateObjectBoxAssessor", e);
			}
		} else {
			super.update(local);
		}
	}
}
