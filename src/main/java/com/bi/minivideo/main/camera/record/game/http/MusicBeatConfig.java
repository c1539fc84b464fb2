/*
 * Holds a song's beat points and PCM points as time-stamped lists. It answers, for a play time,
 * which point lies within 40 ms. Both finders binary-search a list that must be sorted ascending
 * by time, then choose between the two neighbours left by the search.
 */
package com.bi.minivideo.main.camera.record.game.http;

import com.bi.musicstore.music.beat.BeatInfo;
import com.bi.musicstore.music.beat.PcmInfo;
import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class MusicBeatConfig {
    /**
     * May be null or empty, and then findRhythmInfoBeat returns null. The search relies on
     * ascending getTime() order.
     */
    public final List<BeatInfo> mBeatInfos;

    public final List<PcmInfo> mPcmInfos;

    /**
     * Keeps the given list references as they are, so later changes to those lists change the
     * search results.
     */
    public MusicBeatConfig(List<BeatInfo> beatInfos, List<PcmInfo> pcmInfos) {
        this.mBeatInfos = beatInfos;
        this.mPcmInfos = pcmInfos;
    }


    /**
     * Returns null when nothing lies within 40 ms. Worked example with beat times 0, 100, 200, 300
     * and playTime 230: low and high become 2 and 3. 200 is not 230, and 300 is 70 away, so the
     * lower beat at 200 (30 away) is returned. When both neighbours are within range, the upper
     * one wins. With a single element, low and high are both 0.
     */
    public BeatInfo findRhythmInfoBeat(long playTime) {
        if(mBeatInfos==null || mBeatInfos.isEmpty()) {
            return null;
        }

        BeatInfo result = null;
        int low = 0;
        int high = mBeatInfos.size() - 1;
        int mid;
        // Keeps time(low) < playTime <= time(high) for the inner points. The loop stops once low
        // and high are adjacent or equal.
        while (low + 1 < high) {
            // Writing the midpoint this way avoids the int overflow that (low + high) / 2 could
            // cause.
            mid = low + (high - low) / 2;
            if (mBeatInfos.get(mid).getTime() < playTime) {
                low = mid;
            } else {
                high = mid;
            }
        }
        // exact hit on the lower neighbour, else the upper one, else the lower one within 40 ms
        BeatInfo tmpLow = mBeatInfos.get(low);
        if (tmpLow.getTime() == playTime) {
            result = tmpLow;
        } else {
            BeatInfo tmpHigh = mBeatInfos.get(high);
            if (Math.abs(tmpHigh.getTime() - playTime) < 40L) {
                result = tmpHigh;
            } else {
                if (Math.abs(playTime - tmpLow.getTime()) < 40L) {
                    result = tmpLow;
                }
            }
        }
        return result;
    }


    /**
     * Uses the same search and 40 ms selection as findRhythmInfoBeat, but over mPcmInfos and their
     * public time field. It returns null for a null or empty list or when there is no neighbour in
     * range.
     */
    public PcmInfo findRhythmInfoPcm(long playTime) {
        if(mPcmInfos==null || mPcmInfos.isEmpty()) {
            return null;
        }

        PcmInfo result = null;
        int low = 0;
        int high = mPcmInfos.size() - 1;
        int mid;
        while (low + 1 < high) {
            mid = low + (high - low) / 2;
            if (mPcmInfos.get(mid).time < playTime) {
                low = mid;
            } else {
                high = mid;
            }
        }
        // exact hit on the lower neighbour, else the upper one, else the lower one within 40 ms
        PcmInfo tmpLow = mPcmInfos.get(low);
        if (tmpLow.time == playTime) {
            result = tmpLow;
        } else {
            PcmInfo tmpHigh = mPcmInfos.get(high);
            if (Math.abs(tmpHigh.time - playTime) < 40L) {
                result = tmpHigh;
            } else {
                if (Math.abs(playTime - tmpLow.time) < 40L) {
                    result = tmpLow;
                }
            }
        }
        return result;
    }


}
