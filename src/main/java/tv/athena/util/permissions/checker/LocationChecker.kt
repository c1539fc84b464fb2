/*
 * An empty PermissionChecker2 implementation with no fields or methods here.
 */
package tv.athena.util.permissions.checker

class LocationChecker : PermissionChecker2
