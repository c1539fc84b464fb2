/*
 * Keeps one shared, thread-safe map from a class to an object instance.
 */
package app.core

import java.util.concurrent.ConcurrentHashMap

object ConcurrentRegistry {
    val instances = ConcurrentHashMap<Class<*>, Any>()
}
