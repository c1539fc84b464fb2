/* Stand-in for the com.yy.transvod video player SDK (native playback engine): plain, lets the code run. */
package com.yy.transvod.player;

public interface OnPlayerQualityMonitorListener {
    void onPlayerAudioStalls(VodPlayer player, boolean stalled, int reason);

    void onPlayerDecodeBitrate(VodPlayer player, int videoBitrate, int audioBitrate);

    void onPlayerDecodeFps(VodPlayer player, float fps);

    void onPlayerDecodeOuputSize(VodPlayer player, int width, int height);

    void onPlayerDecodeType(VodPlayer player, int type);

    void onPlayerReceiveToRenderDelay(VodPlayer player, int delay);

    void onPlayerRenderFramerate(VodPlayer player, int framerate);

    void onPlayerVideoStalls(VodPlayer player, boolean stalled, int reason);
}
