// Stand-in for the media SDK's (ymr, com.zalsaza) 1080x1920 video size config.
package com.zalsaza.api.config;

public class Resolution1080pConfig extends VideoConfig2 {
    public Resolution1080pConfig() {
        super(1080, 1920);
    }
}
