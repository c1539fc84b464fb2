/*
 * Sets up one EGL display and OpenGL ES 2 context on construction and wraps the EGL14 calls that
 * create window surfaces on it, bind them, swap them and destroy them. Every surface from
 * createWindowSurface uses the config chosen in the constructor, so each one matches mEglContext.
 * After release the display and context are reset to their no-value markers, so a second release
 * skips the EGL calls.
 */
package com.yy.skymedia.glcore.core;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * One EGL display and GLES 2 context, which window surfaces are made current on.
 */
public class EglCore {

    private EGLDisplay mEglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mEglContext = EGL14.EGL_NO_CONTEXT;
    private EGLConfig mEglConfig;

    /**
     * Package-private, so instances come from EglCoreFactory.createEGL.
     */
    EglCore() {
        mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(mEglDisplay, version, 0, version, 1);
        // Asks for 8 bits per RGBA channel and ES 2 rendering; only the first matching config is
        // kept.
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        EGL14.eglChooseConfig(mEglDisplay, attributes, 0, configs, 0, configs.length, numConfigs, 0);
        mEglConfig = configs[0];
        // The client version 2 matches the ES 2 renderable bit requested in the config.
        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        mEglContext = EGL14.eglCreateContext(mEglDisplay, mEglConfig, EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
    }

    public EGLSurface createWindowSurface(Object surface) {
        int[] surfaceAttributes = {EGL14.EGL_NONE};
        return EGL14.eglCreateWindowSurface(mEglDisplay, mEglConfig, surface, surfaceAttributes, 0);
    }

    public void makeCurrent(EGLSurface surface) {
        // Binds the same surface for both drawing and reading on the calling thread.
        EGL14.eglMakeCurrent(mEglDisplay, surface, surface, mEglContext);
    }

    /** Keeps the context current with no surface bound. */
    public void makeNoSurface() {
        EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, mEglContext);
    }

    public boolean swapBuffers(EGLSurface surface) {
        return EGL14.eglSwapBuffers(mEglDisplay, surface);
    }

    public void releaseSurface(EGLSurface surface) {
        EGL14.eglDestroySurface(mEglDisplay, surface);
    }

    public EGLContext getContext() {
        return mEglContext;
    }

    public void release() {
        if (mEglDisplay != EGL14.EGL_NO_DISPLAY) {
            // Unbinds the context first so it is not current when it is destroyed.
            EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(mEglDisplay, mEglContext);
            EGL14.eglTerminate(mEglDisplay);
        }
        mEglDisplay = EGL14.EGL_NO_DISPLAY;
        mEglContext = EGL14.EGL_NO_CONTEXT;
    }
}
