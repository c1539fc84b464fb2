package app.push2

/** Callback for push registration result. */
fun interface RegisterListener {
    /**
     * The regId is non-null. The iid may be absent.
     */
    fun onRegistered(regId: String, iid: String?)
}
