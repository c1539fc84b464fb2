package tv.athena.klog.api

/**
 * The file log service: config() gives a builder for its settings, which take effect on apply().
 */
interface ILogService {
    fun config(): ILogConfig?
}
