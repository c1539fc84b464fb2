/*
 * A function object that wraps any value as a Right by delegating to the receiver's right.
 */
package tv.athena.util

internal class EitherKtMap1(private val receiver: Either) : (Any?) -> Either.Right<Any?> {
    override fun invoke(p1: Any?): Either.Right<Any?> {
        return receiver.right(p1)
    }
}
