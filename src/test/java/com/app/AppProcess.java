package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.ai.fly.R;

import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.arch.ArchInitProvider;
import com.facebook.internal.FacebookInitProvider;
import com.dralavo.videocropper.VideoCropActivity;
import com.google.firebase.provider.FirebaseInitProvider;

import org.greenrobot.eventbus.EventBus;
import org.junit.Assume;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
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
        resumeEventBusMainThread();
        return app;
    }

    /**
     * Robolectric empties the main looper after each test. EventBus's main-thread poster, when an earlier test ended
     * before the message it had sent itself was handled, still waits for that message, and would hold back from the
     * main thread's subscribers every event posted on another thread for the rest of the run: it is sent it again.
     */
    private static void resumeEventBusMainThread() {
        try {
            Field posterField = EventBus.class.getDeclaredField("mainThreadPoster");
            posterField.setAccessible(true);
            Handler poster = (Handler) posterField.get(EventBus.getDefault());
            Field active = poster.getClass().getDeclaredField("handlerActive");
            active.setAccessible(true);
            synchronized (poster) {
                if (active.getBoolean(poster)) {
                    poster.sendMessage(poster.obtainMessage());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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

    /**
     * A 720x1280 video of durationMs at path, as the device's metadata retriever reads it (the video cropper hands it
     * the file's descriptor), on a device whose storage has room for a crop (100 MB free).
     */
    public static void deviceVideo(String path, long durationMs) {
        DataSource.setFileDescriptorTransform((descriptor, offset) -> path);
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "2000000");
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 25600, 25600, 25600);
    }

    /**
     * Opens the video cropper of intent (laid out before the video's metadata arrives, which loads on resume), waits
     * for its thumbnail strip and taps Trim; returns the cropper once it has finished.
     */
    public static VideoCropActivity trimInCropper(Intent intent) throws InterruptedException {
        ActivityController<VideoCropActivity> screen = Robolectric.buildActivity(VideoCropActivity.class, intent)
                .create().start().postCreate(null).visible();
        shadowOf(Looper.getMainLooper()).idle();
        VideoCropActivity cropper = screen.resume().get();
        idleUntil(() -> cropper.thumbnailList.getChildCount() > 0);
        cropper.findViewById(R.id.trim_tv).performClick();
        idleUntil(cropper::isFinishing);
        return cropper;
    }
}
