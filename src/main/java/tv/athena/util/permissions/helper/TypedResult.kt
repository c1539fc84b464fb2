/*
 * Empty generic interface parameterized by a result type T, declaring no members.
 */
package tv.athena.util.permissions.helper

interface TypedResult<T>
