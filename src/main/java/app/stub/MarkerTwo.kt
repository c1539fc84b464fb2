/*
 * Empty internal interface whose only member is an empty companion object.
 */
package app.stub

internal interface MarkerTwo {
    companion object
}
