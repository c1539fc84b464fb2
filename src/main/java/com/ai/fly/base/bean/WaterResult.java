package com.ai.fly.base.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * The current watermark package: its zip url and the md5 that names the downloaded file.
 */
@Keep
public class WaterResult implements Serializable {
    public String url;
    public String md5;
}
