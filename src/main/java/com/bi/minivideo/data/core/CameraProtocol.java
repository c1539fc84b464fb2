package com.bi.minivideo.data.core;

import com.yy.mobile.yyprotocol.core.Uint64;

/**
 * Protocol messages of the camera core. Like WordsProtocol.init, registerProtocols has nothing to
 * register: the requests below are built but not sent (see CameraCoreImpl.doPGaldaLiaDeleteReq).
 */
public class CameraProtocol {

    public static void registerProtocols() {
    }

    /** Asks the server to delete the uploaded video resid. */
    public static class PGaldaLiaDeleteReq {
        public Uint64 resid;
    }
}
