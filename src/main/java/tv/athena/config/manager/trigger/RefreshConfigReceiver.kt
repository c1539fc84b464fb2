/*
 * Logs every broadcast it receives. Only the config refresh action, the one RefreshConfigTimer's
 * alarm sends, becomes a RefreshConfigEvent posted through Sly.
 */
package tv.athena.config.manager.trigger

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.log.Logger
import tv.athena.config.manager.event.RefreshConfigEvent
import tv.athena.core.sly.Sly

class RefreshConfigReceiver : BroadcastReceiver() {

    companion object {
    }

    override fun onReceive(context: Context, intent: Intent) {
        Logger.i("AppConfig", "Receive intent: $intent")
        if ("action.com.duowan.config.refresh" == intent.action) {
            Sly.postMessage(RefreshConfigEvent());
        }
    }
}
