/*
 * Implements MainService as a thin facade. Each method either opens a screen, reads a cached
 * profile or string resources, or looks up another module's service through Axis and forwards the
 * call. Methods that need a looked-up service simply return when that service is not registered.
 */
package com.ai.fly.biz.main;

import android.content.Context;

import com.ai.fly.R;
import com.ai.fly.holi.HoliJsApiModule;
import com.ai.fly.main.MainService;
import com.ai.fly.video.VideoService;
import com.dralavo.commonutil.system.RuntimeContext;
import com.obdelia.webview.api.IWebViewService;

import app.nav.AppNavigator;

import push.profile.SimpleUserProfile;

import tv.athena.annotation.ServiceRegister;
import tv.athena.core.axis.Axis;

import webview.bridge.WebViewFeature;

/**
 * <p>模块对外服务，提供方接口实现类</p>
 */
@ServiceRegister(serviceInterface = MainService.class)
public class MainServiceImpl implements MainService {

    public MainServiceImpl() {
    }

    @Override
    public void start(Context context, String enterType) {
        MainActivity.Companion.launch(context, enterType);
    }

    @Override
    public SimpleUserProfile getSimpleUserProfile() {
        return SimpleProfileCache.getSimpleProfile();
    }

    @Override
    public String getBuildTime() {
        // The result joins two string resources with a hyphen, build_time first and git_rsa
        // second; for resources "t1" and "g2" it returns "t1-g2".
        String abi = RuntimeContext.getContext().getString(R.string.git_rsa);

        return RuntimeContext.getContext().getString(R.string.build_time) + "-" + abi;
    }

    @Override
    public void toLuLuChatChannelList(Context context, long lccId, String pathFrom) {
        VideoService videoService = Axis.Companion.getService(VideoService.class);
        // Returns without error when no VideoService is registered; toLuLuChatPlayVideo uses the
        // same guard.
        if (videoService != null) {
            videoService.toLuLuChatChannelList(context, lccId, pathFrom);
        }
    }

    @Override
    public void toLuLuChatPlayVideo(Context context, long chatId) {
        VideoService videoService = Axis.Companion.getService(VideoService.class);
        if (videoService != null) {
            videoService.toLuLuChatPlayVideo(context, chatId);
        }
    }

    @Override
    public void toRecordActivity(Context context) {
        // Always passes the fixed source tag "mainActivity".
        AppNavigator.openRecord(context, "mainActivity");
    }

    @Override
    public void toJssdkWebView(Context context, String url) {
        IWebViewService service = Axis.Companion.getService(IWebViewService.class);
        if (service != null) {
            // A new HoliJsApiModule is added on every call, so the service already has the module
            // when toJSSupportedWebView runs.
            service.addJsApiModule(new HoliJsApiModule());
            service.toJSSupportedWebView(context, url, null, WebViewFeature.create(), true, false, true, false, false, -1, 0, 0);
        }
    }


}
