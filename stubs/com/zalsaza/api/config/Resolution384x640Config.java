// Stand-in for the media SDK's (ymr, com.zalsaza) 384x640 video size config.
package com.zalsaza.api.config;

public class Resolution384x640Config extends VideoConfig2 {
    public Resolution384x640Config() {
        super(384, 640);
    }
}
