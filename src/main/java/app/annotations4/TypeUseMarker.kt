/*
 * A marker for type usages that is kept in binaries and hidden from reflection.
 */
package app.annotations4

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.TYPE)
annotation class TypeUseMarker
