// Stand-in for the media SDK's (ymr, com.zalsaza) 720x1280 video size config.
package com.zalsaza.api.config;

public class Resolution720pConfig extends VideoConfig2 {
    public Resolution720pConfig() {
        super(720, 1280);
    }
}
