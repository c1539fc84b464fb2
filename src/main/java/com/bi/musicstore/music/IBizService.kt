package com.bi.musicstore.music

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity

/**
 *@description: 业务方实现相关业务的
 *
 */
interface IBizService {
    /**
     *  当前是否登录了 业务方自行实现
     */
    fun isLogin(): Boolean

    /**
     * 跳转登录界面
     */
    fun gotoLoginPage(activity: Activity)

    /**
     * 跳转到反馈界面
     */
    fun gotoFeedbackActivity(activity: Activity, musicItem: MusicItem)

    /**
     * 业务方自己去处理他们自己的逻辑
     */
    fun onMusicStoreActivityResult(activity: FragmentActivity, requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * 从音乐商店点击一个音乐进入录制页面
     */
    fun clickVideoToMusic(activity: FragmentActivity, option: MSLaunchOption?)
}
