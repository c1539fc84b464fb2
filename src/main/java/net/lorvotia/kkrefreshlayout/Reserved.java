/*
 * Declares an empty final class with no members or behaviour.
 */
package net.lorvotia.kkrefreshlayout;

public final class Reserved {
}
