/*
 * Starts the push service and keeps its push channels registered. init runs once per process: it
 * sets up receivers and request queues, wraps the caller's token callback, adds the built-in
 * "yypush" channel and hands the rest to asyncinitAllPush on the push thread pool. That task
 * registers every supported channel in registers, starts reporting, the outline-message service,
 * keep-alive jobs and account sync, and re-checks channels without tokens on each network change.
 * The context stored here is shared with other classes through getContext.
 */
package com.yy.pushsvc;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.belviren.hiidostatis.api.HiidoSDK;
import com.belviren.hiidostatis.defs.obj.Property;
import com.belviren.hiidostatis.inner.util.hdid.HdidProvider;
import com.yy.pushsvc.adaptor.FixHandleManager;
import com.yy.pushsvc.apm.ApmReportTools;
import com.yy.pushsvc.bridge.IPushCallback;
import com.yy.pushsvc.bridge.IYYPushTokenCallback;
import com.yy.pushsvc.bridge.YYPushCallBackManager;
import com.yy.pushsvc.core.AppInfo;
import com.yy.pushsvc.core.R;
import com.yy.pushsvc.core.executor.PushThreadPool;
import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.manager.ReportTokenRequestManager;
import com.yy.pushsvc.manager.ThreadQueueManager;
import com.yy.pushsvc.model.TokenRegisterState;
import com.yy.pushsvc.model.TokenStore;
import com.yy.pushsvc.receiver.NetworkChangeReceiver;
import com.yy.pushsvc.receiver.ScreenChangeReceiver;
import com.yy.pushsvc.register.IRegister;
import com.yy.pushsvc.services.keeplive.ForegroundLiveService;
import com.yy.pushsvc.services.keeplive.KeepLiveJobService;
import com.yy.pushsvc.services.outline.FetchOutlineMsgLocalService;
import com.yy.pushsvc.services.report.PushReporter;
import com.yy.pushsvc.services.report.YYPushDeviceInfoHttp;
import com.yy.pushsvc.services.report.YYPushReportStatisticsHttp;
import com.yy.pushsvc.services.report.YYTokenLoginHttp;
import com.yy.pushsvc.util.AppRuntimeUtil;
import com.yy.pushsvc.util.AppStateTracker;
import com.yy.pushsvc.util.NetUtil;
import com.yy.pushsvc.util.NotificationUtil;
import com.yy.pushsvc.util.PushSPHelper;
import com.yy.pushsvc.util.RomUtils;
import com.yy.pushsvc.util.StringUtil;
import com.yy.pushsvc.util.TimeUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public class YYPushManager {
    private static final String TAG = "YYPushManager";

    /**
     * The instance is built when Holder is first loaded, which happens on the first getInstance
     * call.
     */
    public static class Holder {
        public static YYPushManager instance = new YYPushManager();

        private Holder() {
        }
    }

    /**
     * Static, so it guards init for the whole process rather than one instance.
     */
    private static volatile boolean mInit = false;
    /**
     * Minute passed with each trigger hour to the keep-alive delay calculation.
     */
    private static int schedulerMinute = 20;
    /**
     * In seconds, as addPeriodicSync expects: 15 * 60 = 900 seconds.
     */
    public static int syncPeriod = 15 * 60;//15min
    private Context context;
    /**
     * Channel name to registrar; a concurrent map, so pool-thread iteration in registerChannel and
     * checkChannel runs alongside addChannel without a ConcurrentModificationException.
     */
    public Map<String, IRegister> registers = new ConcurrentHashMap<>();
    public IAcquireAppState acquireAppState;

    public static YYPushManager getInstance() {
        return Holder.instance;
    }

    public void intiContext(Context ctx) {
        if (ctx != null && context == null) {
            context = ctx;
        }
    }

    /**
     * A null cxt keeps any context stored earlier through intiContext.
     */
    public void init(final Context cxt, final IYYPushTokenCallback callback, final String xiaoMiAppid, final String xiaoMiKey
            , IPushCallback pushCallback) {
        if (mInit) {
            PushLog.inst().log("YYPush.init already mInit=" + mInit);
            return;
        }
        if (cxt != null) {
            this.context = cxt;
        }

        ApmReportTools.reportPermission(0L, NotificationUtil.isPermission(context) ? "1" : "0");

        // Set before any setup step, so a second init returns early even if a later step of the
        // first call threw.
        mInit = true;
        // Quickly init
        ReportTokenRequestManager.getInstance().init();

        ThreadQueueManager.getInstance().init();

        ScreenChangeReceiver.getInstance().init(context);

        NetworkChangeReceiver.getInstance().init(context);

        /**
         * Start a runnable to process time consuming task
         */
        PushThreadPool.getPool().execute(new Runnable() {
            @Override
            public void run() {

                PushSPHelper.getInstance().setConfPushExtReport(context,
                        AppInfo.instance().getOptConfig().optEnableExtReport ? 1 : 0);

                PushSPHelper.getInstance().setConfPushEnv(context, AppInfo.instance().getOptConfig().optTestModle ? 1 : 0);

                AppRuntimeUtil.setXiaoInfo(xiaoMiAppid, xiaoMiKey);

                AppRuntimeUtil.getMetaDataParmas(context);

                if (AppRuntimeUtil.isMainProcess(context)) {
                    StringBuffer tmpBuf = new StringBuffer("\n");
                    tmpBuf.append("\n").append(">>>>>>>>>>>>>>>> YYPush.init <<<<<<<<<<<<<<<<<<<")
                            .append("\n").append("- testEVN: " + AppInfo.instance().getOptConfig().optTestModle)
                            .append("\n").append("- pushVer: " + "1.2.11-vfly")
                            .append("\n").append("- hdid: " + HdidProvider.getHdid(context))
                            .append("\n").append("- pushAppid: " + AppRuntimeUtil.getAppKey(context))
                            .append("\n").append("- romInfo: " + RomUtils.getRomInfo())
                            .append("\n").append("- manufactor: " + Build.MANUFACTURER)
                            .append("\n").append("- efoxid: " + AppRuntimeUtil.getPushEfoxAppId(context))
                            .append("\n").append("- customSet: " + AppInfo.instance().getOptConfig());

                    PushLog.inst().log("YYPushManager- InitPush BaseInfo: " + tmpBuf.toString());

                    FixHandleManager.getInstance(context).fixed();

                }

            }
        });
        YYPushCallBackManager.getInstance().setPushCallback(pushCallback);
        // Replaces the caller's callback with a wrapper: empty tokens are dropped without
        // notifying anyone, others go to the analytics SDK first and then to the caller; any
        // exception is only logged.
        YYPushCallBackManager.getInstance().setPushTokenCallBack(new IYYPushTokenCallback() {
            @Override
            public void onSuccess(String token) {
                try {
                    PushLog.inst().log("YYPushManager- IYYPushTokenCallback token:" + token);
                    Log.i(TAG, "- IYYPushTokenCallback token:" + token);
                    if (StringUtil.isNullOrEmpty(token)) {
                        return;
                    }
                    HiidoSDK.getInstance().reportPushToken(token);
                    if (null != callback)
                        callback.onSuccess(token);
                } catch (Throwable t) {
                    PushLog.inst().log("YYPushManager- IYYPushTokenCallback onSuccess: " + t);
                }
            }

            @Override
            public void onFailed(int code) {
                PushLog.inst().log("YYPushManager- IYYPushTokenCallback onFailed: " + code);
                if (null != callback)
                    callback.onFailed(code);
            }
        });

        // The push server's own channel, "yypush": its token is the token id that the login report
        // gets, asked for with the other channels and again on a network change while it is missing.
        addChannel("yypush", new IRegister() {
            // Adds itself under the same name it was added with in init.
            @Override
            public void init(IAddChannelLister lister) {
                lister.addChannel("yypush", this);
            }

            @Override
            public boolean isSupport(Context context) {
                return true;
            }

            @Override
            public boolean register(Context context, Object... params) {
                // Returns true whatever the login request yields; the token arrives later through
                // the login report.
                YYTokenLoginHttp.getInstance().registerYYPush(context);
                return true;
            }
        });
        try {
            // Runs after "yypush" is in registers, so the background task sees it when it iterates
            // the map.
            asyncinitAllPush(context);
        } catch (Throwable t) {
            Log.e(TAG, "YYPush init:", t);
        }
    }

    /**
     * Does all channel work on one pool thread. Only the push-service and main processes get past
     * the process checks, and only the main process reaches channel registration, reporting and
     * the services.
     */
    private void asyncinitAllPush(final Context cxt) {
        PushThreadPool.getPool().execute(new Runnable() {
            @Override
            public void run() {
                // get push token first
                try {

                    PushLog.inst().log("YYPushManager- asyncinitAllPush:" + AppRuntimeUtil.getCurrentProcessName(cxt));
                    // The push-service process registers only that one channel and returns from
                    // run, skipping everything below.
                    if (AppRuntimeUtil.isPushserviceProcess(cxt)) {
                        PushLog.inst().log("YYPushManager- asyncinitAllPush is Pushservice process");
                        if (registers.get("Umeng") != null) {
                            registers.get("Umeng").register(cxt);
                        }

                        return;
                    }

                    if (!AppRuntimeUtil.isMainProcess(cxt)) {
                        return;
                    }

                    // Regist app state tracker
                    AppStateTracker.appStateTracker(cxt);

                    // Init token store and observer
                    TokenStore.getInstance().init(cxt);

                    // Init PushReport
                    PushReporter.getInstance().init(cxt);
                    YYPushDeviceInfoHttp.getInstance().init();

                    reportPushInit();

                } catch (Throwable th) {
                    PushLog.inst().log("YYPushManager- asyncinitAllPush init, erro=" + th);
                }
                registerChannel(cxt);
                reportNotificationPermission(cxt);
                setupFetchOutlineMsg(cxt);
                registerNetWorkChangeReceiver(cxt);
                setupForegroupService(cxt);
                // Account sync is set up only when the app config asks for it.
                if (AppInfo.instance().getIsNeedAccountSync()) {
                    startAccountSync(cxt);
                }

                JSONArray array = TokenStore.getInstance().getUnReportedStasticsFromDb(cxt);
                // A null array means there are no stored statistics to send.
                if (array != null) {
                    PushLog.inst().log("YYPushManager- asyncinitAllPush, doReportStatistics");
                    YYPushReportStatisticsHttp.getInstance().doReportStatisticsByHttp(cxt, array);
                } else {
                    PushLog.inst().log("YYPushManager- asyncinitAllPush, unDoReportStatistics");
                }
            }
        });
    }

    public Context getContext() {
        return context;
    }

    /**
     * Passing null removes the channel, so a registrar can be withdrawn by name.
     */
    public void addChannel(String name, IRegister register) {
        if (register == null) {
            registers.remove(name);
        } else {
            registers.put(name, register);
        }
    }

    /**
     * Registers every channel whose isSupport returns true, then hands the state check only the
     * keys it should track; for supported channels {yypush, A, B}, types ends as {A, B}. One
     * throwing registrar stops the loop for the rest, and the error is only logged.
     */
    private void registerChannel(Context cxt) {
        try {
            Set<String> types = new HashSet<>();
            for (Map.Entry<String, IRegister> entry : registers.entrySet()) {
                if (entry.getValue() != null && entry.getValue().isSupport(cxt)) {
                    types.add(entry.getKey());
                    entry.getValue().register(cxt);
                }
            }
            types.remove("yypush");
            types.remove("JiGuang");
            TokenRegisterState.getInstance().doStateCheck(types);
        } catch (Throwable t) {
            PushLog.inst().log("YYPushManager- registerChannel: " + Log.getStackTraceString(t));
        }
    }

    /**
     * Re-registers only supported channels whose stored token is empty, so channels that already
     * hold a token are left alone.
     */
    public void checkChannel(Context cxt) {
        try {
            for (Map.Entry<String, IRegister> entry : registers.entrySet()) {
                if (entry.getValue() != null && entry.getValue().isSupport(cxt)) {
                    String token = TokenStore.getInstance().getTokenByType(entry.getKey());
                    if (TextUtils.isEmpty(token)) {
                        entry.getValue().register(cxt);
                    }
                }
            }
        } catch (Throwable t) {
            PushLog.inst().log("YYPushManager- registerChannel: " + Log.getStackTraceString(t));
        }
    }

    /**
     * Each network change queues a pool task; when the network is up it re-registers channels
     * missing a token and retries the device-info upload.
     */
    private void registerNetWorkChangeReceiver(final Context cxt) {
        PushLog.inst().log("YYPushManager - registerNetWorkChangeReceiver");

        final Context context = cxt;
        try {
            NetworkChangeReceiver.getInstance().registerListener(new NetworkChangeReceiver.OnNetworkChangeListener() {
                @Override
                public void onNetworkChange() {
                    PushThreadPool.getPool().execute(() -> {
                        try {
                            boolean isVaiable = NetUtil.isNetworkAvailable(context);
                            PushLog.inst().log(TAG, "- onReceive: network " + "isVaiable=" + isVaiable);

                            // Without a network the registration requests would fail, so the check
                            // waits for the next change.
                            if (!isVaiable) {
                                return;
                            }

                            YYPushManager.getInstance().checkChannel(cxt);

                            YYPushDeviceInfoHttp.getInstance().retryUpload();

                        } catch (Throwable t) {
                            PushLog.inst().log(TAG, "- onReceive, exception:" + Log.getStackTraceString(t));
                        }
                    });

                }
            });
        } catch (Throwable t) {
            PushLog.inst().log("YYPushManager- registerNetWorkChangeReceiver exception!" + Log.getStackTraceString(t));
        }

    }

    /**
     * Runs as its own pool task and sends the same permission state as a push event and as an
     * analytics event.
     */
    private void reportNotificationPermission(final Context cxt) {
        PushThreadPool.getPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isPermission = NotificationUtil.isPermission(cxt);
                    PushReporter.getInstance().reportEvent("push_init_event", String.valueOf(isPermission));
                    Property property = new Property();
                    property.putString("NotificationPermission", String.valueOf(isPermission));
                    PushReporter.getInstance().reportNotificationEventToHiido("NotificationPermission", Build.BRAND, property);
                } catch (Throwable t) {
                    Log.e(TAG, "reportPermission Throwable:" + Log.getStackTraceString(t));
                }
            }
        });

    }

    private void reportPushInit() {
        Property property = new Property();
        property.putString("registerPushSdkEventId", "registerPushSdkState");
        PushReporter.getInstance().reportNotificationEventToHiido("registerPushSdkEventId", Build.MANUFACTURER, property);
    }

    /**
     * The enable flag is always reported; the outline-message service starts only when it is
     * enabled and the platform is API 23 or newer.
     */
    private void setupFetchOutlineMsg(final Context cxt) {
        try {
            int sdkVer = Build.VERSION.SDK_INT;
            boolean isEnableOutline = AppInfo.instance().getOptConfig().optEnableOutline;
            PushLog.inst().log("YYPushManager- setupFetchOutlineMsg: " + "isEnableOutline=" + isEnableOutline);

            Property property = new Property();
            property.putString("FetchOutlineMsgEnable", String.valueOf(isEnableOutline));
            PushReporter.getInstance().reportNotificationEventToHiido("fetchOutlineMsgEnable", String.valueOf(AppRuntimeUtil.getAppKey(cxt)), property);

            if (isEnableOutline && sdkVer > 22) {
                Intent startIntent = new Intent(cxt, FetchOutlineMsgLocalService.class);
                cxt.startService(startIntent);
            }
        } catch (Throwable t) {
            PushLog.inst().log("YYPushManager.asyncinitAllPush Exception:" + Log.getStackTraceString(t));
        }
    }

    private void setupForegroupService(final Context cxt) {

        final String deviceManufacturerInfo = Build.MANUFACTURER == null ? null : Build.MANUFACTURER;

        // True only for three manufacturer names, compared ignoring case; all other devices get
        // neither jobs nor the service.
        boolean isSupportKeepAlive = (null != deviceManufacturerInfo) && (deviceManufacturerInfo.equalsIgnoreCase("HUAWEI")
                || deviceManufacturerInfo.equalsIgnoreCase("honor")
                || deviceManufacturerInfo.equalsIgnoreCase("Xiaomi")) ? true : false;


        if (isSupportKeepAlive) {

            try {
                if (Build.VERSION.SDK_INT >= 23) {
                    // Job ids count up from 0 in the set's iteration order, so each hour gets its
                    // own id; scheduling an id that already exists replaces that job instead of
                    // adding another.
                    int jobSerialNumber = 0;
                    // schedule keep-alive jobs around 10, 14, 18 and 22 o'clock
                    ComponentName serviceName = new ComponentName(cxt, KeepLiveJobService.class);
                    JobScheduler tm = (JobScheduler) cxt.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    for (Integer triggericHour : new HashSet<Integer>() {{
                        add(10);
                        add(14);
                        add(18);
                        add(22);
                    }}) {
                        JobInfo.Builder builder = new JobInfo.Builder(jobSerialNumber++, serviceName);

                        // The returned delay is taken as minutes and turned into seconds; a value
                        // of 30 gives 1800 s, so the job may run from 1,800,000 ms and must run by
                        // 1,950,000 ms, a 150-second window.
                        long delayNum = TimeUtil.calculateSchedulerDelay(triggericHour, schedulerMinute) * 60;
                        builder.setMinimumLatency(delayNum * 1000);
                        builder.setOverrideDeadline((delayNum + 150) * 1000);
                        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                        builder.setRequiresDeviceIdle(false);
                        builder.setRequiresCharging(false);

                        if (tm != null) {
                            tm.schedule(builder.build());
                        }
                    }
                }
            } catch (Exception e) {
                PushLog.inst().log("YYPushManager- setupForegroupService failed:" + e);
            }


            try {
                // The service is started directly only below API 24; on API 23 the jobs and the
                // service are both set up.
                if (Build.VERSION.SDK_INT < 24) {
                    Intent startIntent = new Intent(cxt, ForegroundLiveService.class);
                    cxt.startService(startIntent);
                }
            } catch (Throwable e) {
                PushLog.inst().log("YYPushManager- setupForegroupService failed:" + e);
            }
        }
    }

    /**
     * Adds an account whose type is the package name plus ".sync.account.type" and turns on
     * automatic and periodic sync for the package name plus ".account.provider". If either name is
     * empty nothing is set up and no event is sent; any exception sends the failure event instead.
     */
    private void startAccountSync(Context cxt) {
        try {
            AccountManager accountManager = (AccountManager) cxt.getSystemService(Context.ACCOUNT_SERVICE);

            PushLog.inst().log("YYPushManager- startAccountSync: " + "syncPeriod=" + syncPeriod);

            String appNname = cxt.getString(R.string.app_name);
            String packageName = cxt.getApplicationContext().getPackageName();
            if (!TextUtils.isEmpty(appNname) && !TextUtils.isEmpty(packageName)) {

                Account account = new Account(cxt.getString(R.string.app_name)/* accountName */, packageName + ".sync" + ".account" +
                        ".type" /* accountType */);
                accountManager.addAccountExplicitly(account, null, null);

                ContentResolver.setIsSyncable(account, packageName + ".account.provider", 1);
                ContentResolver.setSyncAutomatically(account, packageName + ".account.provider", true);
                // The period is syncPeriod seconds and the sync extras are an empty bundle.
                ContentResolver.addPeriodicSync(account, packageName + ".account.provider", new Bundle(), syncPeriod);

                PushReporter.getInstance().reportNotificationEventToHiido("hiidoAddAccountEventId");
            }
        } catch (Throwable e) {
            PushLog.inst().log("YYPushManager- startAccountSync: " + Log.getStackTraceString(e));
            PushReporter.getInstance().reportNotificationEventToHiido("hiidoAddAccountEventFail");
        }
    }
}
