package app.share3

import android.os.Bundle
import com.tiktok.open.sdk.core.model.Base

/**
 * Exposes error code, message and extras through the base class's a, c and d accessors.
 */
class ShareResponse internal constructor(
    val state: String?,
    private val errorCode: Int,
    val subErrorCode: Int?,
    private val errorMsg: String?,
    private val extras: Bundle?
) : Base.a_2() {
    override fun a(): Int {
        return errorCode
    }

    override fun c(): String? {
        return errorMsg
    }

    override fun d(): Bundle? {
        return extras
    }

    /**
     * Compares every field through the same accessors used by hashCode, keeping the two
     * consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShareResponse) return false

        if (state != other.state) return false
        if (a() != other.a()) return false
        if (subErrorCode != other.subErrorCode) return false
        if (c() != other.c()) return false
        // Bundles are compared by reference here, so equal contents in separate bundles do not
        // match.
        if (d() != other.d()) return false

        return true
    }

    override fun hashCode(): Int {
        var result = state?.hashCode() ?: 0
        result = 31 * result + a()
        result = 31 * result + (subErrorCode?.hashCode() ?: 0)
        result = 31 * result + (c()?.hashCode() ?: 0)
        result = 31 * result + (d()?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ShareResponse(state=$state, errorCode=${a()}, subErrorCode=$subErrorCode, errorMsg=${c()}, extras=${d()})"
    }
}
