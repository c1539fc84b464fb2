package _COROUTINE

object b_2 {
    /**
     * Package prefix used for the synthetic stack frames.
     */
    @JvmField
    val a = "_COROUTINE"

    /**
     * Frame keeps the first frame's file and line; method name is always "_".
     */
    fun a(throwable: Throwable, tag: String): StackTraceElement =
        throwable.b(tag)

    fun Throwable.b(tag: String): StackTraceElement {
        // An empty stack trace makes this index throw.
        return stackTrace[0].let {
            StackTraceElement(
                "$a.$tag", "_", it.fileName, it.lineNumber
            )
        }
    }

    fun c(): String = a

}
