package gallery

import com.ai.fly.base.bean.BasicRestResponse
import com.dralavo.onlinegallery.bean.OnlineImage
import com.google.gson.annotations.SerializedName

/**
 * The server's answer to umake/getGallery: one page of the images of a category.
 */
class OnlineImageListRsp : BasicRestResponse() {

    @SerializedName("data")
    var data: Data? = null

    /**
     * pageNum is not sent by the server: the list screen sets it to the page it asked for.
     */
    class Data(
        @SerializedName("totalPageCount")
        var totalPageCount: Int = 0,

        @SerializedName("list")
        var list: List<OnlineImage>? = null,

        var pageNum: Int = 0
    )
}
