package app.share3

import android.os.Bundle

/**
 * Reads the share result keys from a Bundle; Bundle.getInt yields 0 for a missing key, so
 * subErrorCode is never null, while state, errorMsg and extras can be.
 */
fun Bundle.fromBundle(): ShareResponse {
    val state = getString("_aweme_open_sdk_params_state")
    val subErrorCode = getInt("_aweme_open_sdk_params_sub_error_code")
    val errorCode = getInt("_aweme_open_sdk_params_error_code")
    val errorMsg = getString("_aweme_open_sdk_params_error_msg")
    val extras = getBundle("_bytedance_params_extra")
    return ShareResponse(state, errorCode, subErrorCode, errorMsg, extras)
}
