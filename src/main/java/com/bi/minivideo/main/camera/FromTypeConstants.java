/*
 * Logs under one tag when a from-type value is initialised, with that value, and when it is reset.
 */
package com.bi.minivideo.main.camera;

import com.yy.mobile.util.log.MLog;

public class FromTypeConstants {

    public static void logInitFromType(String fromType) {
        MLog.info("FromTypeContants","initFromType [%s]",fromType);
    }

    public static void logResetFromType() {
        MLog.info("FromTypeContants","resetFromType");
    }

}
