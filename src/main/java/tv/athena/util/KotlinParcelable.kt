/*
 * A Parcelable whose describeContents always returns 0, so implementers only need to supply
 * writeToParcel.
 */
package tv.athena.util

import android.os.Parcel
import android.os.Parcelable

interface KotlinParcelable : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int)
}
