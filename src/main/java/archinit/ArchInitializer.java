package archinit;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the Application that the arch layer hands to repositories; set once by ArchInitProvider
 * when the process starts.
 */
public final class ArchInitializer {

    private static Application application;

    private ArchInitializer() {
    }

    public static void init(Context context) {
        application = (Application) context.getApplicationContext();
    }

    public static Application getApplication() {
        return application;
    }
}
