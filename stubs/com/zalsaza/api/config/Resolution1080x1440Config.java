// Stand-in for the media SDK's (ymr, com.zalsaza) 1080x1440 video size config.
package com.zalsaza.api.config;

public class Resolution1080x1440Config extends VideoConfig2 {
    public Resolution1080x1440Config() {
        super(1080, 1440);
    }
}
