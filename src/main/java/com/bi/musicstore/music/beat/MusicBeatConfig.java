/*
 * Holds optional beat and PCM strength lists and finds the PCM sample nearest a playback time. The
 * PCM list must be sorted by ascending time.
 */
package com.bi.musicstore.music.beat;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * 鼓点配置
 */
@Keep
public class MusicBeatConfig {

    @Nullable
    public final List<BeatInfo> mBeatInfos;

    @Nullable
    public final List<PcmInfo> mPcmInfos;

    public MusicBeatConfig(@Nullable List<BeatInfo> beatInfos, @Nullable List<PcmInfo> pcmInfos) {
        mBeatInfos = beatInfos;
        mPcmInfos = pcmInfos;
    }

    @Nullable
    public PcmInfo findRhythmInfoPcm(long timeInMs) {
        if (mPcmInfos == null || mPcmInfos.isEmpty()) {
            return null;
        }

        // 按时间升序的列表，通过二分查找
        int l = 0, r = mPcmInfos.size() - 1;
        // Narrows to adjacent l and r with l.time < t <= r.time. For times [0,50,100,150] and
        // t=120 it ends at l=2, r=3; 150 is 30 ms away, so that sample is returned, since r is
        // tried before l.
        while (l + 1 < r) {
            int mid = l + (r - l) / 2;
            if (mPcmInfos.get(mid).time < timeInMs) {
                l = mid;
            } else {
                r = mid;
            }
        }
        PcmInfo info = mPcmInfos.get(l);
        if (info.time == timeInMs){
            return info;
        }
        info = mPcmInfos.get(r);
        if (Math.abs(info.time - timeInMs) < 40) {
            return info;
        }
        info = mPcmInfos.get(l);
        if (Math.abs(timeInMs - info.time) < 40) {
            return info;
        }
        return null;
    }
}
