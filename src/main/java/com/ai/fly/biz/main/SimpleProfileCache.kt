package com.ai.fly.biz.main

import com.ai.fly.base.wup.VF.UserProfile
import com.bumptech.glide.Glide
import com.dralavo.commonutil.util.SharedPrefs
import com.google.gson.Gson
import push.profile.SimpleUserProfile
import tv.athena.util.RuntimeInfo
import java.io.File

/**
 * The signed-in user's name and avatar kept for push notifications, which may be built in a
 * process where the login state is not loaded: stored as JSON, with the avatar downloaded to a
 * local file.
 */
object SimpleProfileCache {

    private const val KEY_SIMPLE_PROFILE = "key_simple_user_profile"
    private const val AVATAR_FILE_NAME = "simple_profile_avatar"

    private val gson = Gson()

    /**
     * Null before any profile was stored or when the stored text cannot be read.
     */
    @JvmStatic
    fun getSimpleProfile(): SimpleUserProfile? {
        val json = SharedPrefs.getString(KEY_SIMPLE_PROFILE, "")
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson(json, SimpleUserProfile::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Blocks while the avatar downloads, so it is called off the main thread. A failed download
     * keeps the profile without a local avatar path.
     */
    @JvmStatic
    fun refreshSimpleProfile(userProfile: UserProfile) {
        val base = userProfile.tBase ?: return
        val avatarUrl = base.sIcon
        var avatarLocalPath: String? = null
        val context = RuntimeInfo.getAppContext()
        if (!avatarUrl.isNullOrEmpty()) {
            try {
                val downloaded = Glide.with(context).downloadOnly().load(avatarUrl).submit().get()
                val target = File(context.filesDir, AVATAR_FILE_NAME)
                downloaded.copyTo(target, true)
                avatarLocalPath = target.absolutePath
            } catch (e: Exception) {
                avatarLocalPath = null
            }
        }
        val profile = SimpleUserProfile(base.sNickname, avatarLocalPath, avatarUrl)
        SharedPrefs.putString(KEY_SIMPLE_PROFILE, gson.toJson(profile))
    }
}
