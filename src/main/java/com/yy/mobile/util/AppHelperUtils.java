/*
 * Reports facts about the installed app. It currently offers one: the MD5 of its signing
 * certificate.
 */
package com.yy.mobile.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/** Facts about the installed app itself. */
public final class AppHelperUtils {

    private AppHelperUtils() {
    }

    /** Lower-case hex MD5 of the app's first signing certificate; "" when it cannot be read. */
    public static String getSignMd5Str(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            // Only the first signature is hashed; any failure, such as a package that cannot be
            // found, falls through to the catch and gives "".
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                // Masking with 0xff makes the byte non-negative, so -1 becomes 255 and prints as
                // "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
