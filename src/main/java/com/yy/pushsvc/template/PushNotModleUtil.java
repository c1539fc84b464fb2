/*
 * Caches notification template JSON by template id in the "PushNotModleUtil" preferences file and
 * fills that cache from the template server. init must run first: it sets the context that every
 * preference access uses, wipes the cache when the stored test-mode flag differs from the current
 * option, and queues ModleRunnable on the push thread pool to download all templates.
 * getSyncModleJson serves a cached entry or, on a miss, fetches the same list on the calling
 * thread and stores only the requested template. Both paths build the request from the shared mUrl
 * and efoxAppid.
 */
package com.yy.pushsvc.template;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.yy.pushsvc.apm.ApmReportTools;
import com.yy.pushsvc.core.AppInfo;
import com.yy.pushsvc.core.executor.PushThreadPool;
import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.services.report.UrlConstans;
import com.yy.pushsvc.util.NetUtil;
import com.yy.pushsvc.util.PushHttpUtil;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotModleUtil {
    private static final String TAG = "PushNotModleUtil";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile PushNotModleUtil instance = null;
    private Context context;
    private String mUrl;
    private String efoxAppid;
    /**
     * This key lives in the same preferences file as the template entries and records whether the
     * cached templates came from test mode.
     */
    private static final String SP_TEST_ENV = "SP_TEST_ENV";

    private PushNotModleUtil() {
    }

    public static PushNotModleUtil getInstance() {
        if (instance == null) {
            synchronized (PushNotModleUtil.class) {
                if (instance == null) {
                    instance = new PushNotModleUtil();
                }
            }
        }

        return instance;
    }

    private SharedPreferences getSP() {
        // context stays null until init runs, so calling this any earlier throws
        // NullPointerException.
        return this.context.getSharedPreferences("PushNotModleUtil", Context.MODE_PRIVATE);
    }

    private void setRequestUrl() {
        this.mUrl = UrlConstans.getTemplateUrl();
    }

    public String getFromData(String key) {
        SharedPreferences sp = this.getSP();
        // Returns null for an id that has not been cached.
        return sp.getString(key, null);
    }

    /**
     * Throws SyncModelException when there is no network, the status is not 200, the body is
     * empty, the code is non-zero or no template matches. JSON and I/O errors are wrapped in it
     * too.
     */
    public String getSyncModleJson(String templateId) throws PushNotModleUtil.SyncModelException {
        SharedPreferences sp = this.getSP();
        String modelJson = this.getFromData(templateId);
        // An empty cached string counts as a miss, so an entry that ModleRunnable stored as empty
        // is fetched again.
        if (!TextUtils.isEmpty(modelJson)) {
            return modelJson;
        } else {
            try {
                // The URL is reset before the query is appended to a local copy, so the shared
                // mUrl never accumulates parameters.
                this.setRequestUrl();
                if (!NetUtil.isNetworkAvailable(this.context)) {
                    throw new PushNotModleUtil.SyncModelException("network is disable");
                } else {
                    boolean isTest = AppInfo.instance().getOptConfig().optTestModle;
                    // mUrl is shared with ModleRunnable, so the query is appended to a local copy.
                    String url = this.mUrl + "?appId=" + this.efoxAppid + "&" + "version=1&" + "sdkver=" + "1.2.11" + "-" + "vfly";
                    PushLog.inst().log("PushNotModleUtilgetSyncModleJson, ,mUrl = " + url + ",isTest = " + isTest);
                    long startTime = SystemClock.uptimeMillis();
                    PushHttpUtil.PushHttpResp result = PushHttpUtil.getModle(url, isTest);
                    // Every response, failures included, is reported with its elapsed uptime and
                    // status code.
                    ApmReportTools.reportTemplate(SystemClock.uptimeMillis() - startTime, result.statusCode + "");
                    PushLog.inst().log("PushNotModleUtil", "getAppTemplatesInfoForCDN: httpStatusCode=" + result.statusCode + "reason=" + result.reason);
                    String errorMsg;
                    if (result.statusCode != 200) {
                        errorMsg = "httpStatusCode:" + result.statusCode + ", reason:" + result.reason;
                        throw new PushNotModleUtil.SyncModelException(errorMsg);
                    } else {
                        modelJson = result.result;
                        PushLog.inst().log("PushNotModleUtil.getSyncModleJson, mResult.content = " + modelJson);
                        if (modelJson != null && !modelJson.isEmpty()) {
                            JSONObject jsonObject = new JSONObject(modelJson);
                            int code = jsonObject.getInt("code");
                            // getString throws when msg is absent, so a response without msg fails
                            // as a wrapped JSONException even when code is 0.
                            String msg = jsonObject.getString("msg");
                            JSONObject data;
                            if (code == 0) {
                                data = jsonObject.getJSONObject("data");
                                if (data != null) {
                                    JSONArray templates = data.getJSONArray("templates");
                                    if (templates != null && templates.length() > 0) {
                                        for(int i = 0; i < templates.length(); ++i) {
                                            JSONObject template = templates.getJSONObject(i);
                                            String templateIdValue = template.getString("templateId");
                                            // Only the entry whose templateId matches is cached
                                            // and the other templates in the response are ignored.
                                            // A match with empty content keeps the scan going.
                                            if (!TextUtils.isEmpty(templateId) && !TextUtils.isEmpty(templateIdValue) && templateId.equals(templateIdValue)) {
                                                String content = template.optString("content");
                                                if (!TextUtils.isEmpty(content)) {
                                                    // apply() updates the in-memory map at once, so a
                                                    // later getFromData for the same id hits the cache.
                                                    sp.edit().putString(templateIdValue, content).apply();
                                                    return content;
                                                }
                                            }
                                        }
                                    }
                                }

                                // Reached when data holds no matching template that has content.
                                errorMsg = templateId + "无法找到对应模板";
                                throw new PushNotModleUtil.SyncModelException(errorMsg);
                            } else {
                                errorMsg = " statusCode:" + code + "and msg:" + msg;
                                throw new PushNotModleUtil.SyncModelException(errorMsg);
                            }
                        } else {
                            errorMsg = "reposeContent is null or empty statusCode:" + result.statusCode;
                            throw new PushNotModleUtil.SyncModelException(errorMsg);
                        }
                    }
                }
            } catch (JSONException e) {
                // Both wrappers keep only the exception's toString text.
                throw new PushNotModleUtil.SyncModelException(e.toString());
            } catch (IOException e) {
                throw new PushNotModleUtil.SyncModelException(e.toString());
            }
        }
    }

    public void init(Context context, String efoxAppid) {
        this.context = context;
        this.efoxAppid = efoxAppid;
        this.setRequestUrl();
        // Example: the cache was filled with test mode off and the option is now on, so every
        // cached template is discarded and the flag is rewritten as true before the download
        // starts.
        boolean sp_SP_TEST_ENV = this.getSP().getBoolean("SP_TEST_ENV", false);
        if (AppInfo.instance().getOptConfig().optTestModle != sp_SP_TEST_ENV) {
            // commit() writes synchronously, so the wipe is finished before ModleRunnable is
            // queued below.
            this.getSP().edit().clear().commit();
            this.getSP().edit().putBoolean("SP_TEST_ENV", AppInfo.instance().getOptConfig().optTestModle).commit();
        }

        PushThreadPool.getPool().execute(new PushNotModleUtil.ModleRunnable());
    }

    public static class SyncModelException extends Exception {
        public SyncModelException(String errorMsg) {
            super(errorMsg);
        }
    }

    public class ModleRunnable implements Runnable {
        private String reposeContent;

        private ModleRunnable() {
        }

        public void run() {
            try {
                PushNotModleUtil.this.setRequestUrl();
                if (!NetUtil.isNetworkAvailable(PushNotModleUtil.this.context)) {
                    // Without a network the run ends silently and the existing cache is left as it
                    // is.
                    return;
                }

                boolean isTest = AppInfo.instance().getOptConfig().optTestModle;
                String url = PushNotModleUtil.this.mUrl + "?appId=" + PushNotModleUtil.this.efoxAppid + "&" + "version=1&" + "sdkver=" + "1.2.11" + "-" + "vfly";
                PushLog.inst().log("PushNotModleUtil- ModleRunnable url: %s", new Object[]{url});
                long startTime = SystemClock.uptimeMillis();
                PushHttpUtil.PushHttpResp result = PushHttpUtil.getModle(url, isTest);
                ApmReportTools.reportTemplate(SystemClock.uptimeMillis() - startTime, result.statusCode + "");
                int httpStatusCode = result.statusCode;
                String reason = result.reason;
                PushLog.inst().log("PushNotModleUtil- httpStatusCode:" + httpStatusCode + ", reason:" + reason);
                // Non-200 responses, non-zero codes and empty template lists all leave the cache
                // untouched. Only a non-empty list replaces it.
                if (httpStatusCode == 200) {
                    this.reposeContent = result.result;
                    PushLog.inst().log("PushNotModleUtil.ModleRunnable, mResult.content = " + this.reposeContent);
                    if (this.reposeContent != null && !this.reposeContent.isEmpty()) {
                        JSONObject jsonObject = new JSONObject(this.reposeContent);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data != null) {
                                JSONArray templates = data.getJSONArray("templates");
                                if (templates != null && templates.length() > 0) {
                                    SharedPreferences sharedPreferences = PushNotModleUtil.this.getSP();
                                    // Clearing and rewriting the test flag in one committed edit
                                    // removes templates that are missing from the new list before
                                    // the new ones are added.
                                    sharedPreferences.edit().clear().putBoolean(PushNotModleUtil.SP_TEST_ENV, isTest).commit();

                                    for(int i = 0; i < templates.length(); ++i) {
                                        JSONObject template = templates.getJSONObject(i);
                                        String templateId = template.optString("templateId");
                                        String content = template.optString("content");
                                        // Entries are written without checks, so a later duplicate
                                        // id overwrites an earlier one.
                                        sharedPreferences.edit().putString(templateId, content).apply();
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                // Any failure is only logged. A download that fails partway through leaves a
                // cleared cache that is only partly refilled.
                PushLog.inst().log("PushNotModleUtil.ModleRunnable, post failed " + e.toString());
            }

        }
    }
}
