/*
 * Reports screen on, screen off and user-present events to one callback. It combines system screen
 * broadcasts with a detector that polls once a second for unlocking, on ROMs where that is
 * supported. setCallback registers the receiver and at once reports the current screen state.
 * destroy undoes the registration, clears pending delayed work and stops the detector.
 * onLockStateChanged starts polling while the keyguard is locked, and a poll reports presence only
 * once the screen is unlocked, then stops polling.
 */
package com.ai.wallpaper.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;

import app.wallpaper2.KeyguardChecker;
import device.RomChecker;

/**
 * 屏幕状态变化监听类
 *
 */
public class ScreenStateMonitor {

    public Context context;

    public ScreenReceiver screenReceiver;

    public UserPresentDetector userPresentDetector;

    public ScreenStateCallback callback;

    /**
     * Created with no looper argument, so it binds to the looper of the thread that builds the
     * monitor, and the delayed re-check runs there.
     */
    public Handler handler = new Handler();

    public boolean userPresentSupported = false;

    public ScreenStateMonitor(Context context) {
        this.context = context;
        screenReceiver = new ScreenReceiver();
        initDetector();
    }

    /**
     * 初始化用户解锁事件检测器
     */
    public final void initDetector() {
        userPresentSupported = isUserPresentSupported();
        if (userPresentSupported) {
            userPresentDetector = new UserPresentDetector();
            userPresentDetector.setListener(detectorListener);
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initDetector hands it to the detector. It is called on the detector's own background thread,
     * so onUserPresent can arrive off the thread that built the monitor.
     */
    public UserPresentDetector.UserPresentListener detectorListener = new UserPresentDetector.UserPresentListener() {
        @Override
        public void onUserPresent(int flag) {
            if (KeyguardChecker.isScreenUnlocked() && callback != null) {
                userPresentDetector.cancelCheck();
                callback.onUserPresent();
            }
        }
    };

    /**
     * 判断系统是否支持用户解锁事件检测
     */
    public static boolean isUserPresentSupported() {
        return RomChecker.isUserPresentDetectable();
    }

    /**
     * 判断系统是度是否需要重新检测USER_PRESENT事件
     */
    public boolean needsDelayedCheck() {
        // The re-check applies only on ROMs the checker flags, and only on API 25 or lower.
        return RomChecker.needsRecheck() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1;
    }

    /**
     * 释放检测器使用的资源
     */
    public void releaseDetector() {
        if (userPresentSupported && userPresentDetector != null) {
            userPresentDetector.release();
        }
    }

    /**
     * 屏幕状态变化对外接口回调
     */
    public interface ScreenStateCallback {

        /**
         * 用户解锁并进入桌面
         */
        void onUserPresent();

        /**
         * 屏幕息屏
         */
        void onScreenOff();

        /**
         * 屏幕被唤醒
         */
        void onScreenOn();
    }

    //屏幕广播接收器
    public class ScreenReceiver extends BroadcastReceiver {
        public String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (callback != null) {
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    callback.onScreenOn();
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    callback.onScreenOff();
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    // A real USER_PRESENT broadcast makes polling unneeded, so polling is stopped
                    // before reporting.
                    cancelPendingCheck();
                    callback.onUserPresent();
                    // On those systems the callback gets onUserPresent a second time 1000 ms
                    // later, and destroy removes that call if it is still pending.
                    if (needsDelayedCheck()) {
                        // 延迟1000ms再确认一次
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callback.onUserPresent();
                            }
                        }, 1000);
                    }
                }

            }
        }
    }


    /**
     * 注册屏幕广播接收器
     */
    public final void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(screenReceiver, filter);
    }

    /**
     * 设置屏幕状态检测回调，一经设置开始检测
     */
    public void setCallback(ScreenStateCallback callback) {
        // The callback is stored before registering, so both the first broadcast and the initial
        // state report reach it.
        this.callback = callback;
        registerScreenReceiver();
        dispatchScreenState();
    }

    /**
     * 取消延时定时器
     */
    public void cancelPendingCheck() {
        if (userPresentSupported && userPresentDetector != null) {
            userPresentDetector.cancelCheck();
        }
    }

    /**
     * 启动时判断屏幕当前状态帮助回调观察者初始化
     */
    public final void dispatchScreenState() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean screenOn = powerManager.isScreenOn();
        if (screenOn) {
            if (callback != null) {
                callback.onScreenOn();
            }
        } else {
            if (callback != null) {
                callback.onScreenOff();
            }
        }
    }


    public void onLockStateChanged(boolean locked) {
        // The detector exists only when this flag is set, because initDetector creates it on the
        // same condition. If the lock is reported and the keyguard is showing, polling starts.
        // Every other case stops it.
        if (userPresentSupported)
            if (locked) {
                if (KeyguardChecker.isKeyguardLocked()) {
                    userPresentDetector.checkNow();
                } else {
                    userPresentDetector.cancelCheck();
                }
            } else {
                userPresentDetector.cancelCheck();
            }
    }

    public void destroy() {
        // Clears any pending 1000 ms re-check. Unregistering expects setCallback to have
        // registered the receiver first.
        handler.removeCallbacksAndMessages(null);
        context.unregisterReceiver(screenReceiver);
        releaseDetector();
    }
}
