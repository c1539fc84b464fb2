package com.ai.fly.main;

import android.content.Context;

import androidx.annotation.Keep;

import push.profile.SimpleUserProfile;

@Keep
public interface MainService {

    /**
     * 启动应用
     *
     * @param context Context
     */
    void start(Context context, String from);

    /**
     * luluchat 频道列表
     *
     * @param context      Context
     * @param toChannelId  频道ID
     * @param toChannelKey 频道Key
     */
    void toLuLuChatChannelList(Context context, long toChannelId, String toChannelKey);

    /**
     * luluchat 播放视频
     *
     * @param context Context
     * @param videoId 视频ID
     */
    void toLuLuChatPlayVideo(Context context, long videoId);

    /**
     * 录制界面
     *
     * @param context Context
     */
    void toRecordActivity(Context context);

    /**
     * 返回 用户信息
     */
    SimpleUserProfile getSimpleUserProfile();

    /**
     * 跳转到 JssdkWebView
     *
     * @param context Context
     * @param url     url
     */
    void toJssdkWebView(Context context, String url);

    /**
     * 应用构建时间
     */
    String getBuildTime();
}
