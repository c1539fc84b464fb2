/*
 * A source-only class marker that may appear more than once per class.
 */
package app.annotations4

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS)
@Repeatable
annotation class RepeatableMarker
