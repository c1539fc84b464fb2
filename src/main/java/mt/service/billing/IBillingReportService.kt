/*
 * Declares one accessor that returns the BillingReport instance.
 */
package mt.service.billing

import androidx.annotation.Keep
import billingsupport.BillingReport

@Keep
interface IBillingReportService {
    fun getBillingReport(): BillingReport
}
