/*
 * Runs the app's one-time startup work from a single enum instance. initialize() calls
 * prepareInitialize(), where an atomic flag lets only the first caller do the setup. That setup
 * starts the service manager, the HTTP and file request managers and face detection, queues a
 * background asset unzip, and registers a network monitor. It also records when the user chose to
 * exit with the back key. onDestroy() undoes the monitor registration and stops the service
 * manager.
 */
package com.bi.minivideo.laucher;

import android.content.Context;
import android.os.Build;

import com.bi.basesdk.service.ServiceManager;
import com.bi.basesdk.util.FileUtils2;
import com.bi.minivideo.AppNetWorkMonitor;
import com.dralavo.venus.VenusService;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.file.FileRequestManager;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.athena.core.axis.Axis;

import app.init2.Initializable;

import app.log.Logger;

public enum InitializeManager implements Initializable {
    INSTANCE;

    /**
     * Becomes true as soon as setup starts, while initializeFinished only becomes true at its end,
     * so isInitialized() can report true while another thread is still inside setup.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private AtomicBoolean initializeFinished = new AtomicBoolean(false);
    public Disposable markReportDoneDisposable;
    public Disposable queryCaptureTimeExtendDisposable;
    /**
     * 5 * 1000 gives 5000, that is five seconds if read as milliseconds.
     */
    public static final long NEED_REFRESH_DATA_DURATION = 5 * 1000;
    /**
     * Wall-clock milliseconds from the last setBackPressedExit(true); it stays 0 until that is
     * called.
     */
    private long mBackpressedExitTime;
    private boolean isBackpressedExit = false;

    private AppNetWorkMonitor monitor;

    public Disposable isNeedReportDisposable;

    public static String TAG = InitializeManager.class.getSimpleName();

    private void prepareInitialize() {
        MLog.info("Initialize", "InitializeService.prepareInitialize(): " + initialized);
        // compareAndSet lets exactly one caller across threads run the body; every later call only
        // logs and returns, without waiting for the first to finish.
        if (initialized.compareAndSet(false, true)) {
            ServiceManager.getInstance().init(BasicConfig.getInstance().getAppContext());

            //初始化HTTP
            RequestManager.instance().init(BasicConfig.getInstance().getAppContext(), "bi" + File.separator + "http");
            //初始化下载服务
            FileRequestManager.instance().init(BasicConfig.getInstance().getAppContext());

            Axis.Companion.getService(VenusService.class).initVenusFaceDetectForVideoV2();

            // The files directory path is read on the calling thread and captured by the
            // background task below.
            final String InternalFileStorageFilePath = BasicConfig.getInstance().getAppContext().getFilesDir().getPath();
            //将资源文件拷贝到私有空间并且解压缩
            YYTaskExecutor.execute(() -> {
                Logger.i(TAG, "Initialize copyAssetsAndUnZip begin");
                FileUtils2.copyAssetsAndUnZip(BasicConfig.getInstance().getAppContext(), "image_strengthen.zip", InternalFileStorageFilePath + "/image_strengthen/");
                FileUtils2.copyAssetsAndUnZip(BasicConfig.getInstance().getAppContext(), "beautyFilter.zip", InternalFileStorageFilePath + "/beautyFilter/");
                // thinface.zip and filter.zip unpack straight into the files directory root,
                // unlike the two archives above, which get their own subfolders.
                FileUtils2.copyAssetsAndUnZip(BasicConfig.getInstance().getAppContext(), "thinface.zip", InternalFileStorageFilePath + "/");
                FileUtils2.copyAssetsAndUnZip(BasicConfig.getInstance().getAppContext(), "filter.zip", InternalFileStorageFilePath + "/");
                Logger.i(TAG, "Initialize copyAssetsAndUnZip end");
            }, 100);

            //add network Monitor
            prepareNetWorkMonitor();
            submitLogIfServerNeed();

            // Set after the network monitor is registered, but not after the queued asset copy.
            initializeFinished.getAndSet(true);
            MLog.info("Initialize", "InitializeService.prepareInitialize(): " + initialized);
        }
    }

    private void prepareNetWorkMonitor() {
        monitor = new AppNetWorkMonitor(BasicConfig.getInstance().getAppContext());
        monitor.registerNetWorkMonitor();
    }

    /**
     * Returns current time minus the recorded exit time, e.g. set at 1000 and read at 4000 gives
     * 3000; if never set, the result is the full current epoch time.
     */
    public long getBackPressedExitDuration() {
        return System.currentTimeMillis() - mBackpressedExitTime;
    }

    /**
     * Returns the package name taken from the app context.
     */
    public String getProcessName() {
        MLog.debug("Initialize", "InitializeService.getProcessName()");
        return BasicConfig.getInstance().getAppContext().getPackageName();
    }

    @Override
    public boolean initialize() {
        // Returns true on every call, whether this call did the setup or an earlier one did.
        prepareInitialize();
        return true;
    }

    public boolean isBackPressedExit() {
        return isBackpressedExit;
    }

    public boolean isInitializeFinished() {
        return initializeFinished.get();
    }

    @Override
    public boolean isInitialized() {
        return initialized.get();
    }

    /**
     * monitor is only created during setup, so it is null if initialize() never ran; the service
     * manager is stopped either way.
     */
    public void onDestroy() {
        if (null != monitor) {
            monitor.unRegisterNetWorkMonitor();
        }
        ServiceManager.getInstance().stop();
    }

    /**
     * Does nothing on Android 8.0 (API 26) and later. Otherwise it loads the canary class by name,
     * calls its static getInstance with a null receiver, then install(Context). Any Throwable,
     * such as the class being absent, is logged and not rethrown.
     */
    public void prepareBlockCanary() {
        MLog.info("SoDaApp", "prepareBlockCanary start");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        try {
            Class<?> canaryClass = Class.forName("com.biblockcanary.SodaBlockCanary");
            Method method = canaryClass.getMethod("getInstance");
            Object obj = method.invoke((Object[]) null);
            Method method2 = canaryClass.getMethod("install", Context.class);
            method2.invoke(obj, BasicConfig.getInstance().getAppContext());
        } catch (Throwable throwable) {
            MLog.error("SoDaApp", " blockcanary init error =" + throwable);
        }

    }

    private void submitLogIfServerNeed() {
    }

    /**
     * The timestamp is only refreshed on true; passing false clears the flag but keeps the old
     * time.
     */
    public void setBackPressedExit(boolean isBackpressedExit) {
        this.isBackpressedExit = isBackpressedExit;
        if (isBackpressedExit) {
            mBackpressedExitTime = System.currentTimeMillis();
        }
    }
}
