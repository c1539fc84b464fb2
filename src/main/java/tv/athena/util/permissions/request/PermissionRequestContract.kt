/*
 * Declares an empty generic interface that PermissionRequestBase implements for its T.
 */
package tv.athena.util.permissions.request

interface PermissionRequestContract<T>
