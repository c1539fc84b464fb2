/*
 * Generic result of a fetch from the backend, carrying a status code, an optional message, the
 * source, paging counters and an optional payload.
 */
package com.ai.material.pro.ui.panel.repo

import java.io.Serializable

/**
 * 获取 ProEditor后台数据的返回值
 */
data class FetchResult<T>(
    val code: Int = 0,
    val message: String? = null,
    val isFromNet: Boolean = true,
    var page: Int,
    var totalPageCount: Int,
    var data: T? = null
) :Serializable {

    /**
     * Copies every field one by one; the new result refers to the same data object.
     */
    constructor(target: FetchResult<T>) : this(
        target.code,
        target.message,
        target.isFromNet,
        target.page,
        target.totalPageCount,
        target.data
    )
}
