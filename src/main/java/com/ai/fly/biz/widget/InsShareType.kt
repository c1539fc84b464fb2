/*
 * Instagram share destinations that InsShareDialog passes to its click callback.
 */
package com.ai.fly.biz.widget

enum class InsShareType {

    FEED,
    // 快拍
    STORIES,
    // chat
    CHAT
}
