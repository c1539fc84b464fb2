package app.push

/**
 * Push state shared by the push service and the token binder: the city the push SDK located (for
 * the city placeholders of push messages), the latest token of each channel, whether the token is
 * bound on the server, and the channels whose last bind failed.
 */
object CityNameProvider {
    @Volatile
    private var cityName: String? = null

    @Volatile
    private var bound = false

    private val tokens = HashMap<String?, String>()
    private val failedChannels = HashSet<String>()

    @JvmStatic
    fun getCityName(): String? = cityName

    @JvmStatic
    fun setCityName(city: String?) {
        cityName = city
    }

    /** A new token for a channel also clears that channel's failure mark. */
    @JvmStatic
    fun updateToken(type: String?, token: String) {
        synchronized(this) {
            tokens[type] = token
            type?.let { failedChannels.remove(it) }
        }
    }

    @JvmStatic
    fun isBound(): Boolean = bound

    @JvmStatic
    fun setBound(isBound: Boolean) {
        bound = isBound
    }

    @JvmStatic
    fun markFailed(channelType: String) {
        synchronized(this) {
            failedChannels.add(channelType)
        }
    }
}
