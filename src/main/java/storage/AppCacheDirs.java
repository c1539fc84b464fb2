package storage;

import java.io.File;

import tv.athena.util.RuntimeInfo;

/**
 * Directories under the app's cache for camera effects and filters; each getter makes its
 * directory when missing and returns its absolute path.
 */
public final class AppCacheDirs {

    private AppCacheDirs() {
    }

    /** The app's cache root. */
    public static String getRootDir() {
        return RuntimeInfo.getAppContext().getCacheDir().getAbsolutePath();
    }

    /** The cache root too, as the expression stickers name it. */
    public static String getCacheDir() {
        return getRootDir();
    }

    /** Downloaded effect packages: "<id>/<md5>.zip" under here. */
    public static String getDirectory() {
        return getEffectDir();
    }

    /** Effects, each unpacked under "<id>/<md5>". */
    public static String getEffectDir() {
        return dir("effect");
    }

    /** Downloaded filters. */
    public static String getFilterCacheDir() {
        return dir("filter");
    }

    /** Filters unpacked from the app's assets. */
    public static String getBuiltinFilterDir() {
        return dir("filter" + File.separator + "builtin");
    }

    private static String dir(String name) {
        File file = new File(getRootDir(), name);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }
}
