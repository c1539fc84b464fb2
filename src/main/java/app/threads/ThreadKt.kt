/*
 * Creates a Thread that runs the block, applies the daemon, name, context-loader and priority
 * options, and starts it unless start is false. A priority of zero or below, including the default
 * -1, keeps the inherited priority.
 */
package app.threads

//threading

inline fun createThread(
        start: Boolean = true,
        daemon: Boolean = false,
        loader: ClassLoader? = null,
        name: String? = null,
        priority: Int = -1,
        crossinline block: () -> Unit
) = object : Thread() {
    override fun run() {
        block()
    }
}.apply {
    if (daemon) {
        isDaemon = true
    }

    if (priority > 0) {
        setPriority(priority)
    }

    if (name != null) {
        setName(name)
    }

    if (loader != null) {
        contextClassLoader = loader
    }

    if (start) {
        start()
    }
}
