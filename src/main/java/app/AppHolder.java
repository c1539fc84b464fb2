package app;

import android.app.Application;

import archinit.ArchInitializer;

/**
 * The running Application as ArchInitializer recorded it, cast to the caller's type.
 */
public final class AppHolder {

    private AppHolder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends Application> T getApplication() {
        return (T) ArchInitializer.getApplication();
    }
}
