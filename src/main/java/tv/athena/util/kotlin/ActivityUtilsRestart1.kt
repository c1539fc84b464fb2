/*
 * Singleton function object taking an Intent; invoking it has no effect.
 */
package tv.athena.util.kotlin

import android.content.Intent

object ActivityUtilsRestart1 : (Intent) -> Unit {
	override fun invoke(intent: Intent) {
	}
}
