/*
 * Prepares watermark effect files and attaches them to video filters as timed ticker effects. A
 * single instance, built lazily through LazyHolder, fixes the effect folder under the app root
 * dir. Each add call first calls getEffectPath, which deletes and re-extracts that folder. It then
 * adds one filter per 6000-unit segment until the segments cover videoDuration and returns the new
 * filter ids in order.
 */
package com.ai.fly.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ai.fly.base.bean.WaterResult;
import com.ai.fly.material.edit.WaterService;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.commonutil.util.FileCopyUtil;
import com.dralavo.commonutil.util.SharedPrefs;
import app.log.Logger;
import com.zalsaza.gpuimagefilter.filter.FilterGroup;
import com.zalsaza.gpuimagefilter.filter.FilterSession;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.BasicFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.athena.core.axis.Axis;

/**
 * 水印相关的工具类
 */
public class WaterMaskManager {
    /**
     * Creates the shared instance on the first getInstance call.
     */
    public static LazyHolder<WaterMaskManager> holder = new LazyHolder<WaterMaskManager>() {
        @Override
        public WaterMaskManager create() {
            return new WaterMaskManager();
        }
    };

    public final String waterDir; //效果文件目录
    public final String waterFile; //效果文件路径
    /**
     * SharedPrefs key under which addSearchWaterMask looks up the material id.
     */
    public String materialKey;

    public WaterMaskManager() {
        waterDir = BasicConfig.getInstance().getRootDir() + File.separator + "sodaEffect";
        waterFile = waterDir + File.separator + "effect0.ofeffect";
        materialKey = "key_material_id";
    }

    public static WaterMaskManager getInstance() {
        return holder.getValue();
    }

    //添加官方水印
    public List<Integer> addOfficialWaterMask(FilterSession videoFilter, Context context, String nickName, double videoDuration) {
        List<Integer> waterMaskIds = new ArrayList<Integer>();
        String path = getEffectPath(context);
        int duration = 6000;
        Logger.info("MaskUtil", "addOfficialWaterMask begin nickNam=%s, duration=%.2f", nickName, videoDuration);

        WaterService service = Axis.Companion.getService(WaterService.class);
        WaterResult res = null;
        if(service != null){
            res = service.getCurWaterResult();
        }

        String waterSign = res != null ? res.name : "VFly";
        // An empty nickname stays empty, so the text is blank rather than showing the sign on its
        // own.
        if (!TextUtils.isEmpty(nickName)) {
            nickName = waterSign + " ID:" + nickName;
        }

        int maskStartTime = 0;
        int maskEndTime = maskStartTime + duration;
        double durationTime = videoDuration;
        boolean isPortrait = true;
        int editTickerEffectId;
        do {
            Logger.info("MaskUtil", "maskStartTime " + maskStartTime + " maskEndTime " + maskEndTime + " durationTime " + durationTime);
            // Adds one filter per segment; the returned id selects the filter for the parameter
            // update below.
            editTickerEffectId = videoFilter.addFilter(14, "-1");

            Map<String, Object> desc = new HashMap<>(2);

            // Only the first segment uses location 0; every later segment uses 3.
            if (isPortrait) {
                desc.put("0:Location", 0);
            } else {
                desc.put("0:Location", 3);
            }
            if (TextUtils.isEmpty(nickName)) {
                desc.put("0:Text", "");
            } else {
                desc.put("0:Text", nickName);
            }
            // The parameter keys carry the effect file path, the description map and this
            // segment's [start, end] window.
            Map<Integer, Object> editInfo = new HashMap<>(3);
            editInfo.put(1, path);
            editInfo.put(2, desc);
            editInfo.put(64, new long[]{maskStartTime, maskEndTime});

            videoFilter.updateFilterParams(editTickerEffectId, editInfo);
            Logger.info("MaskUtil", "official watermark editTickerEffectId " + editTickerEffectId + " startTime " + maskStartTime + " endTime " + maskEndTime);
            waterMaskIds.add(editTickerEffectId);

            // The loop condition uses <=, so a segment that starts exactly at videoDuration is
            // still added.
            maskStartTime = maskEndTime;
            maskEndTime = maskStartTime + duration;
            isPortrait = false;
        } while (maskStartTime <= videoDuration);

        Logger.info("MaskUtil", "addOfficialWaterMask end nickNam=%s", nickName);
        return waterMaskIds;
    }

    /**
     * 在视频帧上按每 6 秒一段添加带素材 ID 的 ticker 水印，返回各段的特效 id
     */
    public List<Integer> addSearchWaterMask(FilterGroup videoFilter, Context context, String nickName, int videoDuration) {
        List<Integer> waterMaskIds = new ArrayList<Integer>();
        String path = getEffectPath(context);
        int duration = 6000;
        Logger.info("MaskUtil", "duration " + videoDuration + " Path: " + path);

        WaterService service = Axis.Companion.getService(WaterService.class);
        if(service != null){
            service.getCurWaterResult();
        }

        // The nickName argument is always replaced: the text comes from the stored material id, or
        // is blank when none is stored.
        String materialId = SharedPrefs.getString(materialKey, "");
        if (!TextUtils.isEmpty(materialId)) {
            nickName = "Search ID:" + materialId;
        } else {
            nickName = "";
        }

        int maskStartTime = 0;
        int maskEndTime = maskStartTime + duration;
        boolean isPortrait = true;
        int editTickerEffectId;
        // Same segmentation as addOfficialWaterMask, with videoDuration as an int in the same
        // unit.
        do {
            Logger.info("MaskUtil", "maskStartTime " + maskStartTime + " maskEndTime " + maskEndTime + " durationTime " + videoDuration);
            editTickerEffectId = videoFilter.addFilter(14, "-1");

            Map<String, Object> desc = new HashMap<>(2);

            if (isPortrait) {
                desc.put("0:Location", 0);
            } else {
                desc.put("0:Location", 3);
            }
            if (TextUtils.isEmpty(nickName)) {
                desc.put("0:Text", "");
            } else {
                desc.put("0:Text", nickName);
            }
            Map<Integer, Object> editInfo = new HashMap<>(3);
            editInfo.put(1, path);
            editInfo.put(2, desc);
            editInfo.put(64, new long[]{maskStartTime, maskEndTime});

            videoFilter.updateFilterParams(editTickerEffectId, editInfo);
            Logger.info("MaskUtil", "official watermark editTickerEffectId " + editTickerEffectId + " startTime " + maskStartTime + " endTime " + maskEndTime);
            waterMaskIds.add(editTickerEffectId);

            maskStartTime = maskEndTime;
            maskEndTime = maskStartTime + duration;
            isPortrait = false;
        } while (maskStartTime <= videoDuration);

        return waterMaskIds;
    }

    /**
     * Rebuilds waterDir from scratch: it deletes the folder and recreates it. When the service
     * supplies a result and the cached <md5>.zip exists in .waterUpdate, it copies that zip in and
     * unzips the copy. If there is no result or no cached zip, or the copy fails, it extracts the
     * bundled asset waterEffect.zip instead.
     */
    public final void refreshWaterEffect(Context context) {
        BasicFileUtils.removeDir(waterDir);
        WaterService service = Axis.Companion.getService(WaterService.class);
        WaterResult waterResult = null;
        if(service != null){
            waterResult = service.getCurWaterResult();
        }

        new File(waterDir).mkdirs();
        File zipFile = new File(waterDir, "waterEffect.zip");
        boolean copyFile = false;
        if (waterResult != null) {
            File updateDir = AppCacheFileUtil.getDirFileByName(".waterUpdate");
            File zip = new File(updateDir, waterResult.md5 + ".zip");
            // copy zip
            if (zip.exists()) {
                try {
                    if (!zipFile.exists()) {
                        zipFile.createNewFile();
                    }
                    FileCopyUtil.copyFile(zip, zipFile);
                    copyFile = true;
                } catch (Exception e) {
                    Logger.error("MaskUtil", "复制下发的水印文件失败", e);
                }
            }
        }
        if (copyFile) {
            FileCopyUtil.unzip(zipFile.getPath(), waterDir);
        } else {
            FileCopyUtil.unzipAsset(context, "waterEffect.zip", waterDir);
        }
    }

    /**
     * Refreshes on every call, so each watermark request deletes and re-extracts the folder; the
     * returned path is fixed at construction and exists only if the extracted archive contains
     * effect0.ofeffect.
     */
    public String getEffectPath(Context context) {

        refreshWaterEffect(context);
        return waterFile;
    }
}
