package tv.athena.klog.api

/**
 * Settings of the file log service: the directory log files go to and the lowest level written
 * (android.util.Log priorities); apply() makes them take effect.
 */
interface ILogConfig {
    fun logPath(path: String): ILogConfig

    fun logLevel(level: Int): ILogConfig

    fun apply()
}
