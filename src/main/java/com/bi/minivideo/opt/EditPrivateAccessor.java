/*
 * Persists EditPrivate rows in the current owner's box and writes rows that carry another owner
 * into that owner's store. New rows take the accessor's owner, and updates are validated before
 * they are routed by owner.
 */
package com.bi.minivideo.opt;

import android.text.TextUtils;

import com.yy.mobile.util.log.MLog;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import storage.BaseAccessor;

public class EditPrivateAccessor extends BaseAccessor<EditPrivate> {

	@Override
	public boolean onNewBoxStore(BoxStore store, String newOwner) {
		Box<EditPrivate> oldBox = box;
		cache.clear();
		if (!"0".equals(newOwner) && "0".equals(this.owner)) {
			box = store.boxFor(EditPrivate.class);
			owner = newOwner;
		} else {
			if (!this.owner.equals(newOwner))
				super.onNewBoxStore(store, newOwner);
		}
		return box != oldBox;
	}

	public EditPrivate createEditPrivate() {
		EditPrivate local = new EditPrivate();
		local.owner = owner;
		super.prepare(local);
		return local;
	}

	public final boolean isValidEditPrivate(EditPrivate local) {
		if (local == null) {
			MLog.error("ObjectBox", "editPrivate null");
			return false;
		}

		if (local.owner == null) {
			MLog.error("ObjectBox", "editPrivate owner null");
			return false;
		}

		return true;
	}

	public void updateEditPrivate(EditPrivate local) {
		if (!isValidEditPrivate(local))
			return;
		if (!TextUtils.equals(local.owner, owner)) {
			try {
				Box<EditPrivate> other = boxStoreHelper.getStore(local.owner, storeName);
				other.put(local);
			} catch (RuntimeException e) {
				MLog.error("EditPrivateObjectBoxAccessor", e);
			}
		} else {
			super.update(local);
		}
	}
}
