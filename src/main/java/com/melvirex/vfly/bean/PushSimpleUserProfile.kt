/*
 * Gson-mapped profile holding a name plus local and remote avatar references, all nullable.
 */
package com.melvirex.vfly.bean

import com.google.gson.annotations.SerializedName

data class PushSimpleUserProfile(
    @SerializedName("name")
    var name: String?,

    @SerializedName("avatarLocalPath")
    var avatarLocalPath: String?,

    @SerializedName("avatarOriginUrl")
    var avatarOriginUrl: String?
)
