/*
 * Matches Build.MODEL, read once into a mutable static field, case-sensitively against two fixed
 * substrings.
 */
package com.dralavo.commonutil.rom;

import android.os.Build;

public class SamsungRomDetector {
    public static String model = Build.MODEL;

    public static boolean isSamsung() {
        return model.contains("SM") || model.contains("Galaxy");
    }
}
