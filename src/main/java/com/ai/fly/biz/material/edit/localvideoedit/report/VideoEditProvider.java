/*
 * Supplies the video editor with the app's implementations of its service interfaces. Most getters
 * build a new adapter object on every call; getImageCache and getThumbCache instead return shared
 * INSTANCE objects, getMediaPicker looks up whatever Axis has registered, and the app-config, TTS
 * and theme getters return null.
 */
package com.ai.fly.biz.material.edit.localvideoedit.report;

import androidx.annotation.Nullable;

import com.ai.fly.biz.material.edit.localvideoedit.config.InterceptorForwarder;
import com.ai.fly.biz.material.edit.localvideoedit.config.InterceptorSwitch;
import com.ai.fly.biz.material.edit.localvideoedit.config.StringInputBannerAd;
import com.yy.bi.videoeditor.interfaces.EditorServices;
import com.yy.bi.videoeditor.interfaces.StatisticsReporter;
import com.yy.bi.videoeditor.interfaces.TtsGenerator;
import com.yy.bi.videoeditor.interfaces.ThemeProvider;
import com.yy.bi.videoeditor.interfaces.ToastNotifier;
import com.yy.bi.videoeditor.interfaces.UserSession;
import com.yy.bi.videoeditor.interfaces.ImageProcessor;
import com.yy.bi.videoeditor.interfaces.ListItemProvider;
import com.yy.bi.videoeditor.interfaces.EditorDirectories;
import com.yy.bi.videoeditor.interfaces.EventReporter;
import com.yy.bi.videoeditor.interfaces.ValueSource;
import com.yy.bi.videoeditor.interfaces.VideoEditorNavigator;
import com.yy.bi.videoeditor.mediapicker.IMediaPicker;
import com.yy.bi.videoeditor.serverapi.ServerAPIService;
import com.yy.bi.videoeditor.serviceimage.ServerImageService;

import org.jetbrains.annotations.NotNull;

import tv.athena.core.axis.Axis;

import interceptor.BannerAdLoader;
import interceptor.EditInterceptor;

/**
 * 服务提供者
 */
public class VideoEditProvider implements EditorServices {
    @Nullable
    @Override
    public ListItemProvider getItemProvider() {
        return new SkyWatermarkFilterImpl();
    }

    @Nullable
    @Override
    public ToastNotifier getToastNotifier() {
        return new ToastImpl();
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public ValueSource getAppConfig() {
        return null;
    }

    /**
     * A fresh VenusImageProcessor resolves VenusService from Axis at construction, so each call
     * picks up the currently registered service.
     */
    @Nullable
    @Override
    public ImageProcessor getImageProcessor() {
        return new VenusImageProcessor();
    }

    @Nullable
    @Override
    public TtsGenerator getTtsGenerator() {
        return null;
    }

    @Nullable
    @Override
    public EventReporter getEventReporter() {
        // Errors reported through this object reach Firebase Crashlytics via CrashReporter.
        return new CrashReporter();
    }

    /**
     * 获取 用户session
     */
    @Nullable
    @Override
    public UserSession getUserSession() {
        // UserInfoProvider looks LoginService up on every call, so uid and token reflect the
        // current login rather than the one at creation.
        return new UserInfoProvider();
    }

    /**
     * 获取 缓存工具集
     */
    @Override
    public EditorDirectories getFileProvider() {
        // EditorCacheDirs holds no state; each call simply yields a new resolver over the same
        // named directories.
        return new EditorCacheDirs();
    }

    @Nullable
    @Override
    public EditInterceptor getImageCache() {
        return InterceptorForwarder.INSTANCE;
    }

    /**
     * 创建 theme 列表服务
     */
    @Nullable
    @Override
    public ThemeProvider createThemeSrv() {
        return null;
    }

    @Nullable
    @Override
    public BannerAdLoader getImageDecoder() {
        return new StringInputBannerAd();
    }

    @Nullable
    @Override
    public EditInterceptor getThumbCache() {
        return InterceptorSwitch.INSTANCE;
    }

    /**
     * 获取上传图片的服务
     */
    @Nullable
    @Override
    public ServerImageService getImageService() {
        // Each call builds a new ServerImageRepository, and its constructor adds another
        // upload-timeout interceptor to the shared PHP client.
        return new ServerImageRepository();
    }

    @NotNull
    @Override
    public ServerAPIService getServerApi() {
        return new ServerApiRepositoryImpl();
    }

    /**
     * 获取数据上报对象
     */
    @Nullable
    @Override
    public StatisticsReporter getStatistics() {
        return new VeStatisticImpl();
    }

    @Override
    public VideoEditorNavigator getNavigator() {
        return new ProVideoEditorAdapter();
    }

    /**
     * 获取 MediaPicker
     *
     * @return 返回 MediaPicker
     */
    @Override
    public IMediaPicker getMediaPicker() {
        // May return null when nothing is registered for IMediaPicker, as Axis lookups elsewhere
        // in this package are null-checked.
        return Axis.Companion.getService(IMediaPicker.class);
    }
}
