/* Stand-in for the com.yy.transvod video player SDK (native playback engine): plain, lets the code run. */
package com.yy.transvod.preference;

public interface OnPlayerStatistics {
    void onStatistics(int tid, int code, String info);
}
