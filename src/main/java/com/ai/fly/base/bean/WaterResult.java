package com.ai.fly.base.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * The current watermark package: its zip url, the md5 that names the downloaded file, and the sign
 * name printed in the watermark.
 */
@Keep
public class WaterResult implements Serializable {
    public String url;
    public String md5;
    public String name;
}
