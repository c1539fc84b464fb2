/*
 * Accepts or rejects a media resource by comparing its duration with one fixed bound. isEnable
 * gives the plain verdict, and selectable reuses it, adding a toast that states the bound in whole
 * seconds when the resource is rejected.
 */
package com.yy.bimodule.resourceselector.resource.filter;

import android.content.Context;
import android.widget.Toast;

import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.util.List;

/**
 * @Description 媒体时长过滤器
 */
public final class DurationSelectableFilter extends SelectableFilter {

    /**
     * 1 makes durationMs an inclusive maximum; any other value accepts only durations strictly
     * greater than durationMs.
     */
    private int op;
    private long durationMs;

    /**
     *  媒体时长过滤器
     * @param op 操作符，1 为最大时长过滤，其他为最小时长过滤
     * @param durationMs 文件时长约束 毫秒维度
     */
    public DurationSelectableFilter(int op, long durationMs) {
        this.op = op;
        this.durationMs = durationMs;
    }
    
    @Override
    public boolean isEnable(LocalResource localResource) {
        boolean discard;

        if (op == 1) { //最大时长过滤：不超过限制才可选
            // discard is true when the resource stays selectable; with a 60000 ms bound, a 60000
            // ms video passes and a 60001 ms one does not.
            discard = localResource.durationMs <= durationMs;
        } else {
            discard = localResource.durationMs > durationMs;
        }
        return discard;
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> list, LocalResource localResource) {
        boolean check = this.isEnable(localResource);
        if (check) {
            return true;
        }

        if(op==1){
            // Integer division drops the remainder, so a 1500 ms bound is shown as "1s".
            Toast.makeText(context, context.getString(R.string.rs_select_max_limit) + (durationMs / 1000) + "s", Toast.LENGTH_SHORT)
                    .show();
        }else{
            Toast.makeText(context, context.getString(R.string.rs_select_min_limit) + (durationMs / 1000) + "s", Toast.LENGTH_SHORT)
                    .show();
        }

        return false;
    }

}
