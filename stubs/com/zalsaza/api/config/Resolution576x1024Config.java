// Stand-in for the media SDK's (ymr, com.zalsaza) 576x1024 video size config.
package com.zalsaza.api.config;

public class Resolution576x1024Config extends VideoConfig2 {
    public Resolution576x1024Config() {
        super(576, 1024);
    }
}
