/*
 * Keeps one SharedPreferences object per name for the whole process, backed by
 * SharedPreferencesImpl files in a sharepref folder under the app's files directory rather than
 * the platform's own store. getSharedPreferences looks the name up in a static map under that
 * map's lock and builds a new instance only on a miss. Later calls with the same name therefore
 * get the same object, whatever mode they pass. getDefaultPrf is a lazily built shortcut for the
 * name "default", using the app context from BasicConfig.
 */
package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.util.HashMap;

/**
 * 省去SharedPreferences的统一管理。
 *
 */
public class SharedPreferencesUtils {
    private static final String DEFAULT_PRF_NAME = "default";
    private static volatile SharedPreferences mDefaultPrf = null;
    /**
     * Keyed by file name and guarded by its own monitor; entries are never removed.
     */
    private static final HashMap<String, SharedPreferences> sSharedPrefs = new HashMap();
    private static volatile File sSharedPrefDir = null;

    /**
     * Double-checked lazy init; the field is volatile, so the unlocked first check only ever sees
     * a fully created object.
     */
    public static SharedPreferences getDefaultPrf() {
        if (mDefaultPrf == null) {
            synchronized (SharedPreferencesUtils.class) {
                if (mDefaultPrf == null) {
                    mDefaultPrf = getSharedPreferences(BasicConfig.getInstance().getAppContext(), DEFAULT_PRF_NAME, Context.MODE_PRIVATE);
                    // In debuggable builds, touching this before RuntimeContext.startupFinished is set logs an
                    // error with a stack trace rather than failing.
                    if (BasicConfig.getInstance().isDebuggable() && !RuntimeContext.startupFinished) {
                        MLog.error("SharedPreferencesUtils", new RuntimeException("MainThread:" + YYTaskExecutor.isMainThread() + " shared file name:" + DEFAULT_PRF_NAME + " 为什么在启动完成之前使用了DefaultPrf，在启动完成之前要用到的标志存在SettingFlags里面，避免启动过程中读取多个SharedPreferences文件"));
                    }
                }
            }
        }
        return mDefaultPrf;
    }

    /**
     * 代替Context里的方法。
     *
     * @see Context#getSharedPreferences(String, int)
     */
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        synchronized (sSharedPrefs) {
            SharedPreferences prf = sSharedPrefs.get(name);
            if (prf == null) {
                // The check and the insert happen under one lock, so two threads asking for the
                // same new name cannot create two instances over the same file.
                File file = getSharedPrefsFile(context, name);
                prf = new SharedPreferencesImpl(file, mode);
                sSharedPrefs.put(name, prf);
                return prf;
            }
            return prf;
        }
    }

    /**
     * The folder is cached only once it is known to exist; if mkdir fails, the path is still
     * returned but not cached, so the next call checks again.
     */
    private static File getSharedPrefsFile(Context context, String name) {
        if (sSharedPrefDir != null) {
            return new File(sSharedPrefDir, name);
        }
        File prefDirBase = context.getFilesDir();
        File prefDir = new File(prefDirBase, "/sharepref");
        if (!prefDir.exists()) {
            if (prefDir.mkdir()) {
                sSharedPrefDir = prefDir;
            }
        } else {
            sSharedPrefDir = prefDir;
        }
        return new File(prefDir, name);
    }
}
