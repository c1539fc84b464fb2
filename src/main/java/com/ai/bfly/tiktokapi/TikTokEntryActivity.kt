/*
 * Receives the TikTok share callback: turns the launching intent into a result, passes it to
 * ShareResultHandler, and closes without showing anything.
 */
package com.ai.bfly.tiktokapi

import android.app.Activity
import android.os.Bundle
import app.share2.ShareResultHandler
import app.share3.TikTokShareHelper

class TikTokEntryActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val share2Lib = TikTokShareHelper(this)
        val response = share2Lib.handleResult(intent)

        ShareResultHandler.onShareResult(response)

        finish()
    }

}
