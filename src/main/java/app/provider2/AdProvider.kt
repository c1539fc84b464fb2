package app.provider2

// Adapter provider interface
fun interface AdProvider {
    /**
     * Returns null when no adapter is available.
     */
    fun getAdapter() : Adapter?
}
