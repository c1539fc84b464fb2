/*
 * Static helpers for the resource selector: creating a timestamp-named cache file, reducing and
 * mapping resource type codes, and reading a media item's size. createCacheFile picks a suffix
 * from a type code and makes sure the ri_resource_selector cache subfolder exists. resolveType
 * keeps only flag bits 2 and 1. getMediaSize chooses its size source by whether the path is a
 * legacy image URI.
 */
package com.yy.bimodule.resourceselector.resource.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yy.bimodule.resourceselector.resource.ResourceConfig;

import java.io.File;
import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.bi.minivideo.utils.ImageScaleUtils;

import media.store.MediaStoreHelper;

/**
 * 文件管理的公共工具类
 *
 */
public class ResourceFileUtils {
    public static File createCacheFile(@NonNull Context context, int type) {

        // Type codes 1 to 4 give .png, .jpg, .webp and .mp4; any other code keeps the default
        // .png.
        String suffix = ".png";
        switch (type) {
            case 1:
                suffix = ".png";
                break;
            case 2:
                suffix = ".jpg";
                break;
            case 3:
                suffix = ".webp";
                break;
            case 4:
                suffix = ".mp4";
                break;
        }

        // Names only go down to the second, so two calls with the same type within one second
        // return the same file.
        final String dateStr = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        final String fileName = dateStr + suffix;
        File folder = new File(context.getCacheDir().getAbsolutePath() + File.separatorChar + "ri_resource_selector" + File.separatorChar + fileName);
        // Only the parent folder is created, not the file itself, and the result of mkdirs is not
        // checked.
        folder.getParentFile().mkdirs();
        return folder;
    }

    /**
     * <p> 解析 resource 类型，只保留 2 和 1 两个标志位
     *
     * @param resType 类型
     *
     * @return 返回解析后的类型
     */
    public static int resolveType(int resType) {
        // Example: 7 has both bits and gives 3; 2 gives 2; 4 has neither bit and throws.
        int type = 0;
        if ((resType & 2) != 0) {
            type = 2;
        }

        if ((resType & 1) != 0) {
            type = type | 1;
        }

        if (type == 0) {
            throw new InvalidParameterException("invalid type. You should call "
                    + ResourceConfig.Builder.class.getSimpleName()
                    + " setAction() method first.");
        }
        return type;
    }

    /**
     * <p> 映射 type 类型
     *
     * <li> 2 -> 2
     * <li> 3 -> 3
     * <li> 其它 -> 1
     *
     * @param type 类型
     *
     * @return int 映射类型
     */
    public static int mapType(int type) {
        int nType;

        switch (type) {

            case 2:
                nType = 2;
                break;

            case 3:
                nType = 3;
                break;

            default:
                nType = 1;
                break;
        }

        return nType;
    }

    /**
     * Media-store images are sized from the media store; every other path goes to ImageScaleUtils.
     */
    public static int[] getMediaSize(String path) {
        if (MediaStoreHelper.isLegacyImageUri(path)) {
            return MediaStoreHelper.getImageSize(path);
        } else {
            return ImageScaleUtils.getImageSize(path);
        }
    }
}
