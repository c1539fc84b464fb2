/*
 * Interface whose only member is the empty nested DefaultHolder object.
 */
package tv.athena.util.permissions.checker

interface PermissionChecker2 {
    object DefaultHolder
}
