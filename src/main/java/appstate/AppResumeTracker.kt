package appstate

/**
 * Remembers when the main screen was last resumed.
 */
object AppResumeTracker {
    @Volatile
    var lastResumeTimeMillis = 0L
        private set

    @JvmStatic
    fun markResumed() {
        lastResumeTimeMillis = System.currentTimeMillis()
    }
}
