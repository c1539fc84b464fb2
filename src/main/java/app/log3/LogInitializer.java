package app.log3;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.zalsaza.toolbox.log.Logger;

import app.cache.CacheDirectories;
import logging.LogLevel;
import tv.athena.core.axis.Axis;
import tv.athena.klog.api.ILogConfig;
import tv.athena.klog.api.ILogService;

/**
 * Joins the log outputs at start: in every process the app's log lines also become Crashlytics
 * breadcrumbs (once Firebase is set up); in the main process the media toolbox logs through the
 * app's Logger, and the file log service writes to the cache folder "tv.athena.log" (as the
 * framework's BaseApplication.initService sets it up), where the feedback takes its logs from.
 */
public final class LogInitializer {

    private LogInitializer() {
    }

    public static void init(Context context) {
        if (!FirebaseApp.getApps(context).isEmpty()) {
            final CrashlyticsLogger crashlyticsLogger = new CrashlyticsLogger();
            app.log.Logger.addWriter((priority, tag, message, throwable) -> {
                crashlyticsLogger.log(priority, tag, message, throwable);
                return kotlin.Unit.INSTANCE;
            });
        }
    }

    public static void initMainProcess(Context context) {
        Logger.setLogDelegate(new ToolboxLogAdapter());
        ILogService logService = Axis.Companion.getService(ILogService.class);
        ILogConfig config = logService == null ? null : logService.config();
        if (config != null) {
            config.logPath(CacheDirectories.resolveCacheFile(context, false, "tv.athena.log").getAbsolutePath())
                    .logLevel(LogLevel.getLevel()).apply();
        }
    }
}
