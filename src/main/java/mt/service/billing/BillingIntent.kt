/*
 * Carries a purchase request between Android components as a Parcelable: SKU, attribution strings,
 * a request code, an optional subscription-style flag and extra order data. The secondary
 * constructor and writeToParcel must handle fields in the same order, and CREATOR rebuilds
 * instances through that constructor.
 */
package mt.service.billing

import android.os.Parcel
import android.os.Parcelable

data class BillingIntent(
    val sku: String,
    val from: String,
    val adFrom: String,
    val biid: String,
    val blStrategy: String,
    val dispatchID: String,
    val strategy: String,
    val adID: String,
    val currency: String,
    val amount: String,
    val blChId: String,
    val requestCode: Int,
    val firstSubscriptionStyle: Boolean?,

    val orderData: HashMap<String, String>
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. Each string is asserted
     * non-null, so a parcel holding a null string throws instead of producing an intent.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readInt(),
        source.readValue(Boolean::class.java.classLoader) as Boolean?,
        source.readSerializable() as HashMap<String, String>
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sku)
        dest.writeString(from)
        dest.writeString(adFrom)
        dest.writeString(biid)
        dest.writeString(blStrategy)
        dest.writeString(dispatchID)
        dest.writeString(strategy)
        dest.writeString(adID)
        dest.writeString(currency)
        dest.writeString(amount)
        dest.writeString(blChId)
        dest.writeInt(requestCode)
        // writeValue keeps null distinct from false, which matches the readValue cast to Boolean?
        // on the reading side.
        dest.writeValue(firstSubscriptionStyle)
        // Written as a Serializable so the reading constructor can cast it back to a HashMap.
        dest.writeSerializable(orderData)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BillingIntent> = object : Parcelable.Creator<BillingIntent> {
            override fun createFromParcel(source: Parcel): BillingIntent {
                return BillingIntent(source)
            }

            override fun newArray(size: Int): Array<BillingIntent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
