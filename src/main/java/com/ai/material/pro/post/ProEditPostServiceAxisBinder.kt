/*
 * Returns a new ProEditPostServiceImp each time Axis requests a ProEditPostService.
 */
package com.ai.material.pro.post

import tv.athena.core.axis.AxisProvider

class `ProEditPostService$$AxisBinder` : AxisProvider<ProEditPostService> {
    override fun buildAxisPoint(serviceClass: Class<ProEditPostService>): ProEditPostService = ProEditPostServiceImp()
}
