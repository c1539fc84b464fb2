package network;

import android.content.Context;

import tv.athena.util.NetworkUtils;
import tv.athena.util.RuntimeInfo;

/**
 * The app's connectivity checks, on tv.athena.util.NetworkUtils: getNetworkType answers -1 when
 * there is no usable network, else the kind of the active one (NetworkUtils.NETWORK_*).
 */
public final class NetworkUtil {
    public static final int NETWORK_NONE = -1;

    private NetworkUtil() {
    }

    public static int getNetworkType() {
        Context context = RuntimeInfo.getAppContext();
        if (!NetworkUtils.INSTANCE.isNetworkAvailable(context)) {
            return NETWORK_NONE;
        }
        return NetworkUtils.getNetworkType(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.INSTANCE.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return context != null && NetworkUtils.isNetworkConnected(context);
    }
}
