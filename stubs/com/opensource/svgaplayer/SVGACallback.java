/* Stand-in for the SVGAPlayer library (com.opensource.svgaplayer, not served by any registry); written from the app's callers. It reads the .svga bytes but draws no animation frames. */
package com.opensource.svgaplayer;

/** Playback events of an SVGAImageView. */
public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
