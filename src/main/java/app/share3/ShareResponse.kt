/*
 * Immutable share result, built from a Bundle by fromBundle, with value-based equality over all
 * five fields.
 */
package app.share3

import android.os.Bundle
import com.tiktok.open.sdk.core.model.Base

/**
 * Carries the base response's error code, message and extras.
 */
class ShareResponse internal constructor(
    val state: String?,
    override val errorCode: Int,
    val subErrorCode: Int?,
    override val errorMsg: String?,
    override val extras: Bundle?
) : Base.Response() {
    /**
     * Two responses are equal only when state, both codes, message and extras all match; Bundle
     * does not override equals, so extras match only when both are the same object or both are
     * null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShareResponse) return false

        if (state != other.state) return false
        if (errorCode != other.errorCode) return false
        if (subErrorCode != other.subErrorCode) return false
        if (errorMsg != other.errorMsg) return false
        if (extras != other.extras) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same fields as equals with factor 31 and treats nulls as 0, so equal
        // responses hash alike.
        var result = state?.hashCode() ?: 0
        result = 31 * result + errorCode
        result = 31 * result + (subErrorCode?.hashCode() ?: 0)
        result = 31 * result + (errorMsg?.hashCode() ?: 0)
        result = 31 * result + (extras?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ShareResponse(state=$state, errorCode=${errorCode}, subErrorCode=$subErrorCode, errorMsg=${errorMsg}, extras=${extras})"
    }
}
