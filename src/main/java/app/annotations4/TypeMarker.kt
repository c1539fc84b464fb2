/*
 * A class marker kept in compiled output but not visible through reflection.
 */
package app.annotations4

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class TypeMarker
