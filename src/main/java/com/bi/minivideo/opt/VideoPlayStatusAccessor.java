/*
 * Accessor for VideoPlayStatus rows whose box is exposed through three static getters used by the
 * query tasks. Each getter reads the current box, so queries follow owner switches.
 */
package com.bi.minivideo.opt;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import storage.BaseAccessor;

public class VideoPlayStatusAccessor extends BaseAccessor<VideoPlayStatus> {

	@Override
	public boolean onNewBoxStore(BoxStore store, String newOwner) {
		Box<VideoPlayStatus> oldBox = box;
		cache.clear();
		// Owner "0" to another owner swaps the box directly; otherwise super runs only when the
		// owner differs.
		if (!"0".equals(newOwner) && "0".equals(this.owner)) {
		    box = store.boxFor(VideoPlayStatus.class);
			owner = newOwner;
		} else {
			if (!owner.equals(newOwner))
				super.onNewBoxStore(store, newOwner);
		}
		return box != oldBox;
	}

	public static Box<VideoPlayStatus> boxForModifyTime(VideoPlayStatusAccessor accessor) {
		return accessor.box;
	}

	public static Box<VideoPlayStatus> boxForResId(VideoPlayStatusAccessor accessor) {
		return accessor.box;
	}

	public static Box<VideoPlayStatus> boxForAll(VideoPlayStatusAccessor accessor) {
		return accessor.box;
	}
}
