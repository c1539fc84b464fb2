/*
 * Sends analytics events about transfer tasks through the HiidoSDK statistics API, or drops them
 * when a system property turns reporting off. init picks one implementation and stores it in impl.
 * Each report method builds a fixed event string for download or upload and sends it with event id
 * 0 and category "FileTransfer". The Report*Content classes are functions that give similar
 * strings for retry, continue, pause and cancel events.
 */
package tv.athena.filetransfer.impl.util

import com.belviren.hiidostatis.api.HiidoSDK
import com.belviren.hiidostatis.api.StatisOption
import com.belviren.hiidostatis.defs.StatisAPI
import app.log.Logger
import tv.athena.util.RuntimeInfo
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Description: Hiido Repoprt
 */
object HiidoRepoprt {
    private var tag = "HiidoReport"

    /**
     * Default empty bodies let NoOpHiidoApi inherit everything and report nothing.
     */
    interface HiidoApi {
        fun init() {}
        fun reportCustomContent(eventId: Long, category: String?, content: String?) {}
    }

    private class HiidoSdkApi : HiidoApi {
        /**
         * Stays null until init, so reports before it are skipped by the null-safe call.
         */
        private var statisApi: StatisAPI? = null
        override fun init() {
            val option = StatisOption()
            option.appkey = "YOUR_HIIDO_APP_KEY"
            option.appId = RuntimeInfo.sAppContext.packageName
            option.from = "FileTransferFrom"
            option.ver = versionName
            // Creates a separate statistics API instance from the SDK singleton and configures it
            // with the option above.
            statisApi = HiidoSDK.getInstance().createNewStatisApi()
            statisApi?.init(RuntimeInfo.sAppContext, option)
        }

        override fun reportCustomContent(eventId: Long, category: String?, content: String?) {
            statisApi?.reportCustomContent(eventId, category, content)
        }
    }

    /**
     * Each report method throws UninitializedPropertyAccessException if init has not run.
     */
    private lateinit var impl: HiidoApi

    /**
     * getAndSet makes init run its setup once even if it is called from several threads.
     */
    private var initialized = AtomicBoolean(false)

    /**
     * Read again on each access. Any failure, including a null versionName hitting !!, leaves
     * "unknown".
     */
    private val versionName: String
        get() {
            var versionName = "unknown"
            try {
                versionName = RuntimeInfo.sAppContext.packageManager
                    .getPackageInfo(RuntimeInfo.sAppContext.packageName, 0).versionName!!
            } catch (e: Throwable) {
                Logger.info(tag, e.toString())
            }
            return versionName
        }

    fun init() {
        // The flag is set before setup runs. If setup throws, impl stays unset, and later calls
        // still return here.
        if (initialized.getAndSet(true)) {
            Logger.info(tag, "HiidoReport has init, please check!")
            return
        }
        // toBoolean is true only for "true" in any case. For example, "TRUE" turns reporting off,
        // while "yes" or an unset property leaves it on.
        val propDisableHiido = System.getProperty("filetransfer.hiido.disabled")?.toBoolean()
        val isReportDisable = if (propDisableHiido != null) {
            propDisableHiido
        } else {
            false
        }
        val api: HiidoApi = if (isReportDisable) NoOpHiidoApi() else HiidoSdkApi()
        api.init()
        // Assigned only after api.init returns, so a failed setup never leaves a half-initialised
        // impl in use.
        impl = api
    }

    private class NoOpHiidoApi : HiidoApi

    /**
     * Returns the download or upload variant of the retry-failure event text.
     */
    internal class ReportTaskRetryFaiContent(val isDownload: Boolean) : () -> String {
        override fun invoke(): String {
            return if (isDownload) {
                "{FileTransfer:taskRetryFaiDownload}"
            } else {
                "{FileTransfer:taskRetryFaiUpload}"
            }
        }
    }

    internal class ReportTaskRetrySucContent(val isDownload: Boolean) : () -> String {
        override fun invoke(): String {
            return if (isDownload) {
                "{FileTransfer:taskRetrySuDownload}"
            } else {
                "{FileTransfer:taskRetrySuUpload}"
            }
        }
    }

    internal class ReportTaskContinueContent(val isDownload: Boolean) : () -> String {
        override fun invoke(): String {
            return if (isDownload) {
                "{FileTransfer:taskContinueDownload}"
            } else {
                "{FileTransfer:taskContinueUpload}"
            }
        }
    }

    internal class ReportTaskPauseContent(val isDownload: Boolean) : () -> String {
        override fun invoke(): String {
            return if (isDownload) {
                "{FileTransfer:taskPauseDownload}"
            } else {
                "{FileTransfer:taskPauseUpload}"
            }
        }
    }

    internal class ReportTaskCancelContent(val isDownload: Boolean) : () -> String {
        override fun invoke(): String {
            return if (isDownload) {
                "{FileTransfer:taskCancelDownload}"
            } else {
                "{FileTransfer:taskCancelUpload}"
            }
        }
    }

    /**
     * 客户端初始化任务时执行
     */
    fun reportStartTask(isDownload: Boolean) {
        // The lazy delegate computes the string on first read, which is the call below.
        val content by lazy {
            if (isDownload) {
                "{FileTransfer:initTaskDownload}"
            } else {
                "{FileTransfer:initTaskUpload}"
            }
        }
        // Event id 0 with the shared "FileTransfer" category, like the other report methods.
        impl.reportCustomContent(0, "FileTransfer", content)
    }

    /**
     * 任务失败
     */
    fun reportTaskFai(isDownload: Boolean) {
        val content by lazy {
            if (isDownload) {
                "{FileTransfer:taskFaiDownload}"
            } else {
                "{FileTransfer:taskFaiUpload}"
            }
        }

        impl.reportCustomContent(0, "FileTransfer", content)
    }

    /**
     * 任务成功
     */
    fun reportTaskSuc(isDownload: Boolean) {
        val content by lazy {
            if (isDownload) {
                "{FileTransfer:taskSucDownload}"
            } else {
                "{FileTransfer:taskSucUpload}"
            }
        }

        impl.reportCustomContent(0, "FileTransfer", content)
    }
}
