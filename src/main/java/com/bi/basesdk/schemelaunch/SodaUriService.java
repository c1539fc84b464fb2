/*
 * Turns deep-link URIs into in-app navigation. An Android UriMatcher maps a URI's authority and
 * path to a handle code, and dispatchUriInternal routes each code to a handler. The handler reads
 * path segments, query parameters and caller extras, then calls SchemeLauncher or ARouter. The
 * matcher is built lazily on the first match through registerUris, guarded by the initialized flag
 * so that registration runs once. dispatchUri is the entry point: it returns the matched code and
 * logs, rather than rethrows, any failure in a handler. The topic and main-tab handlers also clear
 * the persisted SPLASH_SKIP flag in CommonPrefs before navigating.
 */
package com.bi.basesdk.schemelaunch;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bi.basesdk.LazyValue;
import com.bi.basesdk.pref.CommonPrefs;
import com.bi.basesdk.util.StringUtils2;
import com.yy.mobile.http.httpsparser.HttpsParser;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SodaUriService implements SchemeHandler {

    public static LazyValue<SodaUriService> factory = new LazyValue<SodaUriService>() {
        @Override
        public SodaUriService create() {
            return new SodaUriService();
        }
    };

    public static SodaUriService getInstance() {
        return factory.getValue();
    }

    private static final String TAG = "SodaUriServiceImpl";

    public SodaUriService() {

    }

    public AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Built by registerUris and null until matchCode or initialize first runs.
     */
    public UriMatcher uriMatcher;

    public final void initialize() {
        registerUris();
    }

    public int dispatchUri(Context context, Uri uri, HashMap<String, Object> extras) {
        int code = matchCode(uri);
        MLog.info(TAG, "handleUri match code " + code + "uri" + uri);
        // Unmatched URIs return UriMatcher.NO_MATCH (-1) without reaching any handler, so a caller
        // can test the result and fall back to other handling.
        if (code == UriMatcher.NO_MATCH) {
            return code;
        }
        // Any Throwable from a handler, such as an index or cast failure on malformed input, is
        // logged and swallowed. The matched code is still returned, so a non-negative result means
        // the URI matched, not that navigation succeeded.
        try {
            dispatchUriInternal(context, code, uri, extras);
        } catch (Throwable error) {
            MLog.error(TAG, "handlerUri error:%s", error.getMessage() + " uri " + uri.toString());
            error.printStackTrace();
        }
        return code;
    }


    public void handleShenQuGaldaLia(Context context, Uri uri, HashMap<String, Object> extras) {
        MLog.info(TAG, "handleShenQuGaldaLia uri=" + uri.toString());
        // The Shenqu detail patterns need at least four segments, as in
        // GaldaLia/Detail/{uid}/{videoId}, so indexes 2 and 3 exist for any matched URI.
        List<String> list = uri.getPathSegments();
        String sUid = list.get(2);
        String sVideoId = list.get(3);

        String display = uri.getQueryParameter("display");

        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
            }
        }, 0);
    }

    // Shenqu/VT/D/233
    public final void handleNewMusicList(Uri uri, HashMap<String, Object> extras) {
        // For Shenqu/VT/D/233 the segments are [VT, D, 233], so index 2 gives the list id "233".
        List<String> list = uri.getPathSegments();

        MLog.info(TAG, "handleNewMusicList uri=" + uri.toString() + "segments" + list);
        String musicListId = list.get(2);
        String isMusicStr = uri.getQueryParameter("isMusic");

        // With isMusic=1 the only effect is clearing the splash-skip flag, and no screen is
        // opened.
        if ("1".equals(isMusicStr)) {
            String musicList = uri.getQueryParameter("singer");
            String music_url = uri.getQueryParameter("musicId");
            // 清掉闪屏跳过
            clearSplashSkip(uri);

        } else {
            // 清掉闪屏跳过
            clearSplashSkip(uri);
            boolean fromPush = false;
            int topicFrom = -1;
            // The values under these keys must be a Boolean and an Integer; any other type throws
            // ClassCastException, which dispatchUri catches and logs.
            if (!FP.empty(extras)) {
                if (extras.get("Source_From_Push_Key") != null)
                    fromPush = (Boolean) extras.get("Source_From_Push_Key");
                if (extras.get("topic_from") != null)
                    topicFrom = (Integer) extras.get("topic_from");
            }
            // 4: 来自推送
            int from = fromPush ? 4 : topicFrom;
            // A push source overrides topic_from: with Source_From_Push_Key true and topic_from 7
            // the topic opens with from 4, and with neither extra it opens with -1.
            SchemeLauncher.openTopic(musicListId, from);
        }
    }

    //ShortVideo/Detail?resid=xxx&videoUrl=xx&snapshotUrl=xx&videoUrlH265=&videoDPI=xxx&display=
    public final void handleNewGaldaLia(Context context, Uri uri, HashMap<String, Object> extras) {
        MLog.info(TAG, "handleNewGaldaLia uri=" + uri);
        String resid = uri.getQueryParameter("resid");
        String videoUrl = uri.getQueryParameter("videoUrl");
        String snapshotUrl = uri.getQueryParameter("snapshotUrl");
        String videoUrlH265 = uri.getQueryParameter("videoUrlH265");
        String videoDPI = uri.getQueryParameter("videoDPI");

        String display = uri.getQueryParameter("display");

    }

    //GaldaLia/Music?id=xxx
    public final void handleMusicStore(Context context, Uri uri, HashMap<String, Object> extras) {
        MLog.info(TAG, "handleMusicStoreNavigation uri=" + uri);
        // A missing or non-numeric id makes Integer.valueOf throw, which is caught, so the record
        // screen still opens with storeId -1.
        String storeIdStr = uri.getQueryParameter("id");
        int storeId = -1;
        try {
            storeId = Integer.valueOf(storeIdStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SchemeLauncher.openRecordForMusic(context, storeId);
    }

    //GaldaLia/segmentIndex/0,1,2
    public final void handleMainSegmentIndex(Uri uri) {
        MLog.info(TAG, "handleMainSegmentIndex uri=" + uri);
        List<String> params = uri.getPathSegments();
        // For GaldaLia/segmentIndex/1 the segments are [segmentIndex, 1]. Only "0", "1" and "2"
        // clear the splash flag and open that main tab; any other value does nothing.
        String path = params.get(1);
        // 清掉闪屏跳过
        if ("0".equals(path)) {
            clearSplashSkip(uri);
            SchemeLauncher.openMainTab(path);
        }
        if ("1".equals(path)) {
            clearSplashSkip(uri);
            SchemeLauncher.openMainTab(path);
        }
        if ("2".equals(path)) {
            clearSplashSkip(uri);
            SchemeLauncher.openMainTab(path);
        }

    }


    //GaldaLia/MessageCenter/101
    public final void handleMessageCenter(Uri uri) {

        MLog.info(TAG, "handleMessageCenter " + uri.toString());
        List<String> params = uri.getPathSegments();
        String businessTypeStr = "1";
        try {
            businessTypeStr = params.get(1);
        } catch (Exception e) {
            MLog.error(TAG, " handleMessageCenter get businessTypeStr error ", e.getMessage());
            e.printStackTrace();
        }
        int businessType = StringUtils2.safeParseInt(businessTypeStr);
        // A parsed value of 0 is replaced by business type 1; any other parsed value is passed on
        // unchanged.
        if (businessType == 0) {
            businessType = 1;
        }
        SchemeLauncher.openMessageCenter(businessType);
    }

    //GaldaLia/Record/{topic}
    public final void handleRecord(Context context, Uri uri, HashMap<String, Object> extras) {
        MLog.info(TAG, "handleRecord uri=" + uri);
        Map<String, String> params = new HashMap<>();
        // Every query parameter becomes a record extra; for a repeated name getQueryParameter
        // returns only the first value.
        for (String queryParam : uri.getQueryParameterNames()) {
            params.put(queryParam, uri.getQueryParameter(queryParam));
        }
        // GaldaLia/Record has last segment "Record" and adds no topic, while GaldaLia/Record/dance
        // adds topic "dance", replacing any topic query parameter.
        String lastPathSegment = uri.getLastPathSegment();
        if (!"Record".equals(lastPathSegment)) {
            params.put("topic", lastPathSegment);
        }
        String jumpCommandFrom = null;
        if (extras != null) {
            Object jumpCommandFromExtra = extras.get("jump_command_from");
            // Only a String jump_command_from extra is used; any other type leaves it null. The
            // call below passes needTopic as true, so the record screen is always marked as opened
            // from a jump command.
            if (jumpCommandFromExtra instanceof String) {
                jumpCommandFrom = (String) jumpCommandFromExtra;
            }
        }

        SchemeLauncher.openRecord(context, params, true, jumpCommandFrom);
    }


    public final void handleUserInfoUri(Context context, int code, Uri uri) {
        MLog.info(TAG, "handleGotoUserInfo uri=" + uri);
        List<String> list = uri.getPathSegments();
        String uId = null;
        if (code == UriHandleCodes.HANDLE_CODE_USER_INFO) {
            uId = uri.getQueryParameter("uid");
        }
    }

    /**
     * Reads the play list parameters.
     */
    public final void handlePlayList(Context context, Uri uri, HashMap<String, Object> extras) {
        String playListStr = uri.getQueryParameter("list");
        String playPosStr = uri.getQueryParameter("playPos");
        int playPos = -1;
        // A missing playPos leaves -1, and a non-numeric one is caught and also leaves -1.
        if (playPosStr != null) {
            try {
                playPos = Integer.valueOf(playPosStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void handleWebUrl(int code, Uri uri, Object args) {
        List<String> list = uri.getPathSegments();
        String yyweburl;
        MLog.info(TAG, "handleWebUrl " + uri.toString());
        // Web/Features/{n}/Url/{target} gives the segments [Features, n, Url, target], so index 3
        // holds the target URL, which is decoded and converted before navigation.
        if (code == UriHandleCodes.HANDLE_CODE_WEB) {
            yyweburl = list.get(3);
        } else {
            yyweburl = null;
        }
        if (!StringUtils2.isEmpty(yyweburl)) {
            String url = Uri.decode(yyweburl);
            String httpsUrl = HttpsParser.convertToHttps(url);
            // A navigation exception is logged at info level and not rethrown, so dispatchUri sees
            // no error.
            try {
                ARouter.getInstance().build("/Web/Features/")
                        .withString("yyweburl", httpsUrl).navigation();
            } catch (Exception e) {
                MLog.info(TAG, "error " + e.getMessage());
            }

        }
    }

    public final void dispatchUriInternal(Context context, int code, Uri uri, HashMap<String, Object> extras) {

        // matchCode already returns NO_MATCH for a null URI, so this guard matters only when this
        // public method is called on its own.
        if (uri == null) {
            MLog.error(TAG, "handleYYUri uri=null");
            return;
        }

        // Each code reaches at most one branch. HANDLE_CODE_NEWRECOMMENDATION, and any code with
        // no branch, does nothing.
        if (code == UriHandleCodes.HANDLE_CODE_WEB) {
            //內嵌网页
            handleWebUrl(code, uri, extras);
        } else if (code == UriHandleCodes.HANDLE_CODE_USER_INFO || code == UriHandleCodes.HANDLE_CODE_USER_INFO_2) {
            //用戶主頁
            handleUserInfoUri(context, code, uri);
        } else if (code == UriHandleCodes.HANDLE_CODE_SHENQU_TINY_VIDEO_DETAIL) {
            //視頻信息頁
            handleShenQuGaldaLia(context, uri, extras);

        } else if (code == UriHandleCodes.HANDLER_CODE_TINY_VIDEO_MAIN_SEGMENT) {
            handleMainSegmentIndex(uri);
        } else if (code == UriHandleCodes.HANDLE_CODE_NEW_MUSIC_LIST) {
            //音樂
            handleNewMusicList(uri, extras);
        } else if (code == UriHandleCodes.HANDLE_CODE_TINY_VIDEO_RECORD) {
            //拍摄
            handleRecord(context, uri, extras);
        } else if (code == UriHandleCodes.HANDLE_CODE_TINY_VIDEO_MESSAGE_CENTER) {
            //消息中心列表
            handleMessageCenter(uri);
        } else if (code == UriHandleCodes.HANDLE_CODE_TINY_VIDEO_DETAIL) {
            //新视频详情
            handleNewGaldaLia(context, uri, extras);
        } else if (code == UriHandleCodes.HANDLE_CODE_CERTIFY_ACTIIVTY) {
            //进入认证页
            SchemeLauncher.openCertify();
        } else if (code == UriHandleCodes.HANDLE_CODE_PROXY_BIND_PHONE) {
            //进入绑定手机页
            SchemeLauncher.openProxyBindPhone();
        } else if (code == UriHandleCodes.HANDLE_CODE_NEWRECOMMENDATION) {
            //推荐页不处理
        } else if (code == UriHandleCodes.HANDLE_CODE_MUSIC_STORE) {
            handleMusicStore(context, uri, extras);
        } else if (code == UriHandleCodes.HANDLE_CODE_PLAY_PLAYLIST) {
            handlePlayList(context, uri, extras);
        }
    }

    public final void registerUris() {
        // compareAndSet lets only the first caller build the matcher, so the repeated initialize
        // calls from matchCode do not register the patterns again.
        if (initialized.compareAndSet(false, true)) {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

            // UriMatcher compares only authority and path, not scheme. # matches one numeric
            // segment and * matches any one segment, so Web/Features/12/Url/x matches but
            // Web/Features/a/Url/x does not.
            uriMatcher.addURI("Web", "Features/#/Url/*", UriHandleCodes.HANDLE_CODE_WEB);

            uriMatcher.addURI("ShortVideo", "Detail", UriHandleCodes.HANDLE_CODE_TINY_VIDEO_DETAIL);

            uriMatcher.addURI("Recommendation", null, UriHandleCodes.HANDLE_CODE_NEWRECOMMENDATION);

            //录制
            uriMatcher.addURI("GaldaLia", "Record/", UriHandleCodes.HANDLE_CODE_TINY_VIDEO_RECORD);
            // GaldaLia/Record and GaldaLia/Record/{topic} both map to the record code, and
            // handleRecord tells them apart by the last segment.
            uriMatcher.addURI("GaldaLia", "Record/*", UriHandleCodes.HANDLE_CODE_TINY_VIDEO_RECORD);
            //音乐商城
            uriMatcher.addURI("GaldaLia", "Music", UriHandleCodes.HANDLE_CODE_MUSIC_STORE);
            uriMatcher.addURI("GaldaLia", "Music/*", UriHandleCodes.HANDLE_CODE_MUSIC_STORE);

            uriMatcher.addURI("ShortVideo", "DetailList", UriHandleCodes.HANDLE_CODE_PLAY_PLAYLIST);

            //个人中心
            uriMatcher.addURI("GaldaLia", "PersonalCenter", UriHandleCodes.HANDLE_CODE_USER_INFO);


            uriMatcher.addURI("GaldaLia", "MessageCenter/*", UriHandleCodes.HANDLE_CODE_TINY_VIDEO_MESSAGE_CENTER);

            //个人主页
            uriMatcher.addURI("PersonalCenter", "*/*", UriHandleCodes.HANDLE_CODE_USER_INFO_2);

            // Three Shenqu detail patterns, of four, five and six segments, share one code;
            // handleShenQuGaldaLia reads only segments 2 and 3, which all three provide.
            uriMatcher.addURI("Shenqu", "GaldaLia/Detail/*/*/*/*", UriHandleCodes.HANDLE_CODE_SHENQU_TINY_VIDEO_DETAIL);

            uriMatcher.addURI("Shenqu", "GaldaLia/Detail/*/*/*", UriHandleCodes.HANDLE_CODE_SHENQU_TINY_VIDEO_DETAIL);

            uriMatcher.addURI("Shenqu", "GaldaLia/Detail/*/*", UriHandleCodes.HANDLE_CODE_SHENQU_TINY_VIDEO_DETAIL);

            uriMatcher.addURI("Shenqu", "VT/D/*", UriHandleCodes.HANDLE_CODE_NEW_MUSIC_LIST);

            uriMatcher.addURI("GaldaLia", "segmentIndex/*", UriHandleCodes.HANDLER_CODE_TINY_VIDEO_MAIN_SEGMENT);

            uriMatcher.addURI("Certify", null, UriHandleCodes.HANDLE_CODE_CERTIFY_ACTIIVTY);

            uriMatcher.addURI("pushBindPhoneView", null, UriHandleCodes.HANDLE_CODE_PROXY_BIND_PHONE);

        }
    }

    public int matchCode(Uri uri) {
        if (uri == null) {
            return UriMatcher.NO_MATCH;
        }
        initialize();
        return uriMatcher.match(uri);
    }

    public static void reportSkip(int pos, String jumpUri) {

    }

    public final void clearSplashSkip(Uri uri) {
        // PrefBase stores the flag as the string "true". When it is set, reportSkip gets position
        // 0 and the URI text, and the flag is then reset so that later links skip this step until
        // it is set again.
        if (CommonPrefs.getInstance().getBoolean("SPLASH_SKIP", false)) {
            reportSkip(0, uri.toString());
            CommonPrefs.getInstance().putBoolean("SPLASH_SKIP", false);
        }
    }

}
