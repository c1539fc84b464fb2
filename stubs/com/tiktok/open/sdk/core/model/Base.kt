/* Stand-in for the TikTok OpenSDK share/core API (not served by any registry): plain request and response holders; no TikTok service is reached by these classes. */
package com.tiktok.open.sdk.core.model

import android.os.Bundle

class Base {
    /** What every TikTok answer carries: an error code (0 = success), its message and extras. */
    abstract class Response {
        abstract val errorCode: Int
        abstract val errorMsg: String?
        abstract val extras: Bundle?
    }
}
