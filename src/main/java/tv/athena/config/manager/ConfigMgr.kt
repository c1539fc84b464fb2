/*
 * Holds a ConfigDataProvider for one bssCode and starts a RefreshConfigTimer on construction. On
 * provider state changes it resets or counts consecutive failures and schedules retries with
 * growing delays.
 */
package tv.athena.config.manager

import app.log.Logger
import tv.athena.config.manager.data.ConfigDataProvider
import tv.athena.config.manager.trigger.RefreshConfigTimer
import tv.athena.util.taskexecutor.CoroutinesTask

class ConfigMgr(private var bssCode: String) : ConfigDataProvider.StateListener {

    private val dataProvider = ConfigDataProvider(bssCode, this)

    private var failCount = 0

    private val MAX_RETRY = 5

    init {
        RefreshConfigTimer().start()
    }

    companion object {
        private const val TAG = "AppConfig"
    }

    override fun onStateChanged(newState: Int) {
        if (newState == 5) {
            failCount = 0
            Logger.i(TAG, "Config update Success ")
        } else if (newState == 6) {
            // The delay is (2 shl failCount) seconds, giving 4, 8, 16 and 32 seconds for counts 1
            // to 4; once the count reaches 5, no retry is scheduled.
            Logger.info(TAG, "Config update Fail Count: %d ", ++failCount)

            if (failCount < MAX_RETRY) {
                CoroutinesTask({
                    dataProvider.refresh() //do refresh()
                }).executeWithDelay(((2 shl failCount) * 1000).toLong())
            }
        }
    }



    fun getConfigMap() = dataProvider.getConfigs()

}
