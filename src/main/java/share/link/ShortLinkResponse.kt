/*
 * Extends the basic REST response with a nested Gson model for a shortened link and its share
 * text.
 */
package share.link

import com.ai.fly.base.bean.BasicRestResponse
import com.google.gson.annotations.SerializedName

class ShortLinkResponse : BasicRestResponse() {
    /**
     * Reads JSON "url" into shortUrl; both fields stay null when absent.
     */
    data class PostUiEvent(@SerializedName("url") var shortUrl: String? = null,
                             @SerializedName("share_text") var shareText: String? = null) {
        override fun toString(): String {
            return "ShortLinkData(shortUrl=$shortUrl, shareText=$shareText)"
        }
    }


}
