/*
 * Reads system memory through ActivityManager: each method fills a fresh MemoryInfo with
 * getMemoryInfo and returns one field in bytes, availMem for memory currently available and
 * totalMem for total memory. Nothing is cached, so every call queries the system again.
 */
package com.bi.minivideo.main.camera.edit.utils;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtil {

    /**
     * 单位为byte
     */
    public static long getAvailMemory(Context context) {// 获取android当前可用内存大小

        // The Context is used only to reach ActivityManager and must be non-null.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(mi);
        //MemoryInfo.availMem; 当前系统的可用内存
        return mi.availMem;
    }


    /**
     * 单位为byte
     */
    public static long getTotalMemory(Context context) {// 获取android总内存大小

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(mi);
        return mi.totalMem;
    }
}
