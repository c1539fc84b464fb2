package com.ai.fly.base.service;

import androidx.annotation.Keep;

import app.enums.PushEvent;

import io.reactivex.Observable;

@Keep
public interface ReportService {
    /**
     * Sent through the report Retrofit client under the "commui" servant.
     */
    Observable<Integer> reportEvent(String type, String content);

    /**
     * pay is sent as the platform field and rec must not be null.
     */
    Observable<Integer> reportPushStatus(long msgId, int pay , PushEvent rec);

    /**
     * 上报分享事件
     * @param momId
     * @param videoId
     * @param videoUrl
     * @param shareChannel
     * @return
     */
    Observable<Integer> reportVideoShare(final long momId, final String videoId, final String videoUrl, final String shareChannel);

    /**
     * 上报下载事件
     * @param momId
     * @param videoId
     * @param videoUrl
     * @return
     */
    Observable<Integer> reportVideoDownload(final long momId, final String videoId, final String videoUrl);

    /**
     * 上报播放事件
     * @param momId
     * @param videoId
     * @param iDuration 播放时长
     * @param videoUrl
     * @return
     */
    Observable<Integer> reportVideoPlay(final int iDuration,final long momId, final String videoId, final String videoUrl);


}
