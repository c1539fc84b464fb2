/*
 * Describes a template session: a background video's path and id, a pattern id, a minimum version
 * and the ordered effect configs. It is built only through Builder, which takes the video at
 * construction and collects configs one by one.
 */
package com.dralavo.templatemaker.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TemplateSessionConfig {
    public final String bgVideoPath;
    public final long bgVideoId;
    public final List<EffectConfig> configs;
    public final int patternId;
    public final String minVersion;

    private TemplateSessionConfig(Builder builder) {
        this.bgVideoId = builder.bgVideoId;
        this.bgVideoPath = builder.bgVideoPath;
        this.patternId = builder.patternId;
        // Wraps the builder's list in a read-only view rather than a copy. Configs added to the
        // same builder after build() therefore also appear in this object.
        this.configs = Collections.unmodifiableList(builder.configs);
        this.minVersion = builder.minVersion;
    }


    /**
     * 使用构造者模式
     */
    public static class Builder {

        public String bgVideoPath;
        public long bgVideoId;
        public int patternId;
        public List<EffectConfig> configs = new ArrayList<>();
        public String minVersion;

        public Builder(long videoId,String bgVideoPath) {
            this.bgVideoId = videoId;
            this.bgVideoPath = bgVideoPath;
        }

        /**
         * Null configs are skipped; the others keep the order in which they were added.
         */
        public Builder addEffectConfig(EffectConfig config) {
            if (config != null) {
                this.configs.add(config);
            }

            return this;
        }

        public Builder minVersion(String v){
            this.minVersion = v;
            return this;
        }

        public Builder patternId(int id) {
            patternId = id;
            return this;
        }

        public TemplateSessionConfig build() {
            return new TemplateSessionConfig(this);
        }
    }
}
