/* Stand-in for the com.yy.transvod video player SDK (native playback engine): plain, lets the code run. */
package com.yy.transvod.download;

public class CronetConfig {
    public final String config;

    public CronetConfig(String config) {
        this.config = config;
    }
}
