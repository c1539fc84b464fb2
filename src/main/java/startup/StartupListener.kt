package startup

/**
 * The launch work that runs when the first screen is created.
 */
interface StartupListener {
    fun start()
}
