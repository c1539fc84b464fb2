// Stand-in for the media SDK's (ymr, com.zalsaza) 540x960 video size config.
package com.zalsaza.api.config;

public class Resolution540pConfig extends VideoConfig2 {
    public Resolution540pConfig() {
        super(540, 960);
    }
}
