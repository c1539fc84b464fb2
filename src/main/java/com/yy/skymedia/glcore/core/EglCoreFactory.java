package com.yy.skymedia.glcore.core;

/**
 * Makes the GL thread's EGL context.
 */
public final class EglCoreFactory {

    private EglCoreFactory() {
    }

    public static EglCore createEGL() {
        return new EglCore();
    }
}
