// Stand-in for the OrangeFilter effect engine (native, com.orangefilter): a context is a number handed out here and
// effects are numbers within it; no effect is rendered. Only the members the tree calls with plain types are here.
package com.orangefilter;

import java.util.concurrent.atomic.AtomicInteger;

public class OrangeFilter {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /** Opens an engine context; returns its id. */
    public static int createContext() {
        return NEXT_ID.getAndIncrement();
    }

    public static void destroyContext(int context) {
    }

    /** Loads an effect package; returns the effect id, or 0 when the package is missing. */
    public static int createEffectFromFile(int context, String effectFile, String resourceDir) {
        if (effectFile == null || !new java.io.File(effectFile).exists()) return 0;
        return NEXT_ID.getAndIncrement();
    }

    public static boolean updateEffectFromFile(int context, int effect, String effectFile, String resourceDir) {
        return effectFile != null && new java.io.File(effectFile).exists();
    }

    public static void destroyEffect(int context, int effect) {
    }
}
