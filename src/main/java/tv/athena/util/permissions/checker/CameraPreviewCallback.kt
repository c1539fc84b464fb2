/*
 * Provides one file-private camera preview callback that ignores every delivered frame.
 */
package tv.athena.util.permissions.checker

import android.hardware.Camera

private object CameraPreviewCallback : Camera.PreviewCallback {
    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
    }
}
