/*
 * Receives media sample extra info, either alone or paired with a frame time as a long.
 */
package com.zalsaza.api.videorecord;

import com.zalsaza.ymrmodel.MediaSampleExtraInfo;

public interface SampleExtraInfoListener {
    public void onSampleExtraInfo(MediaSampleExtraInfo info);
    public void onSampleExtraInfoAt(MediaSampleExtraInfo sampleInfo, long frameTime);
}
