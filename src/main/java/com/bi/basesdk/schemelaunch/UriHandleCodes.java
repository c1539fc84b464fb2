package com.bi.basesdk.schemelaunch;

/**
 * Match codes of the app's deep links, registered with the UriMatcher of SodaUriService; each
 * code names one kind of link and none equals UriMatcher.NO_MATCH.
 */
public final class UriHandleCodes {
    public static final int HANDLE_CODE_WEB = 1;
    public static final int HANDLE_CODE_USER_INFO = 2;
    public static final int HANDLE_CODE_USER_INFO_2 = 3;
    public static final int HANDLE_CODE_SHENQU_TINY_VIDEO_DETAIL = 4;
    public static final int HANDLER_CODE_TINY_VIDEO_MAIN_SEGMENT = 5;
    public static final int HANDLE_CODE_NEW_MUSIC_LIST = 6;
    public static final int HANDLE_CODE_TINY_VIDEO_RECORD = 7;
    public static final int HANDLE_CODE_TINY_VIDEO_MESSAGE_CENTER = 8;
    public static final int HANDLE_CODE_TINY_VIDEO_DETAIL = 9;
    public static final int HANDLE_CODE_CERTIFY_ACTIIVTY = 10;
    public static final int HANDLE_CODE_PROXY_BIND_PHONE = 11;
    public static final int HANDLE_CODE_NEWRECOMMENDATION = 12;
    public static final int HANDLE_CODE_MUSIC_STORE = 13;
    public static final int HANDLE_CODE_PLAY_PLAYLIST = 14;

    private UriHandleCodes() {
    }
}
