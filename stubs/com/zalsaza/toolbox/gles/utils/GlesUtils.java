// Stand-in for the media SDK's (ymr, com.zalsaza) OpenGL ES capability checks. It reads the GL ES
// version the device declares (ActivityManager's configuration info): GLES flags 1 for 2.0 and 2
// for 3.0 and later; texture flags 2 for ETC1 (every GL ES 2 device) and 4 for ETC2 (GL ES 3).
package com.zalsaza.toolbox.gles.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

public final class GlesUtils {

    private GlesUtils() {
    }

    private static int glEsVersion(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = manager == null ? null : manager.getDeviceConfigurationInfo();
        return info == null ? 0 : info.reqGlEsVersion;
    }

    public static int getGlesSupportFlags(Context context) {
        int version = glEsVersion(context);
        int flags = 0;
        if (version >= 0x20000) {
            flags |= 1;
        }
        if (version >= 0x30000) {
            flags |= 2;
        }
        return flags;
    }

    public static int getTextureSupportFlags(Context context) {
        int version = glEsVersion(context);
        int flags = 0;
        if (version >= 0x20000) {
            flags |= 2;
        }
        if (version >= 0x30000) {
            flags |= 4;
        }
        return flags;
    }
}
