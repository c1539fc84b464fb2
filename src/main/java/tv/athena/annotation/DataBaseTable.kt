package tv.athena.annotation

import kotlin.reflect.KClass

/**
 * The database table attached to a class or method.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
annotation class DataBaseTable(
    /**
     * The Dao class of the table.
     */
    val daoClass: KClass<*>,

    /**
     * The entity class of the table.
     */
    val entityClass: KClass<*>
)
