package app.auth

import android.os.Bundle
import com.tiktok.open.sdk.core.model.Base

/**
 * authCode and grantedPermissions are lateinit. equals, hashCode and toString throw if either has
 * not been assigned.
 */
class AuthResponse : Base.Response() {
    /**
     * The authorization code returned back from TikTok Platform
     */
    lateinit var authCode: String

    /**
     * This parameter is the same as the state passed in the initial authorization request.
     */
    var state: String? = null

    /**
     * The list of permission (scope) that the client granted with
     */
    lateinit var grantedPermissions: String
    override var errorCode = 0

    /**
     * Optional, server returned error message for reference
     */
    override var errorMsg: String? = null
    override var extras: Bundle? = null

    /**
     * Only available when authorization fails, reason of the error
     */
    var authError: String? = null

    /**
     * Only available when authorization fails, description of the error
     */
    var authErrorDescription: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthResponse) return false

        if (authCode != other.authCode) return false
        if (state != other.state) return false
        if (grantedPermissions != other.grantedPermissions) return false
        if (errorCode != other.errorCode) return false
        if (errorMsg != other.errorMsg) return false
        // Compares Bundle by reference, because Bundle does not override equals.
        if (extras != other.extras) return false
        if (authError != other.authError) return false
        if (authErrorDescription != other.authErrorDescription) return false

        return true
    }

    override fun hashCode(): Int {
        // Standard 31-multiplier hash over the same fields equals compares, which keeps the two
        // consistent.
        var result = authCode.hashCode()
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + grantedPermissions.hashCode()
        result = 31 * result + errorCode
        result = 31 * result + (errorMsg?.hashCode() ?: 0)
        result = 31 * result + (extras?.hashCode() ?: 0)
        result = 31 * result + (authError?.hashCode() ?: 0)
        result = 31 * result + (authErrorDescription?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Includes authCode in full, so the code appears in any log that prints this object.
        return "AuthResponse(authCode=$authCode, state=$state, grantedPermissions=$grantedPermissions, errorCode=$errorCode, errorMsg=$errorMsg, extras=$extras, authError=$authError, authErrorDescription=$authErrorDescription)"
    }
}
