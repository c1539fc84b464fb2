/*
 * Filters media by file size in bytes against one bound. isEnable decides, and selectable repeats
 * that verdict and, on rejection, toasts the bound formatted by MediaFormatUtils.formatFileSize.
 */
package com.yy.bimodule.resourceselector.resource.filter;

import android.content.Context;
import android.widget.Toast;

import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.util.List;

import format.MediaFormatUtils;

/**
 * @Description 文件大小过滤器
 */
public final class FileLengthSelectableFilter extends SelectableFilter {

    /**
     * 1 makes limitFileLength an inclusive maximum; any other value accepts only files strictly
     * larger than the limit.
     */
    private int op;
    private long limitFileLength;

    public FileLengthSelectableFilter(int op, long limitFileLength) {
        this.op = op;
        this.limitFileLength = limitFileLength;
    }

    @Override
    public boolean isEnable(LocalResource localResource) {
        boolean discard;

        if(op == 1){ //最大文件大小
            // true means selectable; a file of exactly limitFileLength bytes passes.
            discard = localResource.fileLength <= limitFileLength;
        }else{
            discard = localResource.fileLength > limitFileLength;
        }

        return discard;
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> list, LocalResource localResource) {
        boolean check = this.isEnable(localResource);
        if (check) {
            return true;
        }

        // Only op 1 and op 2 produce a toast; a rejection under any other op returns false with no
        // message.
        if (op == 1) {
            Toast.makeText(context,
                    context.getString(R.string.rs_select_max_limit) + MediaFormatUtils.formatFileSize(limitFileLength), Toast.LENGTH_SHORT)
                    .show();
        } else if(op == 2){ //最小文件大小
            Toast.makeText(context,
                    context.getString(R.string.rs_select_min_limit) + MediaFormatUtils.formatFileSize(limitFileLength), Toast.LENGTH_SHORT)
                    .show();
        }

        return false;
    }
}
