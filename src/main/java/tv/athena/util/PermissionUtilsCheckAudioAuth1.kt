/*
 * A no-argument function object with an empty invoke body.
 */
package tv.athena.util

import kotlin.jvm.internal.Lambda

internal object PermissionUtilsCheckAudioAuth1 : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {}
}
