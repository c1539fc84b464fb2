/*
 * Declares an empty public class with no members or behavior.
 */
package tv.athena.util.infix

class InfixNamespace
