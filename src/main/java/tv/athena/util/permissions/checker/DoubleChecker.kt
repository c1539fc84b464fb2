/*
 * An empty Checker implementation; PermissionHelper lazily holds one shared instance.
 */
package tv.athena.util.permissions.checker

class DoubleChecker : Checker
