// Stand-in for the media SDK's (ymr, com.zalsaza) clip of a concatenation: a media file and the
// seconds of it to take.
package com.zalsaza.api.config;

public class MediaClip {
    public final String path;
    public final float duration;

    public MediaClip(String path, float duration) {
        this.path = path;
        this.duration = duration;
    }
}
