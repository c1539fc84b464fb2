package com.dralavo.vod.manager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Playback description of a media item; progress is a float, while the unit of duration comes from
 * the implementation.
 */
public interface VodMediaInfo {
    /**
     * @return media url
     */
    String getUrl();

    /**
     * @return duration
     */
    int duration();

    /**
     * @param progress progress
     */
    void setProgress(float progress);

    /**
     * @return mode
     */
    int getMode();

    /**
     * @return is muted or not
     */
    boolean isMuted();

    /**
     * @param muted mute or not
     */
    void setMuted(boolean muted);

    /**
     * @return progress
     */
    float getProgress();

    class Placeholder {}

    @Retention(RetentionPolicy.SOURCE)
    @interface ExecutionSite {

    }
}
