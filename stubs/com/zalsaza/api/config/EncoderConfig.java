// Stand-in for the media SDK's (ymr, com.zalsaza) encoder configuration: the app hands it the
// encoder parameter JSON for this device (hard-encode-param, use-ffmpeg-mediacodec-dec ...); the
// native encoder is not here, so the config is only kept.
package com.zalsaza.api.config;

public class EncoderConfig {
    private static final EncoderConfig INSTANCE = new EncoderConfig();

    private volatile String config;

    public static EncoderConfig getInstance() {
        return INSTANCE;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}
