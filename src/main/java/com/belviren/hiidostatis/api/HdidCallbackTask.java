package com.belviren.hiidostatis.api;

import android.content.Context;

import com.belviren.hiidostatis.inner.util.hdid.HdidProvider;

/**
 * Task for handling HDID retrieval and callback.
 *
 * This class implements Runnable to retrieve the HDID and pass it
 * to the callback, if one is set.
 */
class HdidCallbackTask implements Runnable {
    public Context context;
    public HiidoSDK.HdidCallback hdidCallback;

    @Override
    public void run() {
        String hdid;
        hdid = HdidProvider.getHdid(context);
        if (hdidCallback != null) {
            hdidCallback.onHdidReceived(hdid);
        }
    }
}
