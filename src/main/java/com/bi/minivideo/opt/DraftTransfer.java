/*
 * Remembers which local draft id goes with a video's owner and id, kept in shared preferences:
 * saveTransfer stores local.id under a key made from ne.owner and ne.id, and getTransfer reads it
 * back by the same key.
 */
package com.bi.minivideo.opt;

import com.bi.basesdk.LazyValue;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.util.Locale;

public class DraftTransfer {
    public static LazyValue<DraftTransfer> lazyInstance = new LazyValue<DraftTransfer>() {

        @Override
        public DraftTransfer create() {
            return new DraftTransfer();
        }
    };

    public static DraftTransfer getInstance() {
        return lazyInstance.getValue();
    }


    public synchronized void saveTransfer(LocalVideo local, LocalVideo ne) {
        String key = String.format(Locale.US, "draft_transfer_%s_%s", ne.owner, ne.id);
        MLog.info("DraftTransfer", "Key: %s Value: %s", key, local.id);
        CommonPref.instance().putLong(key, local.id);
    }

    public synchronized long getTransfer(long oldOwner, long oldId) {
        String key = String.format(Locale.US, "draft_transfer_%s_%s", oldOwner, oldId);
        // The key format must match saveTransfer's; -1 means nothing was saved for this pair.
        return CommonPref.instance().getLong(key, -1L);
    }

    public DraftTransfer() {}
}
