/* Stand-in for the com.yy.transvod video player SDK (native playback engine): plain, lets the code run. */
package com.yy.transvod.player.log;

import android.util.Log;

public class TLog {
    public static void info(Object tag, String message) {
        Log.i(tag instanceof String ? (String) tag : String.valueOf(tag), message);
    }
}
