/*
 * Contract for one share target, made up of its package name, certificate string and installation
 * check.
 */
package share.detect

interface ShareAppChecker {

    fun isInstalled(): Boolean

    fun getCertificate(): String

    fun getPackageName(): String
}
