package com.bi.basesdk.pojo

/**
 * Codes for where a material was opened from; values are compared by number.
 */
const val HomeFlow = 1        //首页
const val DetailRecFlow = 2    //文件详情页-文件推荐
const val DetailPreviewFlow = 3    //素材预览页
const val SharePageBackDialog = 4    //分享页返回弹窗
