/*
 * Null-tolerant checks: a null text, collection or array counts as empty, and isEqual uses Kotlin
 * ==, so two nulls are equal.
 */
package tv.athena.util

object StringUtils2 {
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean {
        return text == null || text.isEmpty()
    }

    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean {
        return collection == null || collection.isEmpty()
    }

    @JvmStatic
    fun isEqual(first: String?, second: String?): Boolean {
        return first == second
    }

    @JvmStatic
    fun isArrayEmpty(array: Array<*>?): Boolean {
        return array == null || array.isEmpty()
    }
}
