/* Stand-in for the com.yy.transvod video player SDK (native playback engine): plain, lets the code run. */
package com.yy.transvod.player;

/** The media a player or downloader works on: its url and how it is to be fetched. */
public class DataSource {
    private final String url;
    private final int cacheMode;

    public DataSource(String url) {
        this(url, 0);
    }

    public DataSource(String url, int cacheMode) {
        this.url = url;
        this.cacheMode = cacheMode;
    }

    public DataSource(String url, int cacheMode, int sourceFormat, int playType, boolean isLive, boolean useCache) {
        this(url, cacheMode);
    }

    public String getUrl() {
        return url;
    }
}
