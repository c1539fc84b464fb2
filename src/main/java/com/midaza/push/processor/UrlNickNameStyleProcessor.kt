package com.midaza.push.processor

import push.payload.PushConfig

/**
 * Push addressed to the user by name ("url_nickname"): "$$" in the title and description becomes
 * the signed-in user's nickname.
 */
class UrlNickNameStyleProcessor : MaterialPicStyleProcessor() {

    override val logTag = "UrlNickNameStyle"

    override fun placeholderValue(): String? =
            PushConfig.config?.getProfileProvider()?.getSimpleUserProfile()?.name
}
