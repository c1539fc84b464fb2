/*
 * Declares a permission request interface with no members.
 */
package tv.athena.util.permissions.request;

public interface PermissionRequest {
}
