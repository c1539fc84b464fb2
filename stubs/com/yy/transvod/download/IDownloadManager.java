/* Stand-in for the com.yy.transvod video player SDK (native playback engine): plain, lets the code run. */
package com.yy.transvod.download;

import android.content.Context;

public interface IDownloadManager {

    void setEventListener(OnEventListener listener);

    class DownloadManagerConfigure {
        public final String appId;
        public final String deviceId;
        public final String country;
        public final String cacheDir;
        public final Context context;
        public final Object extra;
        public final CronetConfig cronetConfig;

        public DownloadManagerConfigure(String appId, String deviceId, String country, String cacheDir,
                                        Context context, Object extra, CronetConfig cronetConfig) {
            this.appId = appId;
            this.deviceId = deviceId;
            this.country = country;
            this.cacheDir = cacheDir;
            this.context = context;
            this.extra = extra;
            this.cronetConfig = cronetConfig;
        }
    }
}
