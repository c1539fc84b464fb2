/*
 * Runnable that clears Glide's disk cache, using the application context from BasicConfig.
 */
package com.bi.minivideo.utils;

import com.bumptech.glide.Glide;
import com.yy.mobile.config.BasicConfig;

class GlideDiskCacheClearTask implements Runnable {

    @Override
    public void run() {
        Glide.get(BasicConfig.getInstance().getAppContext()).clearDiskCache();
    }
}
