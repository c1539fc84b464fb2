/*
 * Implements EffectJsonMerger with bodies that do nothing, so it can stand in wherever the
 * interface is required while reporting is off. No call stores state, sends data or invokes a
 * supplied callback; the few methods with results return false or null. Callers holding this
 * object must therefore treat null options and sessions as normal.
 */
package com.belviren.hiidostatis.defs;

import android.content.Context;

import app.stats2.StatisSaver;
import com.belviren.hiidostatis.api.InitOptions;
import com.belviren.hiidostatis.api.StatisContent;
import monitor.Interceptor;
import monitor.Monitor;
import listener.OpenAdListener;
import com.belviren.hiidostatis.defs.obj.Property;
import com.belviren.hiidostatis.defs.obj.ShareType;

import java.util.Date;
import java.util.Map;

// Implementation that ignores every call.
public class NoOpStatisImpl implements EffectJsonMerger {
    /**
     * Ignores the context and options, so getOption below still returns null after init.
     */
    @Override
    public void init(Context context, InitOptions initOptions) {

    }

    /**
     * The callback is dropped and never called.
     */
    @Override
    public void setCallback(int type, StatisSaver.SaveCallback callback) {
    }

    /**
     * Returns false for every input, so a caller that gates a follow-up report on this result will
     * skip it.
     */
    @Override
    public boolean reportDoValid(long appIdFlag, StatisContent content) {
        return false;
    }

    @Override
    public void reportEvent(long appId, String eid, StatisContent content) {

    }

    @Override
    public void reportProperty(long appId, String eid, String id, Property property) {

    }

    /**
     * There is nothing to release, so exit may be called any number of times, before or without
     * init.
     */
    @Override
    public void exit() {

    }

    @Override
    public void setInterceptor(Interceptor interceptor) {

    }

    @Override
    public void reportCommon(Context context, String eid, StatisContent content, boolean interaction) {

    }

    /**
     * Creates no session; getSession keeps returning null afterwards.
     */
    @Override
    public void generateSession() {

    }

    @Override
    public InitOptions getOption() {
        // Returns null rather than the options passed to init.
        return null;
    }

    @Override
    public String getSession() {
        return null;
    }

    /**
     * reportInner, reportPending and reportQueued drop the content without reading it, whatever
     * priority or account flags are passed.
     */
    @Override
    public void reportInner(String eid, StatisContent content, boolean interaction, boolean accountRelated) {

    }

    @Override
    public void reportShare(String subject, int idx, String liveChannel, ShareType shareType, String liveType, String filePath, String extend) {

    }

    /**
     * The callback is never invoked, so code that waits on it to finish an async report will not
     * be notified.
     */
    @Override
    public void reportAsync(long appIdFlag, String eventType, String data, String dataId, String jsonData, OpenAdListener.Callback callback) {

    }

    @Override
    public void reportPending(String eid, StatisContent content, boolean isInteraction, boolean accountRelated, boolean highPriority) {

    }

    @Override
    public void reportQueued(String eid, StatisContent content, boolean isInteraction, boolean accountRelated) {

    }

    /**
     * Coordinates and callback are ignored; as with reportAsync, no completion is signalled.
     */
    @Override
    public void reportLocation(long appIdFlag, double latitude, double longitude, double altitude, OpenAdListener.Callback callback) {

    }

    @Override
    public void reportWithContext(Context context, String eid, StatisContent content) {

    }

    @Override
    public void reportValue(long appId, String eid, double value, String log_id, Property property) {

    }

    @Override
    public void setMonitor(Monitor monitor) {

    }

    @Override
    public void reportAppsflyer(String jsonData) {

    }

    /**
     * Both crash overloads and reportCrashInner discard the data, so crashes go unrecorded when
     * this implementation is in use.
     */
    @Override
    public void reportCrash(long appIdFlag, String crashData) {

    }

    @Override
    public void reportCrash(long appIdFlag, Throwable e) {

    }

    @Override
    public void reportCrashInner(long appIdFlag, Throwable e) {

    }

    @Override
    public void reportCustomContent(long appId, String eid, String content) {

    }

    @Override
    public void reportDo(long appIdFlag) {

    }

    /**
     * The key-value map is neither read nor kept.
     */
    @Override
    public void reportDoShort(long appIdFlag, Map<String, String> keyValueMap) {

    }

    @Override
    public void reportError(long appIdFlag, String subject, String error, String exception) {

    }

    @Override
    public void reportFailure(long appIdFlag, String subject, String liveType, String moduleType, String failType, String extend) {

    }

    @Override
    public void reportIM(String liveType, String brokerage, String advertiserId, Date beginTime, Date endTime, String currency, int moneyAmount, String extend) {

    }

    @Override
    public void reportLogin(long appIdFlag) {

    }

    @Override
    public void reportPage(long appIdFlag, String id) {

    }

    @Override
    public void reportPageState(long appIdFlag, String pageName, long value) {

    }

    @Override
    public void reportPushToken(long appIdFlag, String jsonData) {

    }

    @Override
    public void reportReg(String subject, String liveType, String liveChannel, Map<String, String> data) {

    }

    @Override
    public void reportRun(long appIdFlag) {

    }

    @Override
    public void reportSdkList(long appIdFlag, String jsonData) {

    }

    @Override
    public void reportSuccess(long appIdFlag, String subject, String liveType, long idx, String fansName) {

    }

    @Override
    public void reportUrlScheme(String subject, String authUrl, int idx, String liveChannel, String liveType) {

    }

    /**
     * setAbroad, setBusinessType, setSession and setTestServer keep nothing, so later getters are
     * unaffected.
     */
    @Override
    public void setAbroad(boolean isAbroad) {

    }

    @Override
    public void setBusinessType(int type) {

    }

    /**
     * A session set here is not kept, and getSession still returns null.
     */
    @Override
    public void setSession(String session) {

    }

    @Override
    public void setTestServer(String domain) {

    }
}
