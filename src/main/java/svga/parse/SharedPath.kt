/*
 * Holds one Path instance that is shared process-wide through this object.
 */
package svga.parse

import android.graphics.Path

object SharedPath {
    val sharedPath = Path()
}
