/* Stand-in for the com.yy.transvod video player SDK (native playback engine): plain, lets the code run. */
package com.yy.transvod.player;

import com.yy.transvod.player.common.MixAudioExtraInfo;
import com.yy.transvod.player.common.MixVideoExtraInfo;
import com.yy.transvod.player.common.VideoExtraInfo;
import java.util.ArrayList;

public interface OnPlayerAVExtraInfoListener {
    void onDSEMixAudioExtraInfoV1(VodPlayer player, ArrayList<MixAudioExtraInfo> audioExtraInfo);

    void onSEIAudioExtraInfoV0(VodPlayer player, ArrayList<Long> uids);

    void onSEIAudioOriginalData(VodPlayer player, byte[] data, int streamType);

    void onSEIMixVideoExtraInfoV1(VodPlayer player, ArrayList<MixVideoExtraInfo> videoExtraInfo);

    void onSEIVideoExtraInfoV0(VodPlayer player, ArrayList<byte[]> dataList);

    void onSEIVideoOriginalData(VodPlayer player, byte[] data, int streamType);

    void onSEIVideoExtraInfoV1(VodPlayer player, ArrayList<VideoExtraInfo> extraInfo);
}
