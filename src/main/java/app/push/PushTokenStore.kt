package app.push

/**
 * The third-party push tokens received, one per push channel; a newer token replaces the older.
 */
class PushTokenStore {
    private val tokens = HashMap<String?, String>()

    @Synchronized
    fun saveToken(type: String?, token: String) {
        tokens[type] = token
    }
}
