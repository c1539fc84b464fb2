package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.arch.ArchInitProvider;
import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Assume;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.objectbox.BoxStore;
import tv.athena.util.RuntimeInfo;

/**
 * For the features' tests: what the app does as its process starts, and a wait for what the
 * app's background work (server answers, file scans) hands to the main thread.
 */
public final class AppProcess {

    private AppProcess() {
    }

    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        RuntimeContext.init(app);
        RuntimeInfo.INSTANCE.setAppContext(app);
        // Android creates the manifest's content providers before the first activity; Robolectric
        // creates them only when asked.
        Robolectric.setupContentProvider(ArchInitProvider.class, app.getPackageName() + ".arch-init");
        Robolectric.setupContentProvider(FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
        DeviceProviders.register();
        return app;
    }

    /** Runs the main looper until done holds, for at most 5 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The draft store's tests run only where ObjectBox serves its native library (x86-64 Linux). */
    public static void assumeObjectBoxLoads() {
        boolean loads;
        try {
            BoxStore.getVersionNative();
            loads = true;
        } catch (LinkageError e) {
            loads = false;
        }
        Assume.assumeTrue("ObjectBox serves no native library for this machine", loads);
    }
}
