/*
 * Declares the bootstrap package containing a single memberless singleton object.
 */
package bootstrap

object Bootstrap
