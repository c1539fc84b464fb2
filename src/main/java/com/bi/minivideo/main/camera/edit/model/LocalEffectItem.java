/*
 * Holds the runtime state of one downloadable effect. That covers its download and extract state
 * with a retry count, where its zip and unpacked files live, its parsed extension settings, the
 * global resources attached to it, and UI flags for selection and progress. setInfo must run
 * before getZipPath builds a default path, since both read info. setInfo also parses
 * info.expandJson into the extension settings object. The fields are public and plain, so callers
 * read and write them directly.
 */
package com.bi.minivideo.main.camera.edit.model;

import android.text.TextUtils;

import androidx.databinding.ObservableBoolean;

import com.bi.minivideo.main.camera.edit.globalres.GlobalResource;
import com.bi.minivideo.main.camera.record.lua.uitemplate.LuaUITemplateEvent;
import com.yy.mobile.util.DontProguardClass;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import storage.AppCacheDirs;

@DontProguardClass
public class LocalEffectItem {
    /**
     * These are the values for state, and a new item starts at LOCAL_EFFECT_STATE_NONE.
     */
    public static final int LOCAL_EFFECT_STATE_NONE = 0;
    public static final int LOCAL_EFFECT_STATE_WAITING = 1;
    public static final int LOCAL_EFFECT_STATE_DOWNLOADING = 2;
    public static final int LOCAL_EFFECT_STATE_DOWNLOADED = 3;
    public static final int LOCAL_EFFECT_STATE_EXACTING = 4;
    public static final int LOCAL_EFFECT_STATE_PREPARED = 5;
    public static final int LOCAL_EFFECT_STATE_FAILED = 6;

    public int state = LOCAL_EFFECT_STATE_NONE;
    public int tryDownloadTime = 0;

    public String zipPath;
    public String unzipPath;
    public String  effectPath;
    public boolean hasSound;

    public String signIconPath = "";
    public int signColor;

    /**
     * Starts as an empty list rather than null, so callers can iterate it without a check.
     */
    public List<GroupEffectBeat> effectBeatList = new ArrayList<>();
    public EffectItem info;

    public String uiConfigPath = "";
    public boolean isDebug;

    public boolean hasComponent;
    public int limitCount;
    public float durationMS;

    public String exclusiveTag = "-1";

    public float fadeoutDuration = 0.0f;

    public float currentSpeed = 1.0f;

    public boolean globalEffect = false;

    public static class LocalEffectItemOptions {
        public boolean enabled = true;
    }

    /**
     * Set only through setInfo via parseExtendJson, so getEffectItemExtJson returns null until
     * setInfo has been called.
     */
    private EffectItemExtJson mEffectItemExtJson;

    /**
     * 模板数据
     */
    public LuaUITemplateEvent.TemplateInit mTemplateData;

    private int categoryId;

    public List<GlobalResource> getGlobalResources() {
        return mGlobalResources;
    }

    /**
     * Starts with capacity 0. getGlobalResources hands out this same list object, so changes made
     * through it, addGlobalResource or clearGlobalCmd are visible to every holder.
     */
    private List<GlobalResource> mGlobalResources = new ArrayList<>(0);

    public void addGlobalResource(GlobalResource globalResource) {
        mGlobalResources.add(globalResource);
    }

    /**
     * Empties the list in place, so lists already obtained from getGlobalResources become empty
     * too.
     */
    public void clearGlobalCmd() {
        mGlobalResources.clear();
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * An androidx ObservableBoolean, so data-bound views are notified when its value is set.
     */
    public ObservableBoolean isChecked = new ObservableBoolean(false);

    public boolean intensitySetEnabled = true;

    public boolean selected;
    /**
     * download progress
     */
    public int downloadPercent;

    /**
     * When zipPath is null or empty, builds the path from the cache directory, the info.id folder,
     * and md5 plus .zip, then caches it. For example, directory /c, id 12 and md5 ab give
     * /c/12/ab.zip. A non-empty zipPath is returned unchanged, so a value set earlier wins. info
     * must be set before the first call.
     */
    public String getZipPath() {
        if (TextUtils.isEmpty(zipPath)) {
            zipPath = AppCacheDirs.getDirectory() + File.separator + info.id + File.separator + info.md5 + ".zip";
        }
        return zipPath;
    }

    /**
     * 查找解压目录中的 ofeffect 文件
     *
     * @return 返回 ofeffect 文件的路径
     */
    public String ofeffectFilePath() {
        // A null or empty unzipPath means there is no unpacked directory to search.
        if (this.unzipPath == null || this.unzipPath.isEmpty()) {
            return null;
        }
        File file = new File(this.unzipPath);
        if (!file.exists()) {
            return null;
        }
        File[] files = file.listFiles();
        // Returns the first child whose name ends with .ofeffect, in the order listFiles gives,
        // joined to unzipPath with a slash. For example, /u holding a.ofeffect gives
        // /u/a.ofeffect. With no match the method returns null.
        for (File childFile : files) {
            String name = childFile.getName();
            if (name.endsWith(".ofeffect")) {
                return this.unzipPath + "/" + name;
            }
        }
        return null;
    }

    public EffectItem getInfo() {
        return info;
    }

    /**
     * Also re-parses info.expandJson, replacing any earlier extension settings. info must not be
     * null, because its expandJson is read here.
     */
    public void setInfo(EffectItem info) {
        this.info = info;
        parseExtendJson(info.expandJson);
    }

    public EffectItemExtJson getEffectItemExtJson() {
        return mEffectItemExtJson;
    }

    private void parseExtendJson(String json) {
        mEffectItemExtJson = EffectItemExtJson.parseExtenJson(json);
    }

    @Override
    public String toString() {
        return "LocalEffectItem{" +
                "state=" + state +
                ", tryDownloadTime=" + tryDownloadTime +
                ", zipPath='" + zipPath + '\'' +
                ", effectPath='" + effectPath + '\'' +
                ", hasSound=" + hasSound +
                ", signIconPath='" + signIconPath + '\'' +
                ", signColor=" + signColor +
                ", effectBeatList=" + effectBeatList +
                ", info=" + info +
                ", uiConfigPath='" + uiConfigPath + '\'' +
                ", isDebug=" + isDebug +
                ", hasComponent=" + hasComponent +
                ", limitCount=" + limitCount +
                ", durationMS=" + durationMS +
                ", exclusiveTag='" + exclusiveTag + '\'' +
                ", fadeoutDuration=" + fadeoutDuration +
                ", currentSpeed=" + currentSpeed +
                ", globalEffect=" + globalEffect +
                ", mEffectItemExtJson=" + mEffectItemExtJson +
                ", categoryId=" + categoryId +
                ", selected=" + selected +
                ", downloadPercent=" + downloadPercent +
                '}';
    }

    /**
     * Settings read from an effect item's expandJson: whether the effect's intensity may be set.
     */
    public static class ExpandConfig {
        public boolean enabled;
    }
}
