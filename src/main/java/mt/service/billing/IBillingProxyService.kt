/*
 * Extends IBillingService with a first-guide check, an active-day count and a Play-billing flag.
 */
package mt.service.billing

import android.content.Context
import androidx.annotation.Keep

@Keep
interface IBillingProxyService : IBillingService {
    fun firstShowGuide(context: Context): Boolean

    fun getActiveDays(): Int

    fun isGooglePlayBilling(): Boolean
}
