/*
 * Builds a PushSimpleUserProfile from MainService's simple profile. If the service or the profile
 * is null, the name and both avatar fields are null.
 */
package com.ai.fly.push

import app.push2.ProfileProvider
import com.ai.fly.main.MainService
import com.melvirex.vfly.bean.PushSimpleUserProfile
import tv.athena.core.axis.Axis

class PushUserProfileProvider : ProfileProvider {
    override fun getSimpleUserProfile(): PushSimpleUserProfile {
        val profile = Axis.getService(MainService::class.java)?.getSimpleUserProfile()
        return PushSimpleUserProfile(profile?.name, profile?.avatarLocalPath, profile?.avatarOriginUrl)
    }

}
