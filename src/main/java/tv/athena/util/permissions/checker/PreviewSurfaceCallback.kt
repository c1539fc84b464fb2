/*
 * Surface holder callback whose three lifecycle hooks are all empty, so registering it reacts to
 * no surface event.
 */
package tv.athena.util.permissions.checker

import android.view.SurfaceHolder

class PreviewSurfaceCallback : SurfaceHolder.Callback {
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
    }

}
