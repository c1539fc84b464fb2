/*
 * Annotation kept only in source, not in compiled classes, with an empty companion named Defaults.
 */
package app.marker

@Retention(AnnotationRetention.SOURCE)
annotation class SourceMarker {
    companion object Defaults
}
