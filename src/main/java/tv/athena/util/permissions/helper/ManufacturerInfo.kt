/*
 * Holds the device manufacturer name, lowercased once when the object initializes.
 */
package tv.athena.util.permissions.helper

import android.os.Build

object ManufacturerInfo {
    val manufacturer = Build.MANUFACTURER.toLowerCase()
}
