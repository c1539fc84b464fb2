/*
 * A source-only marker whose empty target list permits no use site.
 */
package app.annotations4

@Retention(AnnotationRetention.SOURCE)
@Target()
annotation class NoTargetMarker
