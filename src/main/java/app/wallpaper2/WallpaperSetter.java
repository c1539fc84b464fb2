/*
 * Validates a video path and stores it, with a clamped playback volume, in WallpaperSdk
 * preferences. It then opens the system live-wallpaper picker for VideoWallpaperService. When that
 * service is already the active wallpaper, an EBSetWallpaperAgain event is posted instead. Each
 * failure shows a toast and calls the static FailureListener if one is set, and the saved path and
 * volume are read back through the getters.
 */
package app.wallpaper2;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.ai.wallpaper.EBSetWallpaperAgain;
import com.ai.wallpaper.R;
import com.ai.wallpaper.service.VideoWallpaperService;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import media.store.MediaStoreHelper;

import com.dralavo.commonutil.rom.SamsungRomDetector;

public class WallpaperSetter {

    private static final String SP_KEY_WALLPAPER_VIDEO_PATH = "key_wallpaper_video_path";
    private static final String SP_KEY_VIDEO_VOLUME = "key_video_volume";

    public interface FailureListener {

        void onFailure();
    }

    /**
     * Single global listener; assigning replaces any previous one, and it may stay null.
     */
    public static FailureListener listener;

    /**
     * An empty path falls back to the last saved path, which is checked only with File.exists. A
     * given path is checked with MediaStoreHelper.isPathAvailable instead. Every failing branch
     * toasts and notifies before returning false.
     */
    public static boolean checkVideoPath(Context context, String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            videoPath = getSavedVideoPath();

            if (TextUtils.isEmpty(videoPath)) {
                Toast.makeText(context, R.string.video_path_error, Toast.LENGTH_LONG).show();
                notifyFailure();
                return false;
            }

            final File checkFile = new File(videoPath);
            if (!checkFile.exists()) {
                Toast.makeText(context, R.string.video_path_error, Toast.LENGTH_LONG).show();
                notifyFailure();
                return false;
            }

        } else {
            boolean pathAvailable = MediaStoreHelper.isPathAvailable(videoPath);
            if (!pathAvailable) {
                Toast.makeText(context, R.string.video_path_error, Toast.LENGTH_LONG).show();
                notifyFailure();
                return false;
            }
        }
        return true;
    }

    public static void setVideoWallpaper(Context context, String videoPath, float volume) {
        try {
            // A null context only notifies the listener, since no toast can be shown without a
            // context.
            if (null == context) {
                notifyFailure();
                return;
            }
            //check video path
            boolean pathCheckSuccess = checkVideoPath(context, videoPath);
            // checkVideoPath has already toasted and notified, so nothing more is done here.
            if (!pathCheckSuccess) return;

            // An empty path keeps the previously saved path, while the volume is saved either way.
            if (!TextUtils.isEmpty(videoPath)) saveVideoPath(videoPath);
            saveVolume(volume);

            // If this app's service is already the wallpaper, no picker is shown. An
            // EBSetWallpaperAgain is posted on the default EventBus instead.
            if (!isCurrentWallpaper(context)) {
                Intent intent = new Intent();
                // Above API 15 the picker is asked to preselect this app's service through the
                // component extra; older releases get the generic chooser.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                            new ComponentName(context.getPackageName(), VideoWallpaperService.class.getCanonicalName()));
                } else {
                    intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                }

                // An activity receives the outcome in onActivityResult with request code 100.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, 100);
                } else {
                    context.startActivity(intent);
                }
            } else {
                EventBus.getDefault().post(new EBSetWallpaperAgain());
            }
        } catch (android.content.ActivityNotFoundException e) {
            // Raised when no activity handles the picker intent, and it is reported with a label
            // distinct from other errors.
            Toast.makeText(context, R.string.setting_wallpaper_error, Toast.LENGTH_LONG).show();
            notifyFailure();
            StatsReporter.logEventWithValue("setVideoWallpaperFail" , "plugin-ActivityNotFoundException");
        } catch (Exception e) {
            Toast.makeText(context, R.string.setting_wallpaper_error, Toast.LENGTH_LONG).show();
            notifyFailure();
            StatsReporter.logEventWithValue("setVideoWallpaperFail" , "plugin-"+e.toString());
        }
    }

    public static void notifyFailure() {
        // The field is copied to a local so that a concurrent reset between the null check and the
        // call cannot cause a null call.
        FailureListener current = listener;
        if (null != current) {
            current.onFailure();
        }
    }

    public static void saveVideoPath(final String videoPath) {
        WallpaperSdk.putString(SP_KEY_WALLPAPER_VIDEO_PATH, videoPath);
    }

    public static void saveVolume(float volume) {
        // Clamped to the range 0 to 1, so for example 1.4 is saved as 1 and -0.2 as 0.
        if (volume < 0) {
            volume = 0;
        } else if (volume > 1) {
            volume = 1;
        }

        WallpaperSdk.putFloat(SP_KEY_VIDEO_VOLUME, volume);
    }

    public static boolean isCurrentWallpaper(Context context) {
        // getWallpaperInfo returns null for a static wallpaper, which counts as not current.
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        if (null != info
                && info.getPackageName().equals(context.getPackageName())
                && info.getServiceName().equals(VideoWallpaperService.class.getCanonicalName())){
            return true;
        }
        return false;
    }

    public static String getSavedVideoPath() {
        // Returns null when no path has ever been saved.
        String videoPath = WallpaperSdk.getString(SP_KEY_WALLPAPER_VIDEO_PATH, null);
        return videoPath;
    }

    public static float getSavedVolume() {
        // Returns 0.7 when no volume has been saved yet.
        return WallpaperSdk.getFloat(SP_KEY_VIDEO_VOLUME, 0.7f);
    }

    /**
     * Whether the fallback path is needed; only applies on API 26.
     */
    public static boolean shouldUseFallback() {
        // The Samsung check is evaluated before the API check, and the result is true only on API 26.
        return SamsungRomDetector.isSamsung() && Build.VERSION.SDK_INT == 26;
    }
}
