/*
 * Resolves per-app directories from a spec: a Category picks a base directory, getDirFile creates
 * that base plus a subfolder named after the spec, and can drop a .nomedia file in a newly made
 * subfolder. Specs are kept in two separate structures: register appends to the registry list,
 * while registerInMap fills the name map that findSpec and getDirFileByName read. Context access
 * goes through getContext, which asks RuntimeContext. getAvailableSpaceMb reports free space on
 * the volume of the external cache directory.
 */
package com.dralavo.commonutil.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dralavo.commonutil.system.RuntimeContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 这里面给出的是建议的cache目录，app可以根据具体情况自己管理cache文件，也可以使用这些建议的cache目录
 */

@SuppressWarnings("unused")
public class AppCacheFileUtil {

    /*用来标注文件夹种类的枚举类*/
    public enum Category {
        SDAndrCache {
            @Override
            public File cacheDir() {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    return getAppContext().getExternalCacheDir();
                } else {
                    return null;
                }
            }
        },
        SDAndrFiles {
            @Override
            public File cacheDir() {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    return getAppContext().getExternalFilesDir(null);
                } else {
                    return null;
                }
            }
        },
        DataCache {
            @Override
            public File cacheDir() {
                return getAppContext().getCacheDir();
            }
        },
        DataFiles {
            @Override
            public File cacheDir() {
                return getAppContext().getFilesDir();
            }
        },
        SDExtStorage {
            @Override
            public File cacheDir() {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    return Environment.getExternalStorageDirectory();
                } else {
                    return null;
                }
            }
        },
        SDDCIMExtStorage {
            @Override
            public File cacheDir() {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                } else {
                    return null;
                }
            }
        };

        /**
         * The four external-storage constants return null unless the storage state is exactly
         * MEDIA_MOUNTED; the two internal ones come straight from the app Context.
         */
        public abstract File cacheDir();
    }

    /*用来注册文件夹的文件*/
    public static class CacheDirSpec {
        public String name;
        public Category category;
        public boolean noMedia;

        // 由app自行向AppCacheFileUtil注册的CacheDir
        public CacheDirSpec(String name, Category category, boolean noMedia) {
            // Delegates with addDefault false, so this spec is not added to the registry.
            this(name, category, noMedia, false);
        }

        public CacheDirSpec(String name, Category category, boolean noMedia, boolean addDefault) {
            this.name = name;
            this.category = category;
            this.noMedia = noMedia;
            // Registration happens inside the constructor, so the spec enters registry as soon as
            // it is built; registeredDirs is not touched here.
            if (addDefault) {
                AppCacheFileUtil.register(this);
            }
        }

        public static String nameOf(CacheDirSpec spec) {
            return spec.name;
        }

        public static File dirOf(CacheDirSpec spec) {
            return spec.resolveDir();
        }

        public static boolean isNoMediaOf(CacheDirSpec spec) {
            return spec.noMedia;
        }

        public final File resolveDir() {
            // A spec with no category resolves to null, which getDirFile passes on as null.
            return this.category == null ? null : this.category.cacheDir();
        }

        public Category getCategory() {
            return this.category;
        }

        public String getName() {
            return this.name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    /*Registry包含由AppCacheFileUtil维护的所有的CacheDirSpec*/
    public static final List<CacheDirSpec> registry = new ArrayList();
    /**
     * Only registerInMap fills this map, so a spec added to registry through register is found by
     * name only if it is also passed to registerInMap.
     */
    public static final ConcurrentHashMap<String, CacheDirSpec> registeredDirs = new ConcurrentHashMap<>();
    /**
     * Parent folder inserted only for SDExtStorage specs; a change affects only later getDirFile
     * calls.
     */
    public static String appFolderName = "Biu";

    public static  void addToRegistry(CacheDirSpec spec) {
        registry.add(spec);
    }

    public static void register(AppCacheFileUtil.CacheDirSpec cacheDirSpec) {
        addToRegistry(cacheDirSpec);
    }

    public static void createNoMediaFile(@Nullable File dir) {
        if (dir != null) {
            File noMediaFile = new File(dir, ".nomedia");
            if (!noMediaFile.exists()) {
                try {
                    // Errors are printed, not thrown, so callers never learn that the .nomedia
                    // file is missing.
                    noMediaFile.createNewFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

            }
        }
    }

    @Nullable
    public static File getDirFile(@Nullable CacheDirSpec spec) {
        // Null here means there is no spec or the category has no directory, for example when
        // external storage is unmounted.
        if (spec == null || CacheDirSpec.dirOf(spec) == null) {
            return null;
        }

        File cacheDir;

        /*启用业务层定义的APP文件夹名*/
        if (spec.getCategory() == AppCacheFileUtil.Category.SDExtStorage) {
            // With the default folder, a spec named logs resolves to the external storage root
            // plus Biu/logs, while a DataCache spec named logs resolves to the cache dir plus
            // logs.
            cacheDir = new File(CacheDirSpec.dirOf(spec), appFolderName);
        } else {
            cacheDir = CacheDirSpec.dirOf(spec);
            if (cacheDir == null) {
                return null;
            }
        }

        // A missing base directory that cannot be created, or that is still not a directory after
        // mkdirs, makes the whole lookup null.
        if (!cacheDir.exists() && (!cacheDir.mkdirs() || !cacheDir.isDirectory())) {
            return null;
        }

        File dir = new File(cacheDir, spec.getName());
        if (!dir.exists()) {
            // The .nomedia file is written only when this call creates the subfolder, so a folder
            // that already existed never gets one added.
            if (dir.mkdirs() && CacheDirSpec.isNoMediaOf(spec)) {
                createNoMediaFile(dir);
            }
        }

        return dir;
    }

    @Nullable
    public static File getDirFileByName(String dirName) {
        CacheDirSpec spec = findSpec(dirName);
        return spec == null ? null : getDirFile(spec);
    }

    @Nullable
    public static CacheDirSpec findSpec(String dirName) {
        return TextUtils.isEmpty(dirName) ? null : registeredDirs.get(dirName);
    }

    public static Context getAppContext() {
        return getContext();
    }

    /**
     * 计算剩余空间
     *
     * @return 返回-1说明没有安装sd卡
     */
    public static long getAvailableSpaceMb() {
        // -1 is kept when storage is unmounted or the external cache directory is unavailable.
        long freeSpace = -1;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sdcardDir = getContext().getExternalCacheDir();
            if (sdcardDir != null) {
                StatFs sf = new StatFs(sdcardDir.getPath());
                long blockSize = sf.getBlockSize();
                long availCount = sf.getAvailableBlocks();
                // Free blocks times block size, truncated to whole megabytes: 262144 blocks of
                // 4096 bytes give 1073741824 bytes, which is 1024 MB; blockSize is a long, so the
                // product is computed in long.
                freeSpace = availCount * blockSize / 1024 / 1024;
            }

        }
        return freeSpace;
    }

    public static Context getContext() {
        return RuntimeContext.getContext();
    }

    public static void registerInMap(@Nullable CacheDirSpec spec) {
        if (spec != null) {
            // The first spec registered under a name wins; later specs with the same name are
            // ignored.
            if (!registeredDirs.containsKey(CacheDirSpec.nameOf(spec))) {
                registeredDirs.put(CacheDirSpec.nameOf(spec), spec);
            }
        }
    }

    public static void setAppFolderName(String appFolderName) {
        AppCacheFileUtil.appFolderName = appFolderName;
    }
}
