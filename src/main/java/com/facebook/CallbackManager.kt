/*
 * Declares the activity-result callback contract, a holder for one result's request code, result
 * code and intent, and a factory returning CallbackManagerImpl.
 */
package com.facebook

import android.content.Intent
import com.facebook.internal.CallbackManagerImpl

interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    data class ActivityResultParameters(
        val requestCode: Int,
        val resultCode: Int,
        val data: Intent?
    )

    object Factory {

        @JvmStatic
        fun create(): CallbackManager = CallbackManagerImpl()
    }

}
