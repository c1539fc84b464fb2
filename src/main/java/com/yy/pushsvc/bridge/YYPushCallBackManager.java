package com.yy.pushsvc.bridge;

/**
 * Holds what the app handed to the push SDK: its push callback, its token callback and the
 * template manager that draws notifications.
 */
public class YYPushCallBackManager {

    private static final YYPushCallBackManager INSTANCE = new YYPushCallBackManager();

    private volatile IPushCallback pushCallback;

    private volatile IYYPushTokenCallback pushTokenCallBack;

    private volatile ITemplateManager templateManager;

    public static YYPushCallBackManager getInstance() {
        return INSTANCE;
    }

    public IPushCallback getPushCallback() {
        return pushCallback;
    }

    public void setPushCallback(IPushCallback pushCallback) {
        this.pushCallback = pushCallback;
    }

    public IYYPushTokenCallback getPushTokenCallBack() {
        return pushTokenCallBack;
    }

    public void setPushTokenCallBack(IYYPushTokenCallback pushTokenCallBack) {
        this.pushTokenCallBack = pushTokenCallBack;
    }

    public ITemplateManager getTemplateManager() {
        return templateManager;
    }

    public void setTemplateManager(ITemplateManager templateManager) {
        this.templateManager = templateManager;
    }
}
