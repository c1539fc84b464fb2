/*
 * Handler thread that owns an EGL context and one window surface. start() creates its handler,
 * init() posts EGL creation and waits up to one second for it, and setSurface posts surface
 * changes. All EGL work runs in handleMessage on this thread: the first surface update creates the
 * WindowSurface, and later ones recreate it or release its EGL surface. start() must come before
 * init() or setSurface, since both use mHandler.
 */
package com.yy.skymedia;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.yy.skymedia.glcore.WindowSurface;
import com.yy.skymedia.glcore.core.EglCore;
import com.yy.skymedia.glcore.core.EglCoreFactory;

class SkyPlayerGLThread extends HandlerThread implements Handler.Callback {

    private static final int MSG_INIT = 1;
    private static final int MSG_UPDATE_SURFACE = 2;

    private EglCore mEglCore;
    private WindowSurface mWindowSurface = null;
    private Handler mHandler = null;
    /**
     * Monitor for the handoff between init() and initInternal().
     */
    private Object mInitReady = new Object();

    public SkyPlayerGLThread(String name) {
        super(name);
    }

    /**
     * init() holds this lock while it sends MSG_INIT, so this block waits until init() is inside
     * wait() and the notify cannot be missed.
     */
    private void initInternal() {
        mEglCore = EglCoreFactory.createEGL();
        synchronized (mInitReady) {
            mInitReady.notify();
        }
    }

    private void updateSurface(Object surface){
        if (null == mWindowSurface) {
            mWindowSurface = new WindowSurface(surface, mEglCore);
            SkyLog.info("SkyPlayerGLThread", "create WindowSurface"+mWindowSurface);
        }
        // A null surface releases the EGL surface but keeps the WindowSurface and the context for
        // a later surface.
        if (null == surface) {
            mWindowSurface.releaseEglSurface(false);
            mWindowSurface.makeNoSurface();
        }
        else {
            mWindowSurface.reCreate(surface);
        }

    }

    public EglCore getGlContext() {
        return mEglCore;
    }

    public WindowSurface getWindowSurface() {
        return mWindowSurface;
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        switch (message.what) {
            case MSG_INIT: {
                initInternal();
            } break;
            case MSG_UPDATE_SURFACE: {
                updateSurface(message.obj);
            } break;
            default:
                break;
        }
        // Returning true tells Handler that the message is handled, so its own handleMessage is
        // not called.
        return true;
    }

    public void init() {
        synchronized (mInitReady)
        {
            Message message = mHandler.obtainMessage();
            message.what = MSG_INIT;
            mHandler.sendMessage(message);
            try {
                // Returns after 1000 ms even if the EGL context is not ready; an interrupt is only
                // printed.
                mInitReady.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void setSurface(Surface surface) {
        Message message = Message.obtain();
        message.what = MSG_UPDATE_SURFACE;
        message.obj = surface;
        mHandler.sendMessage(message);
    }

    @Override
    synchronized public void start() {
        // HandlerThread.getLooper() blocks until the new thread has prepared its looper, so the
        // handler is bound to this thread.
        super.start();
        this.mHandler = new Handler(getLooper(), this);
    }

}
