/*
 * Owner-routed storage for ExposePrivate rows. New rows take the accessor's owner, and updates go
 * to the current box or to the store of the row's own owner.
 */
package com.bi.minivideo.opt;

import com.yy.mobile.util.log.MLog;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import storage.BaseAccessor;

public class ExposePrivateAccessor extends BaseAccessor<ExposePrivate> {
	@Override
	public boolean onNewBoxStore(BoxStore store, String newOwner) {
		Box<ExposePrivate> oldBox = box;
		cache.clear();
		// Leaving owner "0" for another owner replaces the box without calling super. Any other
		// owner change defers to super, and an equal owner only clears the cache.
		if (!"0".equals(newOwner) && "0".equals(this.owner)) {
			box = store.boxFor(ExposePrivate.class);
			this.owner = newOwner;
		} else {
			if (!this.owner.equals(newOwner))
				super.onNewBoxStore(store, newOwner);
		}
		return box != oldBox;
	}

	public ExposePrivate createExposePrivate() {
		ExposePrivate local = new ExposePrivate();
		local.owner = owner;
		super.prepare(local);
		return local;
	}

	public void updateExposePrivate(ExposePrivate local) {
		if (local == null)
			return;
		// A row whose owner differs is put into that owner's store, and a RuntimeException there
		// is only logged.
		if (!local.owner.equals(owner)) {
			try {
				Box<ExposePrivate> other = boxStoreHelper.getStore(local.owner, storeName);
				other.put(local);
			} catch (RuntimeException e) {
				MLog.error("ExposePrivateObjectBoxAccessor", e);
			}
		} else {
			super.update(local);
		}
	}

}
