/*
 * Message posted through Sly that names a bssCode and its changed keys; hadChanged matches both.
 */
package tv.athena.config.manager.event

import android.text.TextUtils
import tv.athena.core.sly.SlyMessage

class ConfigChangedEvent constructor(
    var bssCode: String,
    var keys: List<String>
) :SlyMessage {

    fun hadChanged(changeBssCode: String,key: String): Boolean {
        return TextUtils.equals(changeBssCode, bssCode) && keys.contains(key)
    }


}
