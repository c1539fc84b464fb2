/*
 * A field marker kept at runtime so reflection can find the fields to save and restore.
 */
package saveme

import java.lang.annotation.Inherited

@Target(AnnotationTarget.FIELD)
@Inherited
@Retention(AnnotationRetention.RUNTIME)
annotation class Save
