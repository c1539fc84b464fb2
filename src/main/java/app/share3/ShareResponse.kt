package app.share3

import android.os.Bundle
import com.tiktok.open.sdk.core.model.Base

/**
 * Carries the base response's error code, message and extras; a, c and d read them back.
 */
class ShareResponse internal constructor(
    val state: String?,
    override val errorCode: Int,
    val subErrorCode: Int?,
    override val errorMsg: String?,
    override val extras: Bundle?
) : Base.Response() {
    fun a(): Int {
        return errorCode
    }

    fun c(): String? {
        return errorMsg
    }

    fun d(): Bundle? {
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
