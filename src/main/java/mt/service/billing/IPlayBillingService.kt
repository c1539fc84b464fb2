/*
 * Marker subtype of IBillingService that adds no members of its own.
 */
package mt.service.billing

import androidx.annotation.Keep

@Keep
interface IPlayBillingService : IBillingService
