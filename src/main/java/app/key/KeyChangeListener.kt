package app.key

/**
 * Listener notified when a key changes.
 */
interface KeyChangeListener {
    /**
     * Called when the key is changed.
     *
     * @param key The new key
     */
    fun keyChanged(key: String)
}
