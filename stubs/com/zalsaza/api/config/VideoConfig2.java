// Stand-in for the media SDK's (ymr, com.zalsaza) video size config of recording and export; each
// Resolution*Config subclass is one size.
package com.zalsaza.api.config;

public class VideoConfig2 {
    public final int width;
    public final int height;

    public VideoConfig2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
