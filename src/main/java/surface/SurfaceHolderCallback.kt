package surface

import android.view.SurfaceHolder
import com.yy.skymedia.SkyEditPlayerView

/**
 * A player surface callback that reports one thing: whether the surface is ready to draw into.
 * It is ready once its size is known (surfaceChanged) and no longer ready when destroyed.
 */
interface SurfaceHolderCallback : SkyEditPlayerView.OnSurfaceHolderCallback {

    fun onSurfacePrepared(isPrepared: Boolean)

    override fun surfaceCreated(holder: SurfaceHolder?) {
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        onSurfacePrepared(true)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        onSurfacePrepared(false)
    }
}
