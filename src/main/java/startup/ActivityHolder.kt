package startup

/**
 * Holds the launch work that the first created activity starts; empty until StartupHelper.init.
 */
class ActivityHolder {
    @Volatile
    var listener: StartupListener? = null

    companion object {
        @JvmStatic
        val instance = ActivityHolder()
    }
}
