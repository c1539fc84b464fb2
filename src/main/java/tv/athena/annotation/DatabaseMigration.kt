/*
 * Field annotation holding a migration string; binary retention keeps it from reflection.
 */
package tv.athena.annotation

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.BINARY)
annotation class DatabaseMigration(
    val migration: String
)
