package com.yy.pushsvc.util;

/**
 * Records the push SDK keeps on the device; the account bind record is the one this app uses
 * (TokenStore keeps it).
 */
public class PushDBHelper {

    /** What a bind of the signed-in account to this device's tokens was made with. */
    public static class PushAccountInfo {
        public String mAppID;
        public String mAppver;
        public byte[] mTicket;
        public boolean mMulti;
        public byte[] mSysToken;
        public byte[] mThirdToken;
    }
}
