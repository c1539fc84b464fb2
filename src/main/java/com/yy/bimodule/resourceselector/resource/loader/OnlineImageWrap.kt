package com.yy.bimodule.resourceselector.resource.loader

import java.io.Serializable

/**
 * 网络图片资源包裹器
 */
data class OnlineImageWrap(var id: Long,
                           var thumb: String? = null,
                           var url: String? = null,
                           var status: Int = -1,
                           var path:String?=null
):Serializable {
}
