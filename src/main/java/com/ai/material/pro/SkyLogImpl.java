/*
 * Receives SkyLog's five log callbacks and forwards each one, with its tag and message, to the
 * matching Logger level.
 */
package com.ai.material.pro;

import com.yy.skymedia.SkyLog;

import app.log.Logger;

public class SkyLogImpl implements SkyLog.OnLogCallback {
    @Override
    public void onDebugLog(String tag, String log) {
        Logger.debug(tag, log);
    }

    @Override
    public void onVerboseLog(String tag, String log) {
        Logger.verbose(tag, log);
    }

    @Override
    public void onInfoLog(String tag, String log) {
        Logger.info(tag, log);
    }

    @Override
    public void onWarnLog(String tag, String log) {
        Logger.warn(tag, log);
    }

    @Override
    public void onErrorLog(String tag, String log) {
        Logger.error(tag, log);
    }
}
