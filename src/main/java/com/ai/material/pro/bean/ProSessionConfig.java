/*
 * Holds the material, pattern and minimum-version strings and an input path for a session,
 * assembled by a Builder.
 */
package com.ai.material.pro.bean;

public class ProSessionConfig {
    public final String materialId;
    public final String patternId;
    public final String minVersion;
    /**
     * 输入文件的路径
     */
    public String inputResourcePath;

    private ProSessionConfig(Builder builder) {
        materialId = builder.materialId;
        patternId = builder.patternId;
        minVersion = builder.minVersion;
        inputResourcePath = builder.inputResourcePath;
    }

    public static class Builder {
        public String materialId;
        public String patternId;
        public String minVersion;
        public String inputResourcePath;

        public Builder() {
        }

        public Builder materialId(String materialId) {
            this.materialId = materialId;
            return this;
        }

        public Builder patternId(String patternId) {
            this.patternId = patternId;
            return this;
        }

        public Builder minVersion(String minVersion) {
            this.minVersion = minVersion;
            return this;
        }

        /**
         * Returns nothing, so it cannot be used in the middle of a chained setter call.
         */
        public void inputResourcePath(String mInputResourcePath) {
            this.inputResourcePath = mInputResourcePath;
        }

        /**
         * Copies the builder's current values, so later changes to the builder do not affect
         * configs already built.
         */
        public ProSessionConfig build() {
            return new ProSessionConfig(this);
        }
    }
}
