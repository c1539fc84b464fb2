/*
 * Gson-mapped H.264 encoder settings; the SerializedName keys name the JSON fields, and absent
 * fields keep these defaults.
 */
package com.bi.minivideo.expose;

import com.google.gson.annotations.SerializedName;

public class EncodeConfig {

    /**
     * 采用crf编码时，画质水平(越低画质实际越高)
     */
    @SerializedName("crfForHighH264")
    public int crf = 18;

    /**
     * 编码的数率（目标数率）, 默认值2500
     */
    @SerializedName("softEncBitRateForHighH264")
    public int softEncBitRate = 2500;
}
