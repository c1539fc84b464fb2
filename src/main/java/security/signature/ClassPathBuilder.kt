/*
 * Builds a qualified class name by joining the package and class path with a dot, so a.b and C
 * give a.b.C.
 */
package security.signature

object ClassPathBuilder {
    fun join(packageName: String, classPath: String):String {
        return "${packageName}.${classPath}"
    }
}
