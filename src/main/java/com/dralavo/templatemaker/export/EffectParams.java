/*
 * Carries the settings for one effect export: indices, flags, a clip, extra audio paths, duration
 * and output size, plus a timeout with a fallback.
 */
package com.dralavo.templatemaker.export;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

public class EffectParams {

    @NonNull
    public List<Integer> indices = Collections.emptyList();

    public boolean enabled = false;

    public String tag = "";

    public int timeout;

    public String title;

    public String sourceId;

    public ClipInfo clip;

    /** 额外的音轨路径；为空时导出用 clip 的音乐 */
    public List<String> audioSources = Collections.emptyList();

    public long duration;
    public int width;
    public int height;

    /** 未设置（<= 0）时返回默认值 1200 */
    public int getTimeout() {
        // For example, timeout 30 returns 30, while 0 or -5 returns 20 * 60.
        if (this.timeout > 0) {
            return timeout;
        }
        return 20 * 60;
    }

    public void setTimeout(final int timeout) {
        this.timeout = timeout;
    }
}
