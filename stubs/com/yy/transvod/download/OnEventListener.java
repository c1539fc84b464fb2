/* Stand-in for the com.yy.transvod video player SDK (native playback engine): plain, lets the code run. */
package com.yy.transvod.download;

public interface OnEventListener {
    void onEvent(int event, int errorCode, long value, String key, String message, String extra);
}
