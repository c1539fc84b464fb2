package app.push2

import com.melvirex.vfly.bean.PushSimpleUserProfile

/** Provider for push user profile information. */
fun interface ProfileProvider {
    /**
     * Must always return a profile. Null is not allowed.
     */
    fun getSimpleUserProfile(): PushSimpleUserProfile
}
