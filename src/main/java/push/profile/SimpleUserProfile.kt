/*
 * Holds a user's display name and avatar references, with Gson keys matching the property names.
 */
package push.profile

import com.google.gson.annotations.SerializedName

data class SimpleUserProfile(
    @field:SerializedName("name")  var name: String?,
    @field:SerializedName("avatarLocalPath")
    var avatarLocalPath: String?,
    @field:SerializedName("avatarOriginUrl")
    var avatarOriginUrl: String?) {

    /**
     * Labels the output PushSimpleUserProfile instead of the data-class default.
     */
    override fun toString(): String {
        return "PushSimpleUserProfile(name=$name, avatarLocalPath=$avatarLocalPath, avatarOriginUrl=$avatarOriginUrl)"
    }
}
