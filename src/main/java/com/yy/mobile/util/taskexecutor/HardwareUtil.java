/*
 * Works out the device's CPU core count once per process and caches it both in memory and in
 * CommonPref under "CpuCoreCount", so later launches skip the file scan. The scan counts the
 * entries in /sys/devices/system/cpu whose names are "cpu" followed by digits.
 */
package com.yy.mobile.util.taskexecutor;

import android.util.Log;

import com.yy.mobile.util.pref.CommonPref;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * 获取硬件信息的方法
 *
 */
public class HardwareUtil {
    /******************CPU COUNT*****************/
    private static final String CPU_INFO_CORE_COUNT_FILE_PATH = "/sys/devices/system/cpu/";
    private static int sCpuCoreCount = 1;
    private static boolean sHasInitCpuCoreCount = false;

    /**
     * 得到当前设备的核心数
     *
     * @return CPU核心数
     */
    public static int getCpuCoreCount() {
        if (sHasInitCpuCoreCount) {
            return sCpuCoreCount;
        }
        // A missing key gives -1, and a 0 stored by an earlier empty scan is also not above zero,
        // so both fall through to a fresh scan.
        sCpuCoreCount = CommonPref.instance().getInt("CpuCoreCount", -1);
        if (sCpuCoreCount > 0) {
            sHasInitCpuCoreCount = true;
            return sCpuCoreCount;
        }
        try {
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File file) {
                    try {
                        //Check if filename is "cpu", followed by a number
                        if (Pattern.matches("cpu[0-9]+", file.getName())) {
                            return true;
                        }
                    } catch (Throwable e) {
                        Log.e("HardwareUtil", "Empty Catch on accept", e);
                    }
                    return false;
                }
            }
            File dir = new File(CPU_INFO_CORE_COUNT_FILE_PATH);
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            //The number of cores (virtual CPU devices)
            sCpuCoreCount = files.length;
            CommonPref.instance().putInt("CpuCoreCount", sCpuCoreCount);
        } catch (Throwable e) {
            Log.e("HardwareUtil", "Empty Catch on getCpuCoreCount", e);
        }
        // Clamps the -1 left by a failed scan, or a 0 count, to 1; this happens after storing, so
        // CommonPref may still hold 0.
        if (sCpuCoreCount < 1) {
            sCpuCoreCount = 1;
        }
        sHasInitCpuCoreCount = true;
        return sCpuCoreCount;
    }
}
