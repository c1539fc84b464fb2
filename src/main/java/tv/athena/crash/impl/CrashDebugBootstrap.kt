/*
 * Starts the debugger once, the first time this object is accessed, only for a debuggable build.
 */
package tv.athena.crash.impl

object CrashDebugBootstrap {
    init {
        // A null builder counts as not debuggable.
        if (CrashBootstrap.builder?.isDebuggable() == true) {
            Debugger.initialize()
        }
    }
}
