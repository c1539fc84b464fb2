/*
 * Singleton object usable as a no-argument function; invoking it has no effect.
 */
package tv.athena.util.file

object YYFileUtilsSaveBitmap1 : () -> Unit {
	override fun invoke() {
	}
}
