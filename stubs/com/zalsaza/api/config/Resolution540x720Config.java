// Stand-in for the media SDK's (ymr, com.zalsaza) 540x720 video size config.
package com.zalsaza.api.config;

public class Resolution540x720Config extends VideoConfig2 {
    public Resolution540x720Config() {
        super(540, 720);
    }
}
