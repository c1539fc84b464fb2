/*
 * Turns a throwable's top frame into a synthetic one: tag "X" gives class "_COROUTINE.X" and
 * method "_", with the same file and line.
 */
package _COROUTINE

object b_2 {
    /**
     * Package prefix used for the synthetic stack frames.
     */
    @JvmField
    val ARTIFICIAL_FRAME_PACKAGE_NAME = "_COROUTINE"

    fun artificialFrame(throwable: Throwable, tag: String): StackTraceElement =
        throwable.toArtificialFrame(tag)

    fun Throwable.toArtificialFrame(tag: String): StackTraceElement {
        // Reads index 0, so a throwable with an empty stack trace throws here.
        return stackTrace[0].let {
            StackTraceElement(
                "$ARTIFICIAL_FRAME_PACKAGE_NAME.$tag", "_", it.fileName, it.lineNumber
            )
        }
    }

    fun artificialFramePackageName(): String = ARTIFICIAL_FRAME_PACKAGE_NAME

}
