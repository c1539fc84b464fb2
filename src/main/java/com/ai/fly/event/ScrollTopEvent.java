package com.ai.fly.event;

/**
 * Scrolls the video feed of the target back to the top, refreshing it when needRefresh is set.
 */
public class ScrollTopEvent {
    public static final String TARGET_VIDEO_HOME = "video_home";

    public String target;
    public boolean needRefresh;

    public ScrollTopEvent(String target, boolean needRefresh) {
        this.target = target;
        this.needRefresh = needRefresh;
    }
}
