package _COROUTINE

// Builds synthetic stack frames whose class name is taken from a marker class.
class a_2 {
    /**
     * Frame class name is the marker's simple name under the b_2.ARTIFICIAL_FRAME_PACKAGE_NAME package prefix.
     */
    fun a(): StackTraceElement {
        return b_2.artificialFrame(Exception(), c_2::class.java.simpleName)
    }

    fun b(): StackTraceElement {
        return b_2.artificialFrame(Exception(), d_2::class.java.simpleName)
    }
}
