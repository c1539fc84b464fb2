package com.belviren.hiidostatis.api;

/**
 * Task for applying configurations to the SDK.
 * 
 * The configuration is only applied once the SDK core is initialized.
 */
class ConfigApplyTask implements Runnable {
    public SdkCore sdkCore;
    public ConfigData configData;

    public void run() {
        if(! SdkCore.isInitialized(sdkCore)){
            return;
        }
        SdkCore.getOnlineConfigManager().applyConfig(configData);
    }
}
