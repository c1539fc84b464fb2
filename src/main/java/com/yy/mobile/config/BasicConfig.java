package com.yy.mobile.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The process-wide basics the client library needs: the application context, the debug switch and
 * the app's directories. Directories are given relative to the app's storage (its external files
 * directory when the external storage is mounted, else its internal files directory).
 */
public class BasicConfig {
    private static final String PREF_NAME = "BasicConfig";
    private static final String KEY_CHARACTOR_GUIDE_SHOWN = "charactor_guide_view_shown";
    private static final BasicConfig INSTANCE = new BasicConfig();

    private Context appContext;
    private boolean debuggable;
    private File rootDir;
    private File logDir;
    private File configDir;
    private File updateDir;
    /** Debug override of the picture size to request; 0 means none. */
    public int pictureSizeConf = 0;
    /** Class of the device; 0 is a low-end phone, which loads images scaled down. */
    public int phoneType = 1;

    public static BasicConfig getInstance() {
        return INSTANCE;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private File storageDir() {
        File base = null;
        if (appContext != null) {
            if (isExternalStorageAvailable()) {
                base = appContext.getExternalFilesDir(null);
            }
            if (base == null) {
                base = appContext.getFilesDir();
            }
        }
        return base;
    }

    private File makeDir(String relativePath) {
        File dir = new File(storageDir(), relativePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File getRootDir() {
        return rootDir;
    }

    public void setRootDir(String relativePath) {
        rootDir = makeDir(relativePath);
    }

    public File getLogDir() {
        return logDir;
    }

    public void setLogDir(String relativePath) {
        logDir = makeDir(relativePath);
    }

    public File getConfigDir() {
        return configDir;
    }

    public void setConfigDir(String relativePath) {
        configDir = makeDir(relativePath);
    }

    public File getUpdateDir() {
        return updateDir;
    }

    public void setUpdateDir(String relativePath) {
        updateDir = makeDir(relativePath);
    }

    private SharedPreferences preferences() {
        return appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isCharactorGuideViewShown() {
        return preferences().getBoolean(KEY_CHARACTOR_GUIDE_SHOWN, false);
    }

    public void setCharactorGuideViewShown(boolean shown) {
        preferences().edit().putBoolean(KEY_CHARACTOR_GUIDE_SHOWN, shown).apply();
    }

    /** Current local time as yyyyMMdd_HHmmss, for file names. */
    public static String getCurrentTimeFormat() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /** Current local time down to milliseconds, for names that must not repeat within a second. */
    public static String getCurrentMilliSecondFormat() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /** A new file name for a saved video. */
    public static String getVideoFilenName() {
        return "video_" + getCurrentMilliSecondFormat() + ".mp4";
    }

    /**
     * The folder a newly cropped avatar is written into, ending in a separator so that a file name
     * can be appended; null when the folder cannot be made.
     */
    public static String getAvatarSavePath() {
        File root = INSTANCE.rootDir;
        if (root == null) {
            return null;
        }
        File dir = new File(root, "avatar");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
