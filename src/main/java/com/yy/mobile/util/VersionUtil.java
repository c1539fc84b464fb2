/*
 * Reads the installed package's version name from PackageManager and wraps it in Ver, whose
 * snapshot-free form drops a trailing "-SNAPSHOT" marker. A failed lookup and a missing name both
 * give "", so callers never get null.
 */
package com.yy.mobile.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** The app's own version as installed. */
public final class VersionUtil {
    private static final String SNAPSHOT_SUFFIX = "-SNAPSHOT";

    private VersionUtil() {
    }

    /** A version name such as "1.2.3" or "1.2.3-SNAPSHOT". */
    public static final class Ver {
        private final String versionName;

        Ver(String versionName) {
            this.versionName = versionName;
        }

        public String getVersionNameWithoutSnapshot() {
            // Example: "1.2.3-SNAPSHOT" is 14 characters and the suffix 9, so substring(0, 5)
            // gives "1.2.3"; any other name is returned unchanged.
            return versionName.endsWith(SNAPSHOT_SUFFIX)
                    ? versionName.substring(0, versionName.length() - SNAPSHOT_SUFFIX.length()) : versionName;
        }

        @Override
        public String toString() {
            return versionName;
        }
    }

    public static Ver getLocalVer(Context context) {
        return new Ver(getLocalName(context));
    }

    /** The installed version name; "" when the package cannot be read. */
    public static String getLocalName(Context context) {
        try {
            // Flags 0 asks for no extra package details, since only versionName is read.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
