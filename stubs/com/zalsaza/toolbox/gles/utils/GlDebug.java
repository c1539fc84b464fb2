// Stand-in for the media SDK's (ymr, com.zalsaza) GL error check: logs the GL ES errors pending
// after the named step.
package com.zalsaza.toolbox.gles.utils;

import android.opengl.GLES20;
import android.util.Log;

public final class GlDebug {

    private GlDebug() {
    }

    public static void checkGlError(String step) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("GlDebug", step + ": glError 0x" + Integer.toHexString(error));
        }
    }
}
