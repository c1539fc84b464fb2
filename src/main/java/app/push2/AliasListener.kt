package app.push2

/** Callback when push alias is set. */
fun interface AliasListener {
    /**
     * Called with the alias that has just been set.
     */
    fun onAliasSet(alias: String)
}
