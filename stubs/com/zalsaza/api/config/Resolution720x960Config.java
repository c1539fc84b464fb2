// Stand-in for the media SDK's (ymr, com.zalsaza) 720x960 video size config.
package com.zalsaza.api.config;

public class Resolution720x960Config extends VideoConfig2 {
    public Resolution720x960Config() {
        super(720, 960);
    }
}
