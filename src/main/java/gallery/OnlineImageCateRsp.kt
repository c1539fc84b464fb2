package gallery

import com.ai.fly.base.bean.BasicRestResponse
import com.dralavo.onlinegallery.bean.OnlineImageCate
import com.google.gson.annotations.SerializedName

/**
 * The server's answer to umake/getGalleryCate: the categories of the online gallery.
 */
class OnlineImageCateRsp : BasicRestResponse() {

    @SerializedName("data")
    var cateList: List<OnlineImageCate>? = null
}
