/*
 * Facebook share destinations that FBShareDialog reports through its callback.
 */
package com.ai.fly.biz.widget

enum class FBShareType {

    REELS,
    // 快拍
    STORIES,
    // feed
    FEED
}
