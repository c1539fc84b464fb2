package com.ai.fly;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: creates the Application, starts an activity (the launcher, or
 * -Dactivity=CLASS with -Dextras=key=value,key=value, or -Duri=DEEPLINK; -Dgrant=PERMISSION,... grants
 * permissions first; -Dcamera=SECONDS puts a video of that length in the device's camera folder; -Dtap=ID,ID,...
 * taps the views of those id names in turn, each once it is shown), lets it run, prints the
 * view tree of the activity that is shown with its texts and writes target/screen.png. The app's
 * servers are the stand-in of stubs/server (started here, on loopback; pom.xml's surefire argLine
 * maps their hosts to it).
 * Not a test: surefire runs it only when asked by name (mvn test -Dtest=StartScreen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void start() throws Exception {
        // A device creates the manifest's content providers (ArchInitProvider, the Facebook SDK's) as the
        // process starts; Robolectric does not, so they are made here before the first activity.
        android.content.Context context = RuntimeEnvironment.getApplication();
        for (android.content.pm.ProviderInfo info : context.getPackageManager().getPackageInfo(context.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(android.content.ContentProvider.class), info.authority);
        }
        com.app.DeviceProviders.register(); // the device's media store and calendar
        // On a device Firebase's provider is made before onCreate, whose background start then fetches the remote
        // config (here it ran before the provider and found no Firebase): it is fetched now, before the first activity.
        ((com.ai.fly.VFlyApplication) context).initFirebaseConfig();
        com.app.AppProcess.idleUntil(() -> !com.dralavo.config.RemoteConfigCenter.INSTANCE.getString("floatview_ad_config", "").isEmpty());
        // The Axis services that the screen's callers look up before they open it (-Daxis=interface).
        String axis = System.getProperty("axis", "");
        if (!axis.isEmpty()) tv.athena.core.axis.Axis.Companion.getService(Class.forName(axis));
        // The device's storage, mounted and with free space (Robolectric's StatFs reports none, and the record
        // screens close on low space).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        for (File volume : new File[]{android.os.Environment.getDataDirectory(), android.os.Environment.getExternalStorageDirectory()}) {
            org.robolectric.shadows.ShadowStatFs.registerStats(volume, 1 << 20, 1 << 20, 1 << 20);
        }
        // The runtime permissions that the user has granted (-Dgrant=android.permission.CAMERA,...).
        for (String permission : System.getProperty("grant", "").split(",")) {
            if (!permission.isEmpty()) Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        // A video of -Dcamera seconds in the device's camera folder, written as the media SDK's stand-in writes its
        // videos, and what the device's media extractor reads of it.
        String camera = System.getProperty("camera", "");
        if (!camera.isEmpty()) {
            File video = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "Camera/VID_1.mp4");
            com.zalsaza.api.process.MediaFiles.writeMp4(video.getPath(), Long.parseLong(camera) * 1000, 720, 1280);
            android.media.MediaFormat format = android.media.MediaFormat.createVideoFormat("video/avc", 720, 1280);
            format.setLong(android.media.MediaFormat.KEY_DURATION, Long.parseLong(camera) * 1_000_000L);
            org.robolectric.shadows.ShadowMediaExtractor.addTrack(org.robolectric.shadows.util.DataSource.toDataSource(video.getPath()), format, new byte[0]);
        }
        java.util.List<String> taps = new java.util.ArrayList<>(java.util.Arrays.asList(System.getProperty("tap", "").split(",")));
        taps.removeIf(String::isEmpty);
        int steps = 20 + 10 * taps.size();
        // A device's clock has run long since it booted; Robolectric's starts near 0, where a click guard
        // (CommonUtils.isFastClick, last click 0) takes the first tap for a second one and drops it.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofHours(1));
        Intent intent = intent();
        System.out.println("start: " + intent);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent);
        controller.setup();
        Activity shown = controller.get();
        for (int i = 0; i < steps; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            // With taps, what they start in the background (file scans, cuts) is given real time.
            if (steps > 20) Thread.sleep(100);
            Intent next = Shadows.shadowOf(shown).getNextStartedActivity();
            if (!taps.isEmpty() && (next == null || next.getComponent() == null)) {
                View view = shown.findViewById(shown.getResources().getIdentifier(taps.get(0), "id", shown.getPackageName()));
                if (view != null && view.isShown()) {
                    System.out.println("tap: " + taps.remove(0));
                    view.performClick();
                }
            }
            if (next == null || next.getComponent() == null) continue;
            System.out.println("started: " + next);
            controller = Robolectric.buildActivity(activityClass(next), next);
            controller.setup();
            shown = controller.get();
        }
        View root = shown.getWindow().getDecorView();
        System.out.println("shown: " + shown.getClass().getName());
        print(root, "");
        int width = root.getWidth() > 0 ? root.getWidth() : 1080, height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // A dialog that the shown activity put up (the privacy consent on a first run) is part of the screen:
        // its views are printed and it is drawn centred over the activity, on a dimmed background.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && activityOf(dialog.getContext()) == shown) {
            View dialogRoot = dialog.getWindow().getDecorView();
            System.out.println("dialog: " + dialog.getClass().getName());
            print(dialogRoot, "");
            if (dialogRoot.getWidth() == 0) {
                dialogRoot.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                dialogRoot.layout(0, 0, dialogRoot.getMeasuredWidth(), dialogRoot.getMeasuredHeight());
            }
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((width - dialogRoot.getWidth()) / 2f, (height - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
            canvas.restore();
        }
        File png = new File(System.getProperty("png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + png.getAbsolutePath());
    }

    static Intent intent() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        String activity = System.getProperty("activity", ""), uri = System.getProperty("uri", "");
        Intent intent;
        if (!activity.isEmpty()) {
            intent = new Intent().setClassName(context, activity);
        } else if (!uri.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(context.getPackageName());
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent.setComponent(component);
        }
        return (Class<? extends Activity>) Class.forName(component.getClassName());
    }

    static Activity activityOf(android.content.Context context) {
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() != View.NO_ID ? idName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    static String idName(View view) {
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
