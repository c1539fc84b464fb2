/*
 * Mutable media description for playback: URL, duration, progress, mode, mute flag, timestamp and
 * start position, partly exposed through VodMediaInfo. The nested builder's build creates a fresh
 * item and copies every builder field into it through the static assign helpers. Each helper
 * writes one field and returns the value it wrote. getUrl may return a host-swapped variant of the
 * stored URL rather than the URL itself.
 */
package com.dralavo.vod.manager;

import app.image.ImageSizeUtils;

public class VodMediaItem
        implements VodMediaInfo
{
    public String url;

    public int totalDuration;

    public float progress;

    /**
     * Defaults to 1 both here and in the builder.
     */
    public int mode = 1;

    public boolean muted;

    /**
     * timestamp and startPosition have no VodMediaInfo accessors; they are set through their
     * public fields or the assign helpers.
     */
    public long timestamp;

    public long startPosition;

    /**
     * Static setters that return the assigned value; build uses them to fill a new item.
     */
    public static int assignTotalDuration(VodMediaItem item, int totalDuration) {
        item.totalDuration = totalDuration;
        return totalDuration;
    }

    public static String assignUrl(VodMediaItem item, String url) {
        item.url = url;
        return url;
    }

    public static long assignTimestamp(VodMediaItem item, long timestamp) {
        item.timestamp = timestamp;
        return timestamp;
    }

    public static float assignProgress(VodMediaItem item, float progress) {
        item.progress = progress;
        return progress;
    }

    public static long assignStartPosition(VodMediaItem item, long startPosition) {
        item.startPosition = startPosition;
        return startPosition;
    }

    public static int assignMode(VodMediaItem item, int mode) {
        item.mode = mode;
        return mode;
    }

    public static boolean assignMuted(VodMediaItem item, boolean muted) {
        item.muted = muted;
        return muted;
    }

    @Override
    public String getUrl() {

        // The stored url goes through ImageSizeUtils.swapHost on every call; a null result means
        // the stored URL is returned unchanged.
        String newUrl = ImageSizeUtils.swapHost(url);
        if (newUrl != null) {
            return newUrl;
        }

        return url;
    }

    @Override
    public int duration() {
        return totalDuration;
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public float getProgress() {
        return progress;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public void setMuted(boolean isMuted) {
        muted = isMuted;
    }

    @Override
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public static final class VodMediaItemBuilder {
        public String url;
        public int totalDuration;
        /**
         * Builder progress defaults to 1, while a directly constructed VodMediaItem starts at 0.
         */
        public float progress = 1f;
        public int mode = 1;
        public boolean muted;
        public long timestamp;
        public long startPosition;

        public VodMediaItemBuilder() {
        }

        /**
         * Every builder field is copied, including timestamp, startPosition and muted, which have
         * no fluent setter and must be set through the builder's public fields.
         */
        public VodMediaItem build() {
            VodMediaItem vodMediaItem = new VodMediaItem();
            VodMediaItem.assignTotalDuration(vodMediaItem, totalDuration);
            VodMediaItem.assignUrl(vodMediaItem, url);
            VodMediaItem.assignTimestamp(vodMediaItem, timestamp);
            VodMediaItem.assignProgress(vodMediaItem, progress);
            VodMediaItem.assignStartPosition(vodMediaItem, startPosition);
            VodMediaItem.assignMode(vodMediaItem, mode);
            VodMediaItem.assignMuted(vodMediaItem, muted);
            return vodMediaItem;
        }

        public VodMediaItemBuilder setTotalDuration(int totalDuration) {
            this.totalDuration = totalDuration;
            return this;
        }

        public VodMediaItemBuilder setProgress(float progress) {
            this.progress = progress;
            return this;
        }

        public VodMediaItemBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public VodMediaItemBuilder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
