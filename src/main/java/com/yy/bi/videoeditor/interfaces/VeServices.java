/*
 * Holds one process-wide set of editor services, made by an EditorServices factory and cached on
 * first use. setFactory builds the factory by reflection, and each getter then asks it for its
 * service and keeps the answer. Most getters fall back to a built-in default when the factory is
 * missing or returns null, while the theme, image, server API, interceptor and banner getters
 * return null instead. The theme helpers combine the theme service with the UI config value to
 * pick a style for inflaters and drawables.
 */
package com.yy.bi.videoeditor.interfaces;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.yy.bi.videoeditor.common.R;
import com.yy.bi.videoeditor.mediapicker.IMediaPicker;
import com.yy.bi.videoeditor.serverapi.ServerAPIService;
import com.yy.bi.videoeditor.serviceimage.ServerImageService;

import tv.athena.util.RuntimeInfo;

/**
 * 视频编辑特性的服务容器
 */

public class VeServices {
    /**
     * Process-wide container; every getter lazily asks the factory once and caches the result in a
     * field.
     */
    private EditorServices factory;

    private ListItemProvider watermark;
    private ThemeProvider themeSrv;
    private ValueSource uiConfig;
    private IMediaPicker mediaPicker;
    private ServerAPIService serverApi;
    private EditorDirectories cache;
    private interceptor.EditInterceptor stringInterceptor;
    private interceptor.EditInterceptor mediaInterceptor;
    private ServerImageService serverImage;
    private UserSession userInfo;
    /**
     * volatile lets the unlocked first check in getVenus see a value written under the lock by
     * another thread.
     */
    private volatile ImageProcessor venus;
    private EventReporter report;
    private ToastNotifier toast;
    private VideoEditorNavigator proEditor;
    private StatisticsReporter statistics;
    private TtsGenerator tts;
    private interceptor.BannerAdLoader bannerAdInterceptor;

    /**
     * Creates the factory with its no-argument constructor, and a null class clears it; any
     * failure is logged and leaves the previous factory in place. Getters never reset their
     * fields, so this must run before the first getter call, because values cached earlier,
     * defaults included, are kept after a new factory is set.
     */
    public void setFactory(Class<? extends EditorServices> cls) {
        try {
            factory = (cls == null) ? null : cls.newInstance();
        } catch (Exception e) {
            app.log.Logger.error("VeServices", "setFactory failed.", e);
        }
    }

    public EditorServices getFactory() {
        return factory;
    }

    @NonNull
    public ImageProcessor getVenus() {
        // The null check is repeated inside the lock, so only one thread asks the factory.
        if (venus == null) {
            synchronized (this) {
                if (venus != null) {
                    return venus;
                }
                venus = (this.factory == null) ? null : this.factory.getImageProcessor();
                if (venus == null) {
                    venus = new DefaultImageProcessor();
                    app.log.Logger.warn("VeServices", "use DefaultVenusImpl");
                }
            }
        }
        return venus;
    }

    @androidx.annotation.NonNull
    public ToastNotifier getToast() {
        // Once a notifier is cached, whether factory-made or default, the factory is not asked
        // again.
        if (toast == null) {
            synchronized (this) {
                toast = (this.factory == null) ? null : this.factory.getToastNotifier();
                if (toast == null) {
                    toast = new DefaultToastNotifier();
                    app.log.Logger.warn("VeServices", "use DefaultToastImpl");
                }
            }
        }
        return toast;
    }

    @Nullable
    public ThemeProvider getThemeSrv() {
        // There is no default, so a null answer is not cached, and each call asks the factory
        // again until it returns a theme service.
        if (themeSrv == null) {
            synchronized (this) {
                themeSrv = (this.factory == null) ? null : this.factory.createThemeSrv();
            }
        }

        return themeSrv;
    }

    static {
        // enable vector drawables from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Nullable
    public Drawable getThemeDrawable(@AttrRes int attr) {
        // Uses the theme service's style when it gives a non-zero id, and VideoEditorTheme
        // otherwise; unlike getThemeResId, it does not consult the UI config value.
        int themeRes = R.style.VideoEditorTheme;
        if (getThemeSrv() != null && getThemeSrv().getThemeRes() != 0) {
            themeRes = getThemeSrv().getThemeRes();
        }

        final Context context = new ContextThemeWrapper(RuntimeInfo.getAppContext(), themeRes);
        // Resolves attr from that style into a resource id, where 0 means the attribute is unset
        // and yields null; the TypedArray is recycled in finally on both paths.
        final TypedArray ta = context.obtainStyledAttributes(themeRes, new int[]{attr});

        try {
            int resId = ta.getResourceId(0, 0);
            if (resId == 0) {
                return null;
            }

            return ResourcesCompat.getDrawable(context.getResources(), resId, context.getTheme());
        } finally {
            ta.recycle();
        }
    }

    public static VeServices getInstance() {
        return instance;
    }

    /**
     * Created when the class loads, after the static block above has run, since static
     * initializers run in source order.
     */
    public static final VeServices instance = new VeServices();

    /**
     * 上下文
     **/
    @NonNull
    public LayoutInflater getInflater(@Nullable final Context context) {
        //如果上下文为空用全局的
        final Context ctx = (context == null ? RuntimeInfo.getAppContext() : context);
        // The inflater layers the editor theme over ctx, so the views it inflates resolve the
        // editor's theme attributes.
        return LayoutInflater.from(new ContextThemeWrapper(ctx, getThemeResId()));
    }

    /**
     * 获得fragment布局
     */
    @NonNull
    public LayoutInflater getFragmentInflater(@NonNull Fragment fragment) {
        // Clones the fragment's own inflater with a themed context, leaving the fragment's
        // original inflater unchanged.
        final Context context = new ContextThemeWrapper(fragment.getContext(), getThemeResId());
        return fragment.getLayoutInflater().cloneInContext(context);
    }

    /**
     * Precedence from lowest to highest: VideoEditorTheme, then a non-zero id from the theme
     * service, then VideoEditorBiugoTheme whenever the UI config value is 1; so a theme service id
     * combined with config value 1 still yields VideoEditorBiugoTheme.
     */
    public int getThemeResId() {
        int themeRes = R.style.VideoEditorTheme;
        if (getThemeSrv() != null && getThemeSrv().getThemeRes() != 0) {
            themeRes = getThemeSrv().getThemeRes();
        }

        if (getInstance().getUiConfig().getValue() == 1) {
            themeRes = R.style.VideoEditorBiugoTheme;
        }

        return themeRes;
    }

    @NonNull
    public EditorDirectories getCache() {
        // Falls back to DefaultCacheImpl, whose directories sit under the app's internal cache and
        // external files folders.
        if (cache == null) {
            synchronized (this) {
                this.cache = (this.factory == null) ? null : this.factory.getFileProvider();
                if (cache == null) {
                    this.cache = new DefaultCacheImpl();
                    app.log.Logger.warn("VeServices", "use DefaultCacheImpl");
                }
            }
        }
        return cache;
    }

    @Nullable
    public ServerImageService getServerImage() {
        // Like getThemeSrv, this retries the factory on each call while the result is null and
        // logs a warning each time, so callers must handle null.
        if (serverImage == null) {
            synchronized (this) {
                serverImage = (this.factory == null) ? null : this.factory.getImageService();
                if (serverImage == null) {
                    app.log.Logger.warn("VeServices", "创建ServerImageService实例失败，createServerImageService返回null");
                }
            }
        }
        return serverImage;
    }

    /**
     * 编辑器navigator
     **/
    @NonNull
    public VideoEditorNavigator getProEditor() {
        if (proEditor == null) {
            synchronized (this) {
                proEditor = (this.factory == null) ? null : this.factory.getNavigator();
                if (proEditor == null) {
                    proEditor = new DefaultVideoEditorNavigator();
                    app.log.Logger.warn("VeServices", "use DefaultProEditorImpl");
                }
            }
        }
        return proEditor;
    }

    @NonNull
    public EventReporter getReport() {
        if (report == null) {
            synchronized (this) {
                report = (this.factory == null) ? null : this.factory.getEventReporter();
                if (report == null) {
                    report = new DefaultEventReporter();
                    app.log.Logger.warn("VeServices", "use DefaultReportImpl");
                }
            }
        }
        return report;
    }

    @NonNull
    public IMediaPicker getMediaPicker() {
        if (mediaPicker == null) {
            synchronized (this) {
                mediaPicker = (this.factory == null) ? null : this.factory.getMediaPicker();
                if (mediaPicker == null) {
                    mediaPicker = new NoOpMediaPicker();
                    app.log.Logger.warn("VeServices", "use DefaultMediaPickerImpl");
                }
            }
        }
        return mediaPicker;
    }

    @NonNull
    public ValueSource getUiConfig() {
        // getThemeResId reads this on every call, so without a factory the value from
        // DefaultValueSource decides whether VideoEditorBiugoTheme applies.
        if (uiConfig == null) {
            synchronized (this) {
                uiConfig = (this.factory == null) ? null : this.factory.getAppConfig();
                if (uiConfig == null) {
                    uiConfig = new DefaultValueSource();
                    app.log.Logger.warn("VeServices", "use DefaultUIConfigImpl");
                }
            }
        }
        return uiConfig;
    }

    @NonNull
    public UserSession getUserInfo() {
        if (userInfo == null) {
            synchronized (this) {
                userInfo = (this.factory == null) ? null : this.factory.getUserSession();
                if (userInfo == null) {
                    userInfo = new EmptyUserSession();
                    app.log.Logger.warn("VeServices", "use DefaultUserInfoImpl");
                }
            }
        }
        return userInfo;
    }

    @NonNull
    public ListItemProvider getWatermark() {
        // ExportVideoHandler.applyWatermark asks this provider for watermark effect indices;
        // without a factory, DefaultListItemProvider answers.
        if (watermark == null) {
            synchronized (this) {
                watermark = (this.factory == null) ? null : this.factory.getItemProvider();
                if (watermark == null) {
                    watermark = new DefaultListItemProvider();
                    app.log.Logger.warn("VeServices", "use DefaultWatermarkImpl");
                }
            }
        }
        return watermark;
    }

    /**
     * api接口管理类
     */
    @Nullable
    public ServerAPIService getServerApi() {
        // May return null; the factory is asked again and the warning logged again on each call
        // until a service is returned.
        if (serverApi == null) {
            synchronized (this) {
                serverApi = (this.factory == null) ? null : this.factory.getServerApi();
                if (serverApi == null) {
                    app.log.Logger.warn("VeServices", "创建ServerAPIService实例失败，createServerAPIService返回null");
                }
            }
        }
        return serverApi;
    }

    @NonNull
    public StatisticsReporter getStatistics() {
        // Without a factory, events go to DefaultStatisticsImpl, which only logs them.
        if (statistics == null) {
            synchronized (this) {
                statistics = (this.factory == null) ? null : this.factory.getStatistics();
                if (statistics == null) {
                    statistics = new DefaultStatisticsImpl();
                    app.log.Logger.warn("VeServices", "use DefaultStatisticsImpl");
                }
            }
        }
        return statistics;
    }

    @NonNull
    public TtsGenerator getTts() {
        if (tts == null) {
            synchronized (this) {
                tts = (this.factory == null) ? null : this.factory.getTtsGenerator();
                if (tts == null) {
                    tts = new DefaultTtsGenerator();
                    app.log.Logger.warn("VeServices", "use DefaultTTSImpl");
                }
            }
        }
        return tts;
    }

    public interceptor.EditInterceptor getStringInterceptor() {
        // Filled from the factory's getImageCache and may stay null, so callers must check the
        // result.
        if (stringInterceptor == null) {
            synchronized (this) {
                stringInterceptor = (this.factory == null) ? null : this.factory.getImageCache();
                if (stringInterceptor == null) {
                    app.log.Logger.warn("VeServices", "创建stringInputInterceptor实例失败，stringInputInterceptor返回null");
                }
            }
        }
        return stringInterceptor;
    }

    public interceptor.EditInterceptor getMediaInterceptor() {
        if (mediaInterceptor == null) {
            synchronized (this) {
                mediaInterceptor = (this.factory == null) ? null : this.factory.getThumbCache();
                // The check here tests mediaInterceptor, so the warning reflects the media
                // interceptor state.
                if (mediaInterceptor == null) {
                    app.log.Logger.warn("VeServices", "创建mediaInterceptor实例失败，mediaInterceptor返回null");
                }
            }
        }
        return mediaInterceptor;
    }

    public interceptor.BannerAdLoader getBannerAdInterceptor() {
        // Filled from the factory's getImageDecoder; it is null when there is no factory or the
        // factory returns none.
        if (bannerAdInterceptor == null) {
            synchronized (this) {
                bannerAdInterceptor = (this.factory == null) ? null : this.factory.getImageDecoder();
                if (bannerAdInterceptor == null) {
                    app.log.Logger.warn("VeServices", "创建bannerAdInterceptor实例失败，bannerAdInterceptor返回null");
                }
            }
        }
        return bannerAdInterceptor;
    }
}
