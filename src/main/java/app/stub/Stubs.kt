/*
 * Internal class with no members besides an empty companion object.
 */
package app.stub

internal class Stubs {
    companion object
}
