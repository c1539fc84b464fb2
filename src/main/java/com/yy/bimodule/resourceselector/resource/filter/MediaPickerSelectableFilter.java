/*
 * Applies picker rules that depend on the resource type. Videos must last at least durationMs and,
 * when videoFormat is set, end with one of its suffixes; pictures ending in "gif" are refused
 * unless the bit with value 4 in imageTypeFlag is set. isEnable checks these rules silently, while
 * selectable checks them again with a toast for each refusal. The two differ: in selectable the
 * suffix check runs only below Android Q via checkVideoType, and with the gif bit clear a "bmp"
 * suffix is refused too. Resources of any other type pass both methods.
 */
package com.yy.bimodule.resourceselector.resource.filter;

import android.content.Context;
import android.widget.Toast;

import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.util.Arrays;
import java.util.List;

import format.MediaFormatUtils;

import media.store.MediaStoreHelper;

/**
 * @Description 媒体选择过滤器
 */

public class MediaPickerSelectableFilter extends SelectableFilter {

    /**
     * Inclusive minimum video duration in milliseconds; 0 lets every video past this rule.
     */
    private long durationMs;
    /**
     * Null turns off the video suffix check.
     */
    private String[] videoFormat;
    /**
     * Only the bit with value 4 is read; when set, gif pictures are allowed.
     */
    private int imageTypeFlag;

    public MediaPickerSelectableFilter(long durationMs, String[] videoFormat, int imageTypeFlag) {
        this.durationMs = durationMs;
        this.videoFormat = videoFormat;
        this.imageTypeFlag = imageTypeFlag;
    }

    /**
     * Suffix check with a toast, used by selectable; on Android Q and above, or with videoFormat
     * null, every video passes here.
     */
    private boolean checkVideoType(Context context, LocalResource localResource) {
        if (MediaStoreHelper.isBelowAndroidQ() && videoFormat != null) { //按视频格式过滤
            boolean matchedFileType = false;

            for (String s : videoFormat) { //文件类型匹配
                if (localResource.path!=null && localResource.path.toLowerCase().endsWith(s.toLowerCase())) {
                    matchedFileType = true;
                    break;
                }
            }

            if (!matchedFileType) { //不在支持的格式内
                Toast.makeText(context,
                        context.getString(R.string.str_app_video_only_support_type) + Arrays.toString(videoFormat),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEnable(LocalResource localResource) {

        if (localResource.type == LocalResource.TYPE_VIDEO) { //视频过滤规则
            // A 3000 ms bound rejects a 2999 ms video but accepts a 3000 ms one.
            if (localResource.durationMs < durationMs) { //时间长度过滤
                return false;
            }

            if (videoFormat != null) { //文件类型过滤
                boolean matchedFileType = false;

                for (String s : videoFormat) { //文件类型匹配
                    if (localResource.path!=null && localResource.path.toLowerCase().endsWith(s.toLowerCase())) {
                        matchedFileType = true;
                        break;
                    }
                }

                if (!matchedFileType) { //不在支持的格式内
                    return false;
                }
            }
        }

        if (localResource.type == LocalResource.TYPE_PIC) { //图片过滤规则
            // Checked only for a non-null path, so a picture with a null path passes.
            if ((imageTypeFlag & 4) == 0 && localResource.path!=null) { //未允许 gif
                if(localResource.path.toLowerCase().endsWith("gif")) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> list, LocalResource localResource) {

        if (localResource.type == LocalResource.TYPE_VIDEO) { //视频过滤规则
            if (localResource.durationMs < durationMs) { //时间长度过滤
                Toast.makeText(context,
                        context.getString(R.string.str_app_video_duration_limit_tips) + MediaFormatUtils.formatDuration(context, durationMs),
                        Toast.LENGTH_SHORT).show();
                return false;
            }

            // Returning here keeps a video out of the picture rules below.
            return checkVideoType(context, localResource);
        }

        if (localResource.type == LocalResource.TYPE_PIC) { //图片过滤规则
            if ((imageTypeFlag & 4) == 0 && localResource.path!=null) { //未允许 gif
                if(localResource.path.toLowerCase().endsWith("gif")) {
                    Toast.makeText(context, "gif is unsupported ", Toast.LENGTH_SHORT).show();
                    return false;
                }

                // Reached only with the gif bit clear, so bmp is allowed exactly when gif is.
                if(localResource.path.toLowerCase().endsWith("bmp")) {
                    Toast.makeText(context, "bmp is unsupported", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }

}
