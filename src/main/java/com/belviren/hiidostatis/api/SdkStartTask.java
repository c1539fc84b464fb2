/*
 * Starts the SDK on the thread that runs it. Controllers are set up with the context, and logging
 * is switched per the options. The core is then initialized with the init options and start
 * params, then marked finished, and finally three settings are logged.
 */
package com.belviren.hiidostatis.api;

import android.content.Context;

import com.belviren.hiidostatis.defs.controller.ControllerInitializer;
import com.belviren.hiidostatis.inner.util.log.Logger;

/**
 * Task for starting the SDK.
 * 
 * Runs the SDK start-up and logs the resulting settings.
 */
class SdkStartTask implements Runnable {
    public SdkCore sdkCore;
    public Context context;
    public InitOptions initOptions;
    public StartParams startParams;

    public void run() {
        ControllerInitializer.init(context);

        // Applied before doInit, so log calls made during init already follow isLogOn.
        Logger.setLogEnabled(HiidoSDK.getInstance().getOptions().isLogOn);

        SdkCore.doInit(sdkCore,context, initOptions, startParams);
        // Runs only after doInit returns; an exception from doInit skips it and the logging below.
        SdkCore.onInitFinished(sdkCore);

        Logger.info(this, "testServer = %s", HiidoSDK.getInstance().getOptions().getTestServer());
        Logger.info(this, "isAbroad = %b", HiidoSDK.getInstance().getOptions().isAbroad);
        Logger.info(this, "isLogOn = %b", HiidoSDK.getInstance().getOptions().isLogOn);
    }
}
