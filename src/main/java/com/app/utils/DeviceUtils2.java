/*
 * Reads a remote config flag and the device model with all whitespace removed. isDeviceRich
 * defaults to false when the flag is absent.
 */
package com.app.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dralavo.config.RemoteConfigCenter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils2 {
    static {
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
            }
        };
    }

    public static boolean isDeviceRich() {
        return RemoteConfigCenter.INSTANCE.getBoolean("device_is_rich" , false);
    }

    public static String getDeviceModel() {
        return stripWhitespace(Build.MODEL);
    }

    public static String stripWhitespace(String ori) {
        if (ori != null) {
            // Strips every whitespace run, so "Pixel 7 Pro" becomes "Pixel7Pro"; null input gives
            // an empty string.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(ori);
            return m.replaceAll("");
        }
        return "";
    }
}
