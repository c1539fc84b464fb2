/*
 * Reduces the player's surface callbacks to a single readiness flag, so subclasses implement only
 * setSurfaceReady. surfaceCreated is ignored, every surfaceChanged reports true, and
 * surfaceDestroyed reports false.
 */
package app.videoeditor.ui

import android.view.SurfaceHolder
import com.yy.skymedia.SkyEditPlayerView

abstract class SurfaceCallbackAdapter: SkyEditPlayerView.OnSurfaceHolderCallback {
    override fun surfaceCreated(holder: SurfaceHolder?) {
        // nothing to do
    }

    override fun surfaceChanged(
        holder: SurfaceHolder?,
        format: Int,
        width: Int,
        height: Int
    ) {
        setSurfaceReady(true)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        setSurfaceReady(false)
    }

    abstract fun setSurfaceReady(ready: Boolean)
}
