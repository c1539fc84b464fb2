/*
 * Holds one process-wide registration mode and two optional host callbacks. It forwards push
 * events and tokens to those callbacks only when the mode involves the business platform. The
 * setters store the mode, the token channel and the event listener. onMsgArrived, onMsgClick and
 * onMsgShow go through checkReport, and onRegToken goes through checkToken. Each of these swallows
 * anything the callback throws, so a host failure never reaches the push pipeline.
 */
package com.yy.pushsvc.newregist;

import com.yy.pushsvc.IPushEvent;
import com.yy.pushsvc.IRegistChannel;
import com.yy.pushsvc.core.log.PushLog;

public class RegisterManager implements IRegisterManager {


    /**
     * Defaults to MID_PLATFORM, for which containsBizPlatformType is false, so nothing is
     * forwarded until setRegistType changes the mode.
     */
    public RegisterType mType = RegisterType.MID_PLATFORM;
    /**
     * Loaded on the first getInstance call, so the single instance is created lazily by class
     * initialization.
     */
    public static class Holder {
        public static RegisterManager instance = new RegisterManager();

        private Holder(){}
    }

    public static RegisterManager getInstance() {
        return RegisterManager.Holder.instance;
    }

    @Override
    public void setRegistType(RegisterType type) {
        mType = type;
    }

   public IRegistChannel mIRegistChannel;

    @Override
    public void setIRegistChannel(IRegistChannel channel) {
        mIRegistChannel = channel;
    }

    public IPushEvent mIPushEvent;
    @Override
    public void setIPushEvent(IPushEvent event) {
        mIPushEvent = event;
    }

    public boolean containsBizPlatformType() {
        return mType == RegisterType.BIZ_PLATFORM ||
                mType == RegisterType.MID_BIZ_PLATFORM;
    }

    public boolean isBizPlatformType() {
        return mType == RegisterType.BIZ_PLATFORM;
    }

    public boolean isMidPlatformType() {
        return mType == RegisterType.MID_PLATFORM;
    }

    /**
     * 检查是否需要走业务上报
     *
     */
    private boolean checkReport() {
        // Needs both an event listener and a business mode; for example, with BIZ_PLATFORM but no
        // listener set it returns false and the event is only logged, then dropped.
        boolean isCheckReport = (mIPushEvent!=null && containsBizPlatformType());
        PushLog.inst().log("[checkReport] isCheckReport:" + isCheckReport);
        return isCheckReport;
    }

    /**
     * 检查是否需要走业务注册channel
     *
     */
    private boolean checkToken() {
        boolean isCheckToken = (mIRegistChannel!=null && containsBizPlatformType());
        PushLog.inst().log("[checkToken] isCheckToken:" + isCheckToken);
        return isCheckToken;
    }

    /**
     * Throwables from the listener are printed and swallowed so the caller's delivery path
     * continues.
     */
    public void onMsgArrived(String channel, String data, String header) {
        try {
            if(checkReport()) {
                mIPushEvent.onMsgArrived(channel, data, header);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void onMsgClick(String channel, String data, String header) {
        try {
            if(checkReport()) {
                mIPushEvent.onMsgClick(channel, data, header);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void onMsgShow(String channel, String data, String header) {
        try {
            if(checkReport()) {
                mIPushEvent.onMsgShow(channel, data, header);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void onRegToken(String channel, String token) {
        try {
            if(checkToken()) {
                mIRegistChannel.onRegToken(channel, token);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
