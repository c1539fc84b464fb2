/*
 * Wraps ABTestData under the JSON key data and stays null when that key is absent.
 */
package com.ai.fly.base.bean

import com.google.gson.annotations.SerializedName

class ABTestDataRsp {
    @SerializedName("data")
    var data: ABTestData? = null
}
