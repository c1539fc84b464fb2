package activitymanager

/**
 * Holds the short app name ("ifly") that the activity-manager helpers are set up with at start.
 */
object ActivityManagerUtils {
    @Volatile
    var appName: String? = null
        private set

    @JvmStatic
    fun init(name: String) {
        appName = name
    }
}
