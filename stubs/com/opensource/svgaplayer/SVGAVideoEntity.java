/* Stand-in for the SVGAPlayer library (com.opensource.svgaplayer, not served by any registry); written from the app's callers. It reads the .svga bytes but draws no animation frames. */
package com.opensource.svgaplayer;

/** A parsed animation: here only the raw bytes of the .svga file. */
public class SVGAVideoEntity {
    private final byte[] data;

    public SVGAVideoEntity(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
