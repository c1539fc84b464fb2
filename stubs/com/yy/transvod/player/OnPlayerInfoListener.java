/* Stand-in for the com.yy.transvod video player SDK (native playback engine): plain, lets the code run. */
package com.yy.transvod.player;

public interface OnPlayerInfoListener {
    void onPlayerInfo(VodPlayer player, int key, long value);

    void onPlayerVideoSizeUpdate(VodPlayer player, int width, int height);
}
