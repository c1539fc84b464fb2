/*
 * Warns through MLog when a response body's byte count is above a limit set in kilobytes.
 */
package com.bi.basesdk.http.event;

import com.yy.mobile.util.log.MLog;

import okhttp3.Call;
import okhttp3.EventListener;

public class ImageSizeMonitor extends EventListener {
    public long maxSizeBytes;

    public ImageSizeMonitor(int maxSizeKbytes) {
        super();
        // Shifting by 10 multiplies by 1024 in int arithmetic, e.g. 512 gives 524288.
        maxSizeBytes = maxSizeKbytes << 10;
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        if (byteCount > maxSizeBytes) {
            MLog.warn("ImageSizeMonitor", "Warning!!! Image Over Size! %s , %s", call.request().url(), byteCount);
        }
    }
}
