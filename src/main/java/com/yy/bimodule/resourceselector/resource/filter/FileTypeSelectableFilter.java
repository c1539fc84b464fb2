/*
 * Accepts or rejects resources by matching the end of their path against a list of suffixes,
 * either as an allow-list (op 1) or as a deny-list (any other op). isEnable holds the rule, and
 * selectable calls it and, on rejection, toasts the configured suffix list formatted by
 * Arrays.toString.
 */
package com.yy.bimodule.resourceselector.resource.filter;

import android.content.Context;
import android.widget.Toast;

import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.util.Arrays;
import java.util.List;

import media.store.MediaStoreHelper;

/**
 * @Description 文件类型过滤器
 */
public final class FileTypeSelectableFilter extends SelectableFilter {

    private int op;
    /**
     * Suffixes are compared case-insensitively with endsWith and no dot is added, so "mp4" matches
     * "/a/B.MP4".
     */
    private String[] fileType;

    public FileTypeSelectableFilter(int op, String... fileType) {
        this.op = op;
        this.fileType = fileType;
    }

    @Override
    public boolean isEnable(LocalResource localResource) {

        boolean matchedFileType = false;
        //媒体库 Uri 形式的路径直接放行
        if(MediaStoreHelper.isLegacyMediaStoreUri(localResource.path)){
            return true;
        }

        if(op==1){ //只允许所列类型

            for (String s : fileType) { //文件类型匹配
                // A null path never matches, so it is rejected under op 1 and accepted under any
                // other op.
                if (localResource.path!=null && localResource.path.toLowerCase().endsWith(s.toLowerCase())) {
                    matchedFileType = true;
                    break;
                }
            }
            return matchedFileType;
        }else{
            for (String s : fileType) { //文件类型匹配，取反配置
                if (localResource.path!=null && localResource.path.toLowerCase().endsWith(s.toLowerCase())) {
                    return false;
                }
            }
            // Reached when no suffix matched, which includes an empty fileType array.
            return true;
        }
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> list, LocalResource localResource) {
        boolean check = this.isEnable(localResource);
        if (check) {
            return true;
        }

        if(op==1){
            Toast.makeText(context,
                    context.getString(R.string.rs_select_support) + Arrays.toString(fileType),
                    Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(context,
                    context.getString(R.string.rs_select_no_support) + Arrays.toString(fileType),
                    Toast.LENGTH_SHORT).show();
        }

        return false;
    }
}
