/*
 * Queues the newest token for each channel type in a concurrent map and posts every queued token
 * to the push server's token address in one JSON request on a pool thread. addToken, init and
 * retryUpload all lead to upload. A 200 answer removes only the entries that were sent and are
 * still unchanged. Everything else stays queued for the next retry.
 */
package com.yy.pushsvc.services.report.token;

import tv.athena.util.RuntimeInfo;
import com.yy.pushsvc.core.AppInfo;
import com.yy.pushsvc.core.executor.PushThreadPool;
import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.model.PushChannelType;
import com.yy.pushsvc.model.TokenStore;
import com.yy.pushsvc.services.report.UrlConstans;
import com.yy.pushsvc.util.AppRuntimeUtil;
import com.yy.pushsvc.util.PushHttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The optimized token reporter: keeps only the latest token of each channel and sends all that are
 * not yet acknowledged in one request, again on init and on each retry.
 */
public class YYPushDeviceInfoHttpOptimize implements IReportThirdToken {
    private static final String TAG = "YYPushDeviceInfoHttpOptimize";

    /**
     * The key is the channel's mask from PushChannelType.toMask and the value is its newest token,
     * so a second token for the same channel replaces the first.
     */
    private final Map<Integer, String> pending = new ConcurrentHashMap<>();

    @Override
    public void addToken(String channel, String token) {
        pending.put(PushChannelType.toMask(channel), token);
        // Each new token schedules its own upload, so several uploads can overlap.
        PushThreadPool.getPool().execute(this::upload);
    }

    @Override
    public void init() {
        // Seeds the queue with the stored FCM token so it is sent again after start; a null or
        // empty token is skipped.
        String fcmToken = TokenStore.getInstance().getFcmToken();
        if (fcmToken != null && !fcmToken.isEmpty()) {
            pending.put(PushChannelType.toMask("FCM"), fcmToken);
        }
        retryUpload();
    }

    @Override
    public void retryUpload() {
        // With nothing queued, no pool task is started.
        if (!pending.isEmpty()) {
            PushThreadPool.getPool().execute(this::upload);
        }
    }

    private void upload() {
        try {
            JSONArray tokens = new JSONArray();
            // This snapshot is what gets sent and later removed, so entries added during the
            // request are not treated as sent.
            Map<Integer, String> sent = new HashMap<>(pending);
            for (Map.Entry<Integer, String> entry : sent.entrySet()) {
                tokens.put(new JSONObject().put("token", entry.getValue()).put("type", entry.getKey()));
            }
            // The map can empty between retryUpload's check and this point.
            if (tokens.length() == 0) {
                return;
            }
            JSONObject body = new JSONObject();
            body.put("appID", AppRuntimeUtil.getAppKey(RuntimeInfo.getAppContext()));
            body.put("tokenID", TokenStore.getInstance().getTokenID());
            body.put("sdkVer", AppInfo.getYYPushVersionNo());
            body.put("appVer", AppInfo.getAppVersion());
            body.put("thirdToken", tokens);
            PushHttpUtil.PushHttpResp resp = PushHttpUtil.post(UrlConstans.getTokenUrl(), body.toString(),
                    AppInfo.instance().getOptConfig().optTestModle);
            if (resp.statusCode == 200) {
                for (Map.Entry<Integer, String> entry : sent.entrySet()) {
                    // Removing by key and value keeps a newer token: if FCM token A is sent and B
                    // arrives meanwhile, removing A does nothing and B stays queued.
                    pending.remove(entry.getKey(), entry.getValue());
                }
            }
            PushLog.inst().log(TAG, "upload code=" + resp.statusCode + " reason=" + resp.reason);
        } catch (Throwable t) {
            PushLog.inst().log(TAG, "upload failed: " + t);
        }
    }
}
