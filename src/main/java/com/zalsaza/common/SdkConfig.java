/*
 * Holds process-wide SDK settings in one lazily created instance: feature switches, device and
 * build description strings, codec and filter name lists, and the video resolution profile.
 * getInstance() creates the instance on first call under the class lock, and every caller then
 * shares it. Most values are read through plain getters; the resolution profile starts as the
 * 576x1024 one and is replaced by setResolutionType(), which also records in configApplied that a
 * choice was made.
 */
package com.zalsaza.common;

import com.zalsaza.api.config.Resolution1080pConfig;
import com.zalsaza.api.config.Resolution1080x1440Config;
import com.zalsaza.api.config.Resolution384x640Config;
import com.zalsaza.api.config.Resolution540pConfig;
import com.zalsaza.api.config.Resolution540x720Config;
import com.zalsaza.api.config.Resolution576x1024Config;
import com.zalsaza.api.config.Resolution720pConfig;
import com.zalsaza.api.config.Resolution720x960Config;
import com.zalsaza.api.config.ResolutionType;
import com.zalsaza.api.config.VideoConfig2;

import java.util.concurrent.atomic.AtomicBoolean;

public class SdkConfig {
    public static SdkConfig instance = null;
    public boolean enableFilter = true;
    public boolean enableAudio = true;
    public boolean debugMode = false;
    public boolean enableSoftEncode = false;
    public boolean enableDownload = false;
    public int bufferCount = 2;
    /**
     * These arrays and the device strings below start null, so their getters return null until the
     * fields are assigned.
     */
    public String[] filterNames = null;
    public String modelName = null;
    public String cpuType = null;
    public String gpuName = null;
    public String sdkVersion = null;
    public String brand = null;
    public String manufacturer = null;
    public String hardwareName = null;
    public String[] encoderNames = null;
    public String[] decoderNames = null;
    public String supportedFormats[] = null;
    public boolean checkLicense = false;
    public float[] beautyLevels = null;
    public float[] filterLevels = null;
    /**
     * Default profile until setResolutionType() picks another.
     */
    public VideoConfig2 resolutionConfig = new Resolution576x1024Config();
    /**
     * Atomic so another thread can see that a resolution was chosen without taking a lock; this
     * class only ever sets it to true.
     */
    public AtomicBoolean configApplied = new AtomicBoolean(false);

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }

        return instance;
    }

    /**
     * Stores the caller's array itself, so later changes to it show through getSupportedFormats().
     */
    public void setSupportedFormats(String[] formats) {
        supportedFormats = formats;
    }

    public int getBufferCount() {
        return bufferCount;
    }

    public float[] getBeautyLevels() {
        return beautyLevels;
    }

    public float[] getFilterLevels() {
        return filterLevels;
    }

    public VideoConfig2 getResolutionConfig() {
        return resolutionConfig;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getCpuType() {
        return cpuType;
    }

    public String getGpuName() {
        return gpuName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getHardwareName() {
        return hardwareName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getBrand() {
        return brand;
    }

    public String[] getSupportedFormats() {
        return supportedFormats;
    }

    public String[] getDecoderNames() {
        return decoderNames;
    }

    public String[] getEncoderNames() {
        return encoderNames;
    }

    public String[] getFilterNames() {
        return filterNames;
    }

    /**
     * Installs a fresh profile object for the given type, e.g. R720P installs a
     * Resolution720pConfig.
     */
    public void setResolutionType(ResolutionType resolution) {
        // Set before the switch, so the flag turns true for any type, including one that matches
        // no case. A null argument makes the switch throw NullPointerException after the flag is
        // already set.
        configApplied.set(true);
        switch (resolution) {
            case R540P:
                resolutionConfig = new Resolution540pConfig();
                break;
            case R720P:
                resolutionConfig = new Resolution720pConfig();
                break;
            case R1080P:
                resolutionConfig = new Resolution1080pConfig();
                break;
            case R540X720:
                resolutionConfig = new Resolution540x720Config();
                break;
            case R576X1024:
                resolutionConfig = new Resolution576x1024Config();
                break;
            case R720X960:
                resolutionConfig = new Resolution720x960Config();
                break;
            case R384X640:
                resolutionConfig = new Resolution384x640Config();
                break;
            case R1080x1440:
                resolutionConfig = new Resolution1080x1440Config();
                break;
            // Unmatched types keep the current profile.
            default:
                break;
        }
    }

    public boolean isCheckLicense() {
        return checkLicense;
    }

    public boolean isEnableDownload() {
        return enableDownload;
    }

    public boolean isEnableSoftEncode() {
        return enableSoftEncode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isEnableFilter() {
        return enableFilter;
    }

    public boolean isEnableAudio() {
        return enableAudio;
    }

    public void setEnableDownload(boolean enable) {
        enableDownload = enable;
    }


    public void setEnableSoftEncode(boolean enable) {
        enableSoftEncode = enable;
    }

    public void setEnableAudio(boolean enable) {
        enableAudio = enable;
    }
}
