package tv.athena.annotation

import kotlin.reflect.KClass

/**
 * This Annotation marks a class that instantiates the Athena Service Class.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class ServiceRegister(
    val serviceInterface: KClass<*>
)
