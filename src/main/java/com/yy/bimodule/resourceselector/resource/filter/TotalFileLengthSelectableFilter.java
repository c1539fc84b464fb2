/*
 * Caps the combined size of a selection. selectable adds the candidate's fileLength to the sizes
 * of the resources already in the list, and rejects with a toast showing the formatted limit when
 * the sum exceeds limitTotalFileLength. isEnable always returns true, so this filter never
 * disables a single resource on its own.
 */
package com.yy.bimodule.resourceselector.resource.filter;

import android.content.Context;
import android.widget.Toast;

import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.util.List;

import format.MediaFormatUtils;

/**
 * @Description 总文件大小限制过滤器
 */
public final class TotalFileLengthSelectableFilter extends SelectableFilter {

    private long limitTotalFileLength;

    public TotalFileLengthSelectableFilter(long limitTotalFileLength) {
        this.limitTotalFileLength = limitTotalFileLength;
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> list, LocalResource localResource) {
        boolean check;

        // With a null or empty list, the candidate alone is compared with the limit.
        if(list==null || list.size()<=0){
            if(localResource.fileLength > limitTotalFileLength){
                check = false;
            }else{
                check = true;
            }
        }else{  //总文件大小限制过滤
            // With a 10 MB limit, 8 MB already listed and a 3 MB candidate, the total is 11 MB and
            // the candidate is refused; a total of exactly 10 MB is accepted.
            long totalFileLength = localResource.fileLength;

            for (LocalResource media : list) {
                totalFileLength += media.fileLength;
            }
            if (totalFileLength > limitTotalFileLength) {
                check = false;
            } else {
                check = true;
            }
        }

        if (check) {
            return true;
        }

        Toast.makeText(context,
                context.getString(R.string.rs_select_file_size_limit_tips) + MediaFormatUtils.formatFileSize(limitTotalFileLength),
                Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public boolean isEnable(LocalResource localResource) {
        return true;
    }
}
