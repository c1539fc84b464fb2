package tv.athena.core.axis

/**
 * A service built by Axis that wants to know when it is created (init) and removed (unInit).
 */
interface AxisLifecycle {
    fun init()

    fun unInit()
}
