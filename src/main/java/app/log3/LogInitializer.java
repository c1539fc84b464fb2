package app.log3;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.zalsaza.toolbox.log.Logger;

/**
 * Joins the log outputs at start: in every process the app's log lines also become Crashlytics
 * breadcrumbs (once Firebase is set up); in the main process the media toolbox logs through the
 * app's Logger.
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
    }
}
