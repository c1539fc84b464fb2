/*
 * Declares queries for the app's package identity: three package-kind checks, the package name and
 * the app name.
 */
package com.bi.basesdk

interface AppService {

    fun isIFlyPkg(): Boolean
    fun isNoizzPkg(): Boolean
    fun isVFlyPkg(): Boolean
    fun pkgName(): String
    fun appName(): String
}
