/*
 * Turns ResultReceiver results into ExposeCallback calls. A sender reports with RESULT_PROGRESS or
 * RESULT_STATUS and packs values under the VALUE_* keys. onReceiveResult unpacks them on the
 * Handler given to the constructor and forwards them to the current callback.
 */
package com.bi.minivideo.expose;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.yy.mobile.util.log.MLog;

public class CallbackBridge extends ResultReceiver {

    public static final int RESULT_PROGRESS = 1;
    public static final int RESULT_STATUS = 2;
    public static final String VALUE_PROGRESS = "value_progress";
    public static final String VALUE_STATUS = "value_status";
    public static final String VALUE_EXTRAS = "value_extras";

    public ExposeCallback callback;

    public CallbackBridge(Handler handler) {
        super(handler);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case RESULT_PROGRESS:
                int progress = resultData.getInt(VALUE_PROGRESS);
                // With no callback set, the result is dropped; setCallback may attach one later.
                if (callback != null)
                    callback.onProgress(progress);
                break;
            case RESULT_STATUS:
                int status = resultData.getInt(VALUE_STATUS);
                Bundle extras = resultData.getBundle(VALUE_EXTRAS);
                if (callback != null)
                    callback.onStatus(status, extras);
                break;
            default:
                // Unknown result codes are only logged, never forwarded.
                MLog.debug("", "result code " + resultCode + " not found.");
                break;
        }
    }

    public void setCallback(ExposeCallback callback) {
        this.callback = callback;
    }
}
