package com.yy.skymedia.glcore;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

import com.yy.skymedia.glcore.core.EglCore;

/**
 * An EGL window surface over a view's Surface, drawn through the given EglCore.
 */
public class WindowSurface {

    private final EglCore mEglCore;
    private EGLSurface mEglSurface = EGL14.EGL_NO_SURFACE;

    public WindowSurface(Object surface, EglCore eglCore) {
        mEglCore = eglCore;
        mEglSurface = eglCore.createWindowSurface(surface);
    }

    public void makeCurrent() {
        mEglCore.makeCurrent(mEglSurface);
    }

    public void makeNoSurface() {
        mEglCore.makeNoSurface();
    }

    public boolean swapBuffers() {
        return mEglCore.swapBuffers(mEglSurface);
    }

    /** Drops the EGL surface; with releaseCore the EGL context goes too. */
    public void releaseEglSurface(boolean releaseCore) {
        if (mEglSurface != EGL14.EGL_NO_SURFACE) {
            mEglCore.releaseSurface(mEglSurface);
            mEglSurface = EGL14.EGL_NO_SURFACE;
        }
        if (releaseCore) {
            mEglCore.release();
        }
    }

    /** Builds the EGL surface again over a new Surface. */
    public void reCreate(Object surface) {
        releaseEglSurface(false);
        mEglSurface = mEglCore.createWindowSurface(surface);
    }
}
