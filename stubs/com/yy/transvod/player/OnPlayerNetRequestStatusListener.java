/* Stand-in for the com.yy.transvod video player SDK (native playback engine): plain, lets the code run. */
package com.yy.transvod.player;

import com.yy.transvod.player.common.NetRequestStatusInfo;

public interface OnPlayerNetRequestStatusListener {
    void onPlayerNetRequestStatus(VodPlayer player, int respCode, NetRequestStatusInfo info);
}
