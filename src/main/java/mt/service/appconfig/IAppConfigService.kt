/*
 * Declares configuration setup from a context and nullable purchase type, with completion readable
 * as a flag or LiveData.
 */
package mt.service.appconfig

import android.content.Context
import androidx.annotation.Keep
import androidx.lifecycle.LiveData

@Keep
interface IAppConfigService {
    fun init(context: Context, purchaseType: String?)
    fun isInitFinish(): Boolean
    val isInitLiveData: LiveData<Boolean>
}
