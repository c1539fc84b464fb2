/*
 * Null-safe connectivity check. getActiveNetworkInfo returns null for a null context or a missing
 * ConnectivityManager. isNetworkAvailable is true only when an active network exists and reports
 * itself available. RequestException relies on it, so a null DownloadManager2 context reads as no
 * network.
 */
package com.dralavo.storage.downloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkUtils2 {
    public NetworkUtils2() {
    }

    /**
     * 获取当前连接的连接状态，如果没连接上，返回一个空
     *
     * @return NetworkInfo info
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }

        return connectivityManager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isAvailable();
    }
}
