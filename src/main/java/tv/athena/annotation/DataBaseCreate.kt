package tv.athena.annotation

/**
 * Defaults give a database named "demo.db" at version 1 when the annotation omits them.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class DataBaseCreate(
    /**
     * The name of the database.
     */
    val dbName: String = "demo.db",

    /**
     * The version number of the database.
     */
    val version: Int = 1
)
