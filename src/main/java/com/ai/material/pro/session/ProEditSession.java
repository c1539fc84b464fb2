/*
 * Runs one editing session that adds packaged effects to a SkyMedia timeline and keeps the session
 * workspace in step with them. open checks the required filter version and loads the sky_input
 * list, and restoreCustomEffect loads that list when it is absent; addEffect,
 * updateEffectTransform and removeEffect read and change the list, so one of those two must run
 * first. addEffect copies and parses an effect packet and prepares its image or text input on an
 * IO thread. On the main thread it then adds a named track carrying the effect and records the
 * context, its inputs and a sky_input entry. Each wrapper holds transforms as absolute values,
 * while each config holds them as fractions of the timeline size captured in mSkyTimelineInfo.
 * saveCustomEffect and exportSaveConfAndZip write the sky_input and custom effect lists, and the
 * export also saves the timeline and zips the workspace.
 */
package com.ai.material.pro.session;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.Nullable;

import com.ai.material.pro.bean.EffectConfig;
import com.ai.material.pro.bean.EffectContext;
import com.ai.material.pro.bean.EffectItem;
import com.ai.material.pro.bean.EffectTransformInfo;
import com.ai.material.pro.bean.EffectWrapper;
import com.ai.material.pro.bean.ProEditExportParam;
import com.ai.material.pro.bean.ProSessionConfig;
import com.ai.material.pro.util.EffectDataParser;
import com.dralavo.templatemaker.utils.Version2;
import com.ai.material.pro.util.ZipUtilNoRootDir;
import com.ai.material.videoeditor3.timeline.TimelineController;
import com.google.gson.reflect.TypeToken;
import com.dralavo.commonutil.util.BitmapUtil;
import com.dralavo.commonutil.util.FileCopyUtil;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.interfaces.ImageProcessor;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.pojo.timeline.EffectBean;
import com.yy.bi.videoeditor.pojo.timeline.SkyEffectList;
import com.yy.bi.videoeditor.pojo.timeline.SkyEffectList.SkyEffectItem;
import com.yy.bi.videoeditor.utils.FileUtils;
import com.yy.bi.videoeditor.utils.JsonUtils;
import com.yy.skymedia.SkyEffectDescriptor;
import com.yy.skymedia.SkyResource;
import com.yy.skymedia.SkyTimeRange;
import com.yy.skymedia.SkyTimeline;
import com.yy.skymedia.SkyTrack;
import com.yy.skymedia.SkyTrackLayout;
import com.yy.skymedia.SkyTransform2D;
import com.yy.skymedia.SkyVec2D;
import com.yy.skymedia.SkyVideoClip;
import com.yy.skymedia.SkyVideoTrack;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import app.log.Logger;
import com.yy.bi.videoeditor.util.OrangeFilterUtil;
import tv.athena.util.RuntimeInfo;
import tv.athena.util.StringUtils2;

/**
 * 工程化编辑会话
 */
public class ProEditSession {

    private static final String TAG = "ProEditSession";

    /**
     * 工程化SessionId
     */
    private final int mSessionId;

    /**
     * 会话是否打开
     */
    private AtomicBoolean mOpenState = new AtomicBoolean(false);

    /**
     * 模版id
     */
    private String mMaterialId;

    /**
     * 模型id
     */
    private String mPatternId;

    /**
     * 工作空间
     */
    private SessionWorkSpace mSessionWorkSpace;

    /**
     * 当前素材对应的时间线原始信息
     */
    private SkyTimelineInfo mSkyTimelineInfo;


    /**
     * 特效对象列表
     */
    private final List<EffectContext> mEffectContextList = Collections.synchronizedList(new ArrayList<>());

    /**
     * One parser serves new packets in addEffect and rebuilt wrappers in restoreCustomEffect. It
     * also builds each effect's video list and replaces placeholder text.
     */
    private final EffectDataParser mEffectDataParser = new EffectDataParser();

    /**
     * sky输入的配置
     */
    private SkyEffectList skyInputConfig;
    /**
     * Input lists keyed by each effect's workspace directory. Insertion order is kept, so
     * getProEffectInputList returns inputs in the order effects were added. Putting an existing
     * directory again replaces its list but keeps its place in the order.
     */
    private final LinkedHashMap<String, List<InputBean>> proEditInputBeanMap = new LinkedHashMap<>();

    /**
     * The session starts closed, with no sky_input list and no timeline size; open or
     * restoreCustomEffect must supply the list before effects can be added.
     */
    public ProEditSession(int sessionId, String workSpaceDir) {
        mSessionId = sessionId;
        mSessionWorkSpace = new SessionWorkSpace(workSpaceDir);
    }

    /**
     * 添加特效
     *
     * @param timelineCtrl 时间线编辑接口
     * @param config       特效选择结果
     * @return 特效上下文
     */
    public Observable<EffectContext> addEffect(final TimelineController timelineCtrl,
                                        final EffectConfig config) {
        // One params object carries state through every pipeline stage, and each stage returns
        // that same instance. skyInputResType takes the config's input type, replacing its default
        // of 1.
        final AddEffectParams addEffectParams = new AddEffectParams();
        addEffectParams.timelineSession = timelineCtrl;
        addEffectParams.config = config;
        addEffectParams.skyInputResType = config.inputType;

        // 更新当前时间线信息
        if (mSkyTimelineInfo == null) {
            // The timeline size is captured once per session, from the first timeline passed in.
            // It is set here, when the chain is built and before any stage runs, because every
            // ratio conversion divides or multiplies by these values.
            mSkyTimelineInfo = new SkyTimelineInfo();
            mSkyTimelineInfo.duration = (int) timelineCtrl.getTimeline().getVideoDuration();
            mSkyTimelineInfo.width = timelineCtrl.getTimeline().getVideoParams().width;
            mSkyTimelineInfo.height = timelineCtrl.getTimeline().getVideoParams().height;
        }

        // Nothing below runs until the returned Observable is subscribed. The first two stages run
        // on an IO scheduler; the timeline stages run on the Android main thread, after observeOn
        // switches.
        return Observable.just(addEffectParams)
                .observeOn(Schedulers.io())
                // 拷贝工作区目录并解析
                .map(params -> {
                    params.context = new EffectContext();

                    EffectConfig.Builder newConfigBuilder = new EffectConfig.Builder(params.config);

                    // The packet is copied into the session workspace and the copy is what gets
                    // parsed and later changed. If no copy exists afterwards, the stream fails
                    // with an error.
                    File copyTo = mSessionWorkSpace.addEffectPacket(params.config.item);
                    if (!copyTo.exists()) {
                        throw new RuntimeException("拷贝资源包到工作目录失败");
                    }

                    // The wrapper is parsed against the current timeline's duration, width and
                    // height, which gives its default transforms and effect geometry.
                    params.context.wrapper = mEffectDataParser
                            .parse(
                                    copyTo.getAbsolutePath(),
                                    (int) timelineCtrl.getTimeline().getVideoDuration(),
                                    timelineCtrl.getTimeline().getVideoParams().width,
                                    timelineCtrl.getTimeline().getVideoParams().height);

                    // A caller-supplied inner transform holds ratios and is scaled to absolute
                    // values for the wrapper. Without one, the wrapper's parsed default is turned
                    // into ratios and stored in the new config, so config and wrapper end up
                    // describing the same transform either way.
                    if (params.config.inner != null) {
                        params.context.wrapper.setInnerTransformInfo(
                                convertTransformInfoFromRatio(true, params.config.inner));
                    } else {
                        newConfigBuilder.setInnerTransformInfo(
                                convertTransformInfoToRatio(params.context.wrapper.getInnerTransformInfo()));
                    }
                    // The outer transform follows the same rule as the inner one, except that it
                    // is marked with type 0 when scaled.
                    if (params.config.outer != null) {
                        params.context.wrapper.setOuterTransformInfo(
                                convertTransformInfoFromRatio(false, params.config.outer));
                    } else {
                        newConfigBuilder.setOuterTransformInfo(
                                convertTransformInfoToRatio(params.context.wrapper.getOuterTransformInfo()));
                    }

                    // From here on, params.context.config is the rebuilt config and params.config
                    // is the caller's original; the later stages read from both.
                    params.context.config = newConfigBuilder.build();
                    return params;
                })
                // 处理输入, 包含抠图等操作
                .map(params -> {
                    // 只取第一个输入
                    InputBean inputBean = null;
                    // Only the first input of the item is considered. A null or empty input list
                    // leaves inputBean null, which later disables segmentation, text replacement
                    // and the font copy.
                    EffectItem item = params.config.item;
                    if (item != null && item.getInputList() != null && item.getInputList().size() > 0) {
                        inputBean = item.getInputList().get(0);
                    }

                    // 需要抠图状态, 未显式指定需要抠图状态, 则通过输入类型推导是否需要进行分割来获取抠图路径
                    if (params.context.config.cutoutStatus == 0) {
                        if (inputBean != null &&
                                ("segmentimage".equals(inputBean.type)
                                        || "headsegmentimage".equals(inputBean.type)
                                        || "catdogsegment".equals(inputBean.type))) {
                            params.context.config.cutoutStatus = 1;
                        } else {
                            params.context.config.cutoutStatus = 2;
                        }
                    }
                    // 处理抠图操作
                    if (params.context.config.cutoutStatus == 1) {
                        // processSegment returns the original input path on any failure, so a
                        // failed cutout falls back to the raw input instead of stopping the
                        // stream.
                        params.context.processedInputPath = processSegment(params.config.inputPath, inputBean);
                    } else {
                        params.context.processedInputPath = params.config.inputPath;
                    }


                    // 修改素材占位图片输入
                    if (params.context.config.inputType == 1) {// 图片和视频占位输入
                        // For inputType 1, the prepared file overwrites the placeholder image
                        // inside the copied effect directory, so the effect renders the user's
                        // input. A failed copy is only printed and the stage carries on.
                        String absInputPath = mSessionWorkSpace.getImageAbsolutePath(params.context.wrapper.getEffectDir(), params.context.config.item.getInputList());
                        if (absInputPath != null) {
                            try {
                                FileUtils.copyFileByPath(params.context.processedInputPath, absInputPath);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // 额外处理mask占位
                        processMaskSegment(params.config.inputPath, params.context.wrapper.getEffectDir(), inputBean);
                    } else if (params.context.config.inputType == 3) {// 文字占位输入
                        // inputType 3 replaces the placeholder text in the effect directory with
                        // the caller's text, but only when the item has an input bean to describe
                        // it.
                        if (inputBean != null) {
                            mEffectDataParser.replaceEffectText(inputBean, params.context.wrapper.getEffectDir(), params.config.inputText);
                        }
                    }

                    // 处理字体文件拷贝
                    if (item != null && item.getFontPath() != null && inputBean != null && inputBean.fontPath != null &&
                            params.context.wrapper.getEffectDir() != null) {
                        // The font is copied only when the item and its first input both name a
                        // font and the effect directory is known. The target is the input's font
                        // path resolved inside the effect directory, and a failed copy is logged
                        // without failing the stream.
                        File fontFile = new File(item.getFontPath());
                        File fontTarget = new File(params.context.wrapper.getEffectDir(), inputBean.fontPath);
                        try {
                            FileCopyUtil.copyFile(fontFile, fontTarget);
                        } catch (IOException ioException) {
                            Logger.error(TAG, "copy font file failed.[" + inputBean.fontPath + "],[" + item.getFontPath() + "]");
                        }
                    }

                    return params;
                })
                // 操作时间线
                .observeOn(AndroidSchedulers.mainThread())
                .map(params -> {
                    // 确定特效文件名
                    final String videoEffect;
                    // The effect file name comes from the item's video input when that is present;
                    // otherwise the default file name is looked up inside the effect directory.
                    if (params.config != null && params.config.item != null && params.config.item.getVideoInput() != null) {
                        videoEffect = params.config.item.getVideoInput().videoEffect;
                    } else {
                        videoEffect = null;
                    }
                    String effectFileName = videoEffect != null ? videoEffect : "effect0.ofeffect";

                    File effectDir = new File(params.context.wrapper.getEffectDir());
                    File effectFile = new File(effectDir, effectFileName);

                    String skyVideoTrackId;
                    String skyVideoClipId;
                    String skyVideoEffectId;

                    // Three fresh ids name the track, the clip and the effect, in that order.
                    // Index 0 also becomes the effect's track id, which transform updates, removal
                    // and restore use to find this track again by name.
                    skyVideoTrackId = UUID.randomUUID().toString();
                    skyVideoClipId = UUID.randomUUID().toString();
                    skyVideoEffectId = UUID.randomUUID().toString();

                    String[] skyNames = {skyVideoTrackId, skyVideoClipId, skyVideoEffectId};
                    addEffectParams.context.wrapper.setSkyInputNames(skyNames);

                    // 设置特效打包id
                    addEffectParams.context.wrapper.setSkyEffectTrackId(skyVideoTrackId);


                    // The new track stays hidden while its layout, clip and effect are attached
                    // and is shown only after both branches finish.
                    SkyVideoTrack videoTrack = timelineCtrl.getTimeline().appendVideoTrack();
                    videoTrack.setHidden(true);
                    videoTrack.setName(skyVideoTrackId);
                    videoTrack.setMute(false);

                    SkyTrackLayout skyTrackLayout = new SkyTrackLayout();
                    // The layout's height is the effect width divided by the effect aspect, then
                    // scaled by the timeline's width-to-height ratio. Its position is the effect's
                    // center taken from the wrapper.
                    double layoutHeight = addEffectParams.context.wrapper.getEffectWidth() /
                            addEffectParams.context.wrapper.getEffectAspect() *
                            (timelineCtrl.getVideoWidth() / timelineCtrl.getVideoHeight());
                    skyTrackLayout.size = new SkyVec2D(addEffectParams.context.wrapper.getEffectWidth(), layoutHeight);
                    skyTrackLayout.position = new SkyVec2D(addEffectParams.context.wrapper.getEffectCenterX(),
                            addEffectParams.context.wrapper.getEffectCenterY());
                    skyTrackLayout.contentMode = 0;
                    skyTrackLayout.clipsToBounds = false;

                    videoTrack.setLayout(skyTrackLayout);

                    // This is the placeholder file that the IO stage may have overwritten. An
                    // empty result makes the clip a gap resource instead of that image.
                    String absInputPath = mSessionWorkSpace.getImageAbsolutePath(params.context.wrapper.getEffectDir(), params.context.config.item.getInputList());

                    // A non-zero input type builds a clip over the whole timeline from the
                    // placeholder file and marks the effect as having user input. Type 0 always
                    // uses a gap clip and marks no user input.
                    if(addEffectParams.skyInputResType != 0) {
                        SkyVideoClip skyVideoClip = videoTrack.appendClip(!TextUtils.isEmpty(absInputPath) ? new SkyResource(absInputPath) : SkyResource.makeGap(), new SkyTimeRange(0, timelineCtrl.getTimeline().getVideoDuration()));
                        EffectBean effectBean = new EffectBean();
                        effectBean.editable = addEffectParams.context.wrapper.getEditable();
                        effectBean.videoList = mEffectDataParser.getEffectVideoList(addEffectParams.context.wrapper.getUiInfoConf(), effectDir.getAbsolutePath(), "");
                        effectBean.hasUserInput = true;
                        effectBean.skyEffectInputConf = addEffectParams.context.wrapper.getUiInfoConf().skyEffectInputConf;
                        // The timeline's video duration is multiplied by 1000, so a duration of 5
                        // is stored as 5000.
                        effectBean.duration = (long) (timelineCtrl.getTimeline().getVideoDuration() * 1000);
                        SkyEffectDescriptor skyEffectDescriptor = timelineCtrl.createEffectDescriptor(effectFile.getAbsolutePath(), effectBean);
                        // If no clip could be appended, the effect is attached to the track
                        // itself, so the effect still exists on the timeline.
                        if (skyVideoClip != null) {
                            skyVideoClip.setName(skyVideoClipId);
                            skyVideoClip.addEffect(skyEffectDescriptor).setName(skyVideoEffectId);
                        } else {
                            videoTrack.addEffect(skyEffectDescriptor).setName(skyVideoEffectId);
                        }
                    }else{
                        // In this branch a failed clip append leaves the track without any effect,
                        // because there is no fallback to the track.
                        SkyVideoClip skyVideoClip = videoTrack.appendClip(SkyResource.makeGap(), new SkyTimeRange(0, timelineCtrl.getTimeline().getVideoDuration()));
                        EffectBean effectBean = new EffectBean();
                        effectBean.editable = addEffectParams.context.wrapper.getEditable();
                        effectBean.videoList = mEffectDataParser.getEffectVideoList(addEffectParams.context.wrapper.getUiInfoConf(), effectDir.getAbsolutePath(), "");
                        effectBean.duration = (long) (timelineCtrl.getTimeline().getVideoDuration() * 1000);
                        effectBean.hasUserInput = false;
                        effectBean.skyEffectInputConf = addEffectParams.context.wrapper.getUiInfoConf().skyEffectInputConf;
                        SkyEffectDescriptor skyEffectDescriptor = timelineCtrl.createEffectDescriptor(effectFile.getAbsolutePath(), effectBean);
                        if (skyVideoClip != null) {
                            skyVideoClip.setName(skyVideoClipId);
                            skyVideoClip.addEffect(skyEffectDescriptor).setName(skyVideoEffectId);
                        }
                    }
                        
                    videoTrack.setHidden(false);

                    // 记录输入列表
                    addProEffectInputList(params.context.wrapper.getEffectDir(), params.config.item.getInputList());

                    // No separator is inserted between the parts, so an effect directory named fx1
                    // and an input path of /a.png give pro/fx1/a.png.
                    if (!StringUtils2.isEmpty(params.context.config.item.getInputList())) {
                        String inputPath = "pro/" + new File(params.context.wrapper.getEffectDir()).getName()
                                + params.context.config.item.getInputList().get(0).path;
                        params.context.wrapper.setSkyInputPath(inputPath);
                    }

                    // 添加 sky_input 配置
                    addSkyInputConf(params.context);

                    return params;
                })
                .map(params -> {

                    // The context must be in the list before the transform update, because that
                    // update looks the wrapper up there by track id and returns false when it is
                    // missing.
                    mEffectContextList.add(params.context);

                    // 更新特效轨道的transform属性
                    updateEffectTransformInternal(timelineCtrl, addEffectParams.context.wrapper);


                    return params.context;
                });
    }

    public void addSkyInputConf(EffectContext effectContext) {
        // The track id, effect id, relative effect directory, input path, both transforms and all
        // three sky names are recorded. That is everything restoreCustomEffect needs to rebuild
        // the context.
        Logger.debug(TAG, "skyInput path:" + effectContext.wrapper.getSkyInputPath());
        Logger.debug(TAG, "skyInput sky_names:" + effectContext.wrapper.getSkyInputNames());

        // An entry is appended whenever the loaded sky_input list exists, even when it is empty.
        // When the list is missing, no entry is recorded for the new effect. A
        // null skyInputConfig throws here.
        if (skyInputConfig.items != null) {
            skyInputConfig.getSize();
            SkyEffectItem skyEffectItem = new SkyEffectItem();
            skyEffectItem.path = effectContext.wrapper.getSkyInputPath();
            skyEffectItem.skyTrackId = effectContext.wrapper.getSkyEffectTrackId();
            skyEffectItem.effectItemId = effectContext.config.item.getEffId();
            skyEffectItem.effectPath = mSessionWorkSpace.getEffectRelativePath(effectContext.wrapper.getEffectDir());

            if (!StringUtils2.isEmpty(effectContext.config.item.getInputList())) {
                String videoType = effectContext.config.item.getInputList().get(0).type;
            }

            // Both transforms are dereferenced here, so a config that ended up without an inner or
            // outer transform throws from this call.
            skyEffectItem.innerParams = effectContext.config.inner.toArrays();
            skyEffectItem.outerParams = effectContext.config.outer.toArrays();
            skyEffectItem.skyNames = Arrays.asList(effectContext.wrapper.getSkyInputNames());

            // The entry is only added to the in-memory list; it reaches disk when saveCustomEffect
            // or exportSaveConfAndZip writes the list.
            skyInputConfig.items.add(skyEffectItem);
        }
    }

    /**
     * Returns null, rather than an empty JSON array, when no inputs have been recorded.
     */
    public String generateProEffectInputListConf() {
        List<InputBean> allEffects = getProEffectInputList();
        if (!StringUtils2.isEmpty(allEffects)) {
            return JsonUtils.toJson(allEffects);
        } else {
            return null;
        }
    }

    /**
     * 导出成配置项
     */
    public String generateSaveCustomEffects(List<EffectContext> effectContextList) {
        // Only each context's effect item is serialized, in list order. A null or empty list gives
        // null, so callers skip writing the file.
        if (effectContextList != null && effectContextList.size() > 0) {
            List<EffectItem> editEffects = new ArrayList<>();
            for (EffectContext context : effectContextList) {
                editEffects.add(context.config.item);
            }
            String pInputJson = JsonUtils.toJson(editEffects);
            Logger.debug(TAG, "generateSaveCustomEffects:" + pInputJson);
            return pInputJson;
        }
        return null;
    }

    public String generateSaveSkyInputConf() {
        // Gives null before the config has been loaded; otherwise the items list is serialized as
        // it stands.
        if (skyInputConfig != null) {
            String content = JsonUtils.toJson(skyInputConfig.items);
            Logger.debug(TAG, "modifySkyInputConf:" + content);
            return content;
        }
        return null;
    }

    /**
     * 关闭会话
     */
    public void close() {
        // The compare-and-set makes a close on a closed session do nothing. Only the segment cache
        // is removed; the effects, recorded inputs and sky_input config stay in memory.
        if (mOpenState.compareAndSet(true, false)) {
            mSessionWorkSpace.removeAllSegmentCache();
        }
    }

    /**
     * 获取指定特效 Context
     *
     * @param skyTrackId sky_input config中的Track id
     */
    public EffectContext getEffectContext(String skyTrackId) {
        // The lock is held for the whole scan, as iterating a synchronized list requires. Ids are
        // compared through isEqual, so a null id never matches.
        synchronized (mEffectContextList) {
            for (EffectContext effectContext : mEffectContextList) {
                if (isEqual(effectContext.wrapper.getSkyEffectTrackId(), skyTrackId)) {
                    return effectContext;
                }
            }

            return null;
        }
    }

    /**
     * 获取模型id
     */
    public String getPatternId() {
        return mPatternId;
    }

    @Nullable
    public List<EffectContext> getAllEffects() {
        // This is the live synchronized list, not a copy. A caller that iterates it needs to hold
        // its lock, as the methods here do.
        return mEffectContextList;
    }

    /**
     * 获取最顶端输入特效(可能有多个输入), 如果没有输入则返回为空
     *
     * @return top input effect or null.
     */
    @Nullable
    public EffectContext getTopInputEffect() {
        // An empty list returns early, before the lock is taken.
        if (mEffectContextList.size() <= 0) {
            return null;
        }

        synchronized (mEffectContextList) {
            // The scan runs from the end, so the most recently added effect whose input type is 1
            // or 2 wins.
            for (int i = mEffectContextList.size() - 1; i >= 0; i--) {
                EffectContext effectContext = mEffectContextList.get(i);
                if (effectContext.config != null && (effectContext.config.inputType == 1 || effectContext.config.inputType == 2)) {
                    return effectContext;
                }
            }

            return null;
        }
    }

    public List<InputBean> getProEffectInputList() {
        // Returns null when nothing is recorded. Otherwise the lists are flattened into a new list
        // in insertion order.
        if (!proEditInputBeanMap.isEmpty()) {
            List<InputBean> tempVideoInputList = new ArrayList<>();
            for (List<InputBean> map : proEditInputBeanMap.values()) {
                tempVideoInputList.addAll(map);
            }
            return tempVideoInputList;
        } else {
            return null;
        }
    }

    /**
     * 获取要求的of版本，取工程化特效中最高的
     *
     * @return 版本号
     */
    public String getRequiredOfVersion() {
        synchronized (mEffectContextList) {
            // No effects means no version requirement, reported as 0.0.0. A version that fails to
            // parse anywhere also yields 0.0.0.
            if (mEffectContextList.isEmpty()) {
                return "0.0.0";
            }

            try {
                // Starts from the first effect's version and keeps the greatest value Version2
                // finds across all effects.
                Version2 oRet = new Version2(mEffectContextList.get(0).wrapper.getOfVersion());
                for (EffectContext effectContext : mEffectContextList) {
                    Version2 item = new Version2(effectContext.wrapper.getOfVersion());
                    if (oRet.compareTo(item) < 0) {
                        oRet = item;
                    }
                }
                return oRet.getVersion();
            } catch (Exception e) {
                return "0.0.0";
            }
        }
    }

    /**
     * 会话是否已打开
     *
     * @return true 已打开
     */
    public boolean isOpen() {
        return mOpenState.get();
    }

    /**
     * 遍历编辑并转换
     */
    private boolean updateEffectTransformInternal(TimelineController timelineCtrl, EffectWrapper wrapper) {
        // The whole update runs under the list lock. It returns false when no stored context has
        // the wrapper's track id.
        synchronized (mEffectContextList) {
            boolean isFound = false;
            EffectContext foundEffectContext = null;
            for (EffectContext effectContext : mEffectContextList) {
                if (isEqual(effectContext.wrapper.getSkyEffectTrackId(), wrapper.getSkyEffectTrackId())) {
                    foundEffectContext = effectContext;
                    isFound = true;
                    break;
                }
            }

            if (!isFound) {
                return false;
            }

            // 更新数据到 effectContext
            convertTransformInfoToRatio(wrapper.getInnerTransformInfo(), foundEffectContext.config.inner);
            convertTransformInfoToRatio(wrapper.getOuterTransformInfo(), foundEffectContext.config.outer);

            // skyInputConfig is dereferenced without a null check, so this throws before a config
            // has been loaded; updateEffectTransform turns that into false.
            if (skyInputConfig.items != null && skyInputConfig.items.size() > 0) {
                for (SkyEffectItem item : skyInputConfig.items) {
                    if (isEqual(item.skyTrackId, wrapper.getSkyEffectTrackId())) {
                        item.innerParams = foundEffectContext.config.inner.toArrays();
                        item.outerParams = foundEffectContext.config.outer.toArrays();
                    }
                }
            }

            Logger.debug(TAG, "context.config.outer-->" + foundEffectContext.config.outer.toString());
            Logger.debug(TAG, "context.config.inner-->" + foundEffectContext.config.inner.toString());

            // 更新到时间线上
            SkyTrack outerTrack = timelineCtrl.getTimeline().findTrackByName(wrapper.getSkyInputNames()[0]);
            // Translation is the offset of the stored position from the effect's center, and
            // rotation is converted from degrees to radians, so 90 becomes π/2. Scale is applied
            // equally to both axes.
            SkyTransform2D track2D = new SkyTransform2D();
            track2D.translation = new SkyVec2D((foundEffectContext.config.outer.x - wrapper.getEffectCenterX()), (foundEffectContext.config.outer.y - wrapper.getEffectCenterY()));
            track2D.rotation = foundEffectContext.config.outer.rotate * 2 * Math.PI / 360;
            track2D.scale = new SkyVec2D(foundEffectContext.config.outer.scale, foundEffectContext.config.outer.scale);
            // The outer transform moves the whole track, which is looked up by its name, sky name
            // 0. If no track has that name, this throws.
            outerTrack.setTransform(track2D);

            SkyTransform2D skyTransform2D = new SkyTransform2D();
            skyTransform2D.translation = new SkyVec2D(foundEffectContext.config.inner.x - wrapper.getEffectCenterX(), foundEffectContext.config.inner.y - wrapper.getEffectCenterY());
            skyTransform2D.rotation = foundEffectContext.config.inner.rotate * 2 * Math.PI / 360;
            skyTransform2D.scale = new SkyVec2D(foundEffectContext.config.inner.scale, foundEffectContext.config.inner.scale);
            // The inner transform goes onto the same track as a content transform, so it acts
            // inside the track's layout.
            outerTrack.setContentTransform(skyTransform2D);

            return true;
        }
    }

    /**
     * 修改特效的transform属性
     *
     * @param timelineSession 时间线
     * @param wrapper         待修改的特效wrapper
     * @return true modify ok.
     */
    public boolean updateEffectTransform(final TimelineController timelineSession, final EffectWrapper wrapper) {
        try {
            // Any exception, such as a missing track or an unloaded config, is logged and reported
            // as false.
            return updateEffectTransformInternal(timelineSession, wrapper);
        } catch (Exception e) {
            Logger.error(TAG, "updateTransformInfo fail", e);
            return false;
        }
    }

    public int open(final ProSessionConfig config) {
        // A second open while already open fails with -1 and leaves the state unchanged.
        if (!mOpenState.compareAndSet(false, true)) {
            Logger.error(TAG, "open() failed, 该会话已经打开");
            return -1;
        }

        // 检测of版本
        if (!TextUtils.isEmpty(config.minVersion)) {
            // The check is skipped when the template names no minimum version. Otherwise the
            // minimum is compared with the filter version of the installed app.
            Version2 needVersion = new Version2(config.minVersion);
            Version2 appVersion = new Version2(OrangeFilterUtil.getFilterVersion(RuntimeInfo.getAppContext()));

            // A return of -4 means the template needs a newer version than the app provides. In
            // that case the open state is cleared again, so a later open can be attempted.
            if (needVersion.compareTo(appVersion) > 0) {
                mOpenState.set(false);
                Logger.error(TAG, "open() failed, 当前App的of版本过低 配置版本:%s 当前版本：%s",
                        needVersion.getVersion(), appVersion.getVersion());
                return -4;
            }
        }

        // Both ids are stored before parsing, so they stay set even when open then fails with -2.
        mMaterialId = config.materialId;
        mPatternId = config.patternId;

        // 解析
        try {
            // A missing or unparsable file fails the open with -2 and clears the open state, as -4
            // does, because the methods that read skyInputConfig.items need the config.
            skyInputConfig = SkyEffectList.fromFile(mSessionWorkSpace.getSkyInputConfigFile());
        } catch (Exception e) {
            Logger.error(TAG, "open() failed, parse skyInputConfig failed.", e);
        }
        if (skyInputConfig == null) {
            mOpenState.set(false);
            return -2;
        }

        return 0;
    }

    /**
     * 移除指定特效
     *
     * @param timelineCtrl 时间线编辑接口
     * @param wrapper      待删除的特效wrapper
     * @return 传入的特效wrapper
     */
    public EffectWrapper removeEffect(final TimelineController timelineCtrl,
                                     final EffectWrapper wrapper) {
        // Only the first context with the wrapper's track id is removed, and the given wrapper is
        // returned whether or not any context matched. removeSkyInputConf finds its context by
        // scanning mEffectContextList, so it has to run before iterator.remove takes the context
        // out.
        synchronized (mEffectContextList) {
            // 所有特效删除
            Iterator<EffectContext> iterator = mEffectContextList.iterator();
            while (iterator.hasNext()) {
                EffectContext effectContext = iterator.next();
                if (!isEqual(effectContext.wrapper.getSkyEffectTrackId(), wrapper.getSkyEffectTrackId())) {
                    continue;
                }

                // 删除输入记录
                removeProEffectInputList(effectContext.wrapper.getEffectDir());

                // 删除 sky_input 配置
                removeSkyInputConf(effectContext.wrapper);
                // 删除轨道
                removeProTrack(timelineCtrl, effectContext.wrapper.getSkyInputNames()[0]);
                // 删除打包内容
                mSessionWorkSpace.removeEffectPacket(effectContext.wrapper.getEffectDir());

                // The list's own iterator removes the context while its lock is held, so the scan
                // stays valid.
                iterator.remove();
                break;
            }
            return wrapper;
        }
    }

    /**
     * 移除指定特效
     *
     * @param timelineCtrl 时间线编辑接口
     * @param wrappers     待删除的特效wrappers
     * @return 已经删除的特效
     */
    public List<EffectWrapper> removeEffects(final TimelineController timelineCtrl,
                                             final List<EffectWrapper> wrappers) {
        // Holds the wrappers that actually matched a context and were removed.
        List<EffectWrapper> deletedEffects = new ArrayList<>();

        synchronized (mEffectContextList) {
            // 所有特效删除
            for (EffectWrapper effectWrapper : wrappers) {
                // Each wrapper starts a fresh scan and goes through the same steps in the same
                // order as removeEffect. Wrappers that match nothing are left out, so the result
                // can be shorter than the input.
                Iterator<EffectContext> iterator = mEffectContextList.iterator();
                boolean isDeleted = false;
                while (iterator.hasNext()) {
                    EffectContext effectContext = iterator.next();
                    if (!isEqual(effectContext.wrapper.getSkyEffectTrackId(), effectWrapper.getSkyEffectTrackId())) {
                        continue;
                    }

                    // 删除输入记录
                    removeProEffectInputList(effectContext.wrapper.getEffectDir());

                    // 删除 sky_input 配置
                    removeSkyInputConf(effectContext.wrapper);
                    // 删除轨道
                    removeProTrack(timelineCtrl, effectContext.wrapper.getSkyInputNames()[0]);
                    // 删除打包内容
                    mSessionWorkSpace.removeEffectPacket(effectContext.wrapper.getEffectDir());

                    iterator.remove();

                    isDeleted = true;
                    break;
                }

                if (isDeleted) {
                    deletedEffects.add(effectWrapper);
                }
            }
            return deletedEffects;
        }
    }

    /**
     * The key is the effect's workspace directory, the same key addProEffectInputList stores
     * under.
     */
    public void removeProEffectInputList(String effectName) {
        if (!proEditInputBeanMap.isEmpty()) {
            proEditInputBeanMap.remove(effectName);
        }
    }

    public boolean removeProMaterialPkg() {
        // Only the direct entries of the cache directory are deleted. File.delete does not remove
        // a non-empty folder, and the method returns true in every case.
        File dirFile = VeServices.getInstance().getCache().getCacheDir();
        File[] cacheFiles = dirFile == null ? null : dirFile.listFiles();
        if (cacheFiles != null && cacheFiles.length > 0) {
            for (File cacheFile : cacheFiles) {
                if (null != cacheFile) {
                    if (cacheFile.exists()) {
                        cacheFile.delete();
                    }
                }
            }
        }
        return true;
    }

    public void removeProTrack(final TimelineController timelineCtrl, final String skyTrackId) {
        // An empty id is ignored. The lookup result is passed straight to removeTrack.
        if (!TextUtils.isEmpty(skyTrackId)) {
            SkyTimeline skyTimeline = timelineCtrl.getTimeline();
            SkyTrack track = skyTimeline.findTrackByName(skyTrackId);
            skyTimeline.removeTrack(track);
        }
    }

    /**
     * Moves the track of the effect being edited to the top of the timeline (the last track, which
     * is drawn over the others, as appendVideoTrack adds new pro tracks); false when the id is
     * empty or no track has that name.
     */
    public boolean moveProTrack(final TimelineController timelineCtrl, final String skyTrackId) {
        if (TextUtils.isEmpty(skyTrackId)) {
            return false;
        }
        SkyTimeline skyTimeline = timelineCtrl.getTimeline();
        SkyTrack track = skyTimeline.findTrackByName(skyTrackId);
        if (track == null) {
            return false;
        }
        // numberOfTracks() - 1 is the last position; the timeline's own result is returned.
        return skyTimeline.moveTrack(track, skyTimeline.numberOfTracks() - 1);
    }

    public void removeSkyInputConf(EffectWrapper wrapper) {
        // The context list is walked only to check that a context with this track id exists. The
        // removal itself works on skyInputConfig.items and returns after the first entry it
        // removes.
        for (EffectContext effectContext : mEffectContextList) {
            Logger.debug(TAG, "skyInput path:" + effectContext.wrapper.getSkyInputPath());
            Logger.debug(TAG, "skyInput sky_names:" + effectContext.wrapper.getSkyInputNames());


            if (!isEqual(effectContext.wrapper.getSkyEffectTrackId(), wrapper.getSkyEffectTrackId())) {
                continue;
            }

            // An entry matches first by a non-null input path and then, failing that, by track id. Entries
            // with an empty track id can only match by path. At most one entry is removed per
            // call.
            if (StringUtils2.isEmpty(skyInputConfig.items)) {
                // A null or empty items list gives nothing to remove for this context, so the scan
                // moves on.
                continue;
            }

            if (skyInputConfig.items.size() > 0) {
                Iterator<SkyEffectItem> it = skyInputConfig.items.iterator();
                while (it.hasNext()) {
                    SkyEffectItem item = it.next();
                    if (wrapper.getSkyInputPath() != null && Objects.equals(item.path, wrapper.getSkyInputPath())) {
                        it.remove();
                        return;
                    } else {
                        if (TextUtils.isEmpty(item.skyTrackId)) {
                            continue;
                        }

                        // 路径不匹配时使用track_id来判定
                        if (isEqual(item.skyTrackId, wrapper.getSkyEffectTrackId())) {
                            it.remove();
                            return;
                        }
                    }

                }
            }

        }
    }

    /**
     * 恢复工程化特效
     *
     * @param timeline 时间线控制
     * @return true success
     */
    public boolean restoreCustomEffect(final SkyTimeline timeline) {
        // The timeline size is captured once per session, as in addEffect, but here from the
        // SkyTimeline's own duration and size. It must be set before the ratio conversions below.
        if (mSkyTimelineInfo == null) {
            mSkyTimelineInfo = new SkyTimelineInfo();
            mSkyTimelineInfo.duration = (int) timeline.getDuration();
            mSkyTimelineInfo.width = timeline.getVideoParams().width;
            mSkyTimelineInfo.height = timeline.getVideoParams().height;
        }

        // 重新加载sky_input
        if (skyInputConfig == null || skyInputConfig.items == null) {
            // 解析
            try {
                // The file is read only when no list is loaded. A parse error is logged, and the
                // check after it turns a still-missing list into false.
                skyInputConfig = SkyEffectList.fromFile(mSessionWorkSpace.getSkyInputConfigFile());
            } catch (Exception e) {
                Logger.error(TAG, "restoreEffectContext() failed, parse skyInputConfig failed.", e);
            }
        }
        if (skyInputConfig == null || skyInputConfig.items == null) {
            Logger.error(TAG, "restoreEffectContext() failed, skyInputConfig is null.");
            return false;
        }

        // 重新加载customeffect
        String customEffectJson = FileUtils.readAsString(mSessionWorkSpace.getCustomEffectsConfigFile().getAbsolutePath());
        List<EffectItem> effectItems = null;
        // A missing, unreadable or empty custom effects file fails the restore before any context
        // is created.
        if (customEffectJson != null) {
            effectItems =
                    JsonUtils.parseJsonType(customEffectJson, new TypeToken<List<EffectItem>>() {
                    }.getType());
        }

        if (effectItems == null || effectItems.size() <= 0) {
            Logger.error(TAG, "restoreEffectContext() failed. failed to read customeffects.conf");
            return false;
        }


        // Each sky_input entry becomes one context. Entries without an effect id, a matching
        // effect item or a track of that name are skipped with a warning. A missing effect
        // directory, empty sky names or an empty track id throw and stop the remaining entries.
        for (SkyEffectItem skyEffectItem : skyInputConfig.items) {
            if (TextUtils.isEmpty(skyEffectItem.effectItemId)) {
                continue;
            }

            // 根据配置找到对应的特效
            EffectItem foundEffect = null;
            // The first effect item whose id matches is used.
            for (int i = 0; i < effectItems.size(); ++i) {
                EffectItem item = effectItems.get(i);
                if (TextUtils.equals(skyEffectItem.effectItemId, item.getEffId())) {
                    foundEffect = item;
                    break;
                }
            }

            if (foundEffect == null) {
                Logger.warn(TAG, "restoreEffectContext() 找不到id=" + skyEffectItem.effectItemId + "的特效");
                continue;
            }


            // 查找track
            SkyTrack foundTrack = timeline.findTrackByName(skyEffectItem.skyTrackId);
            if (foundTrack == null) {
                Logger.warn(TAG, "restoreEffectContext() 找不到id=" + skyEffectItem.skyTrackId + "的Track");
                continue;
            }

            EffectContext context = new EffectContext();
            // The config is rebuilt from the stored item and the saved ratio transforms, with no
            // input text. A transform array that fails to parse gives null, which passes through
            // the later conversions as null.
            context.config = convertToEffectConfig(
                    foundEffect,
                    generateEffectTransformInfo(skyEffectItem.outerParams),
                    generateEffectTransformInfo(skyEffectItem.innerParams),
                    null);

            // Wrapper 重建
            File effDir = mSessionWorkSpace.getEffectAbsolutePath(skyEffectItem.effectPath);
            // The saved effect path is relative to the workspace and is resolved to an absolute
            // directory before parsing.
            if (effDir == null || !effDir.exists()) {
                throw new RuntimeException("restoreEffectContext() 特效目录不存在");
            }

            context.wrapper = mEffectDataParser
                    .parse(
                            effDir.getAbsolutePath(),
                            (int) timeline.getDuration(),
                            timeline.getVideoParams().width,
                            timeline.getVideoParams().height);

            // The saved ratios are scaled with the timeline size captured at the top of this
            // method. Outer is marked type 0 and inner type 1.
            context.wrapper.setOuterTransformInfo(
                    convertTransformInfoFromRatio(false, context.config.outer));
            context.wrapper.setInnerTransformInfo(
                    convertTransformInfoFromRatio(true, context.config.inner));
            if (skyEffectItem.skyNames == null || skyEffectItem.skyNames.size() <= 0) {
                throw new RuntimeException("restoreEffectContext() skyNames不能为空");
            }

            // The names are copied in their stored order, so index 0 is still the track name that
            // transform updates and removal look up.
            String[] skyNames = new String[skyEffectItem.skyNames.size()];
            for (int i = 0; i < skyEffectItem.skyNames.size(); ++i) {
                skyNames[i] = skyEffectItem.skyNames.get(i);
            }
            context.wrapper.setSkyInputNames(skyNames);

            if (TextUtils.isEmpty(skyEffectItem.skyTrackId)) {
                throw new RuntimeException("restoreEffectContext() skyEffectTrackId不能为空");
            }
            context.wrapper.setSkyEffectTrackId(skyEffectItem.skyTrackId);

            // Nothing checks for a context that already has this track id, so each call appends
            // whatever the entries produce.
            mEffectContextList.add(context);
        }
        
        return true;
    }

    public boolean saveCustomEffect() {
        Logger.info(TAG, "saveCustomEffect() call.");

        // sky_input is written first and custom effects second. A null JSON skips that file, and
        // the first failed write returns false and leaves any later file unwritten.
        String skyInputJson = generateSaveSkyInputConf();
        if (skyInputJson != null) {
            if (!FileUtils.writeString(mSessionWorkSpace.getSkyInputConfigFile().getAbsolutePath(), skyInputJson)) {
                Logger.error(TAG, "saveCustomEffect() failed. can't save skyinput0.conf");
                return false;
            }
        }

        // An empty effect list gives null, so the existing custom effects file is left as it is.
        String customEffectJson = generateSaveCustomEffects(mEffectContextList);
        if (customEffectJson != null) {
            if (!FileUtils.writeString(mSessionWorkSpace.getCustomEffectsConfigFile().getAbsolutePath(), customEffectJson)) {
                Logger.error(TAG, "saveCustomEffect() failed. can't save customeffect.conf");
                return false;
            }
        }

        Logger.info(TAG, "saveCustomEffect() success.");
        return true;
    }

    public EffectConfig convertToEffectConfig(EffectItem item, EffectTransformInfo outerInfo, EffectTransformInfo innerInfo, String inputText) {
        if (item == null) {
            return null;
        }

        // An item with no inputs, or with a type not listed below, gets input type 0, cutout
        // status 0 and no input path.
        String inputPath = null;
        int inputType = 0;
        int status = 0;
        List<InputBean> inputBeans = item.getInputList();
        if (inputBeans != null && inputBeans.size() > 0) {
            InputBean inputBean = inputBeans.get(0);
            // Only the first input's type is used. A null type makes the string switch throw
            // NullPointerException.
            switch (inputBean.type) {
                case "segmentimage":
                case "headsegmentimage":
                case "catdogsegment":
                    // The segment types map to input type 1 with cutout status 1. Plain images get
                    // type 1 and leave status 0, so addEffect decides the cutout itself; video
                    // gets type 2.
                    inputType = 1;
                    status = 1;
                    inputPath = inputBean.path;
                    break;

                case "image":
                    inputType = 1;
                    inputPath = inputBean.path;
                    break;

                case "video":
                    inputType = 2;
                    inputPath = inputBean.path;
                    break;
            }
        }

        EffectConfig config = new EffectConfig.Builder()
                .setInputPath(inputPath)
                .setInputType(inputType)
                .setEffectItem(item)
                .setInnerTransformInfo(innerInfo)
                .setOuterTransformInfo(outerInfo)
                .setInputText(inputText)
                .setCutoutStatus(status)
                .build();
        return config;
    }

    /**
     * 生成待合成的特效的transform信息
     *
     * @param transformParams 特效的transform参数
     * @return transformParams生成的effectTransformInfo
     */
    public EffectTransformInfo generateEffectTransformInfo(float[] transformParams) {
        // Any exception from the constructor, such as an array it cannot use, gives null instead
        // of an exception.
        try {
            return new EffectTransformInfo(transformParams);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 导出参数
     */
    public ProEditExportParam exportPostParam() {
        // The minimum version is the highest filter version among the current effects, or 0.0.0
        // when there are none.
        ProEditExportParam ret = new ProEditExportParam();

        ret.setPatternId(mPatternId);
        ret.setMaterialId(mMaterialId);
        ret.setMinVersion(getRequiredOfVersion());

        return ret;
    }

    /**
     * 保存配置并打包, 导出完整信息
     */
    public ProEditExportParam exportSaveConfAndZip(final TimelineController timelineCtrl) {
        ProEditExportParam ret = exportPostParam();

        synchronized (mEffectContextList) {

            // The controller prepares its effects before anything is serialized. The lock is held
            // for the whole export, so contexts cannot be added or removed during it.
            timelineCtrl.prepareEffects();

            // This input JSON is only logged; nothing here writes it.
            String inputJson = generateProEffectInputListConf();
            Logger.debug(TAG, "exportSaveConf() inputJson-->" + inputJson);

            // 保存skycore对应的输入列表信息
            String skyInputJson = generateSaveSkyInputConf();
            Logger.debug(TAG, "exportSaveConf() skyInputJson-->" + skyInputJson);
            // Each file's parent directory is created first. A failed write is logged and the
            // export continues.
            if (skyInputJson != null) {
                File saveFile = mSessionWorkSpace.getSkyInputConfigFile();
                FileUtils.ensureDirExists(saveFile.getParentFile());
                if (!FileUtils.writeString(saveFile.getAbsolutePath(), skyInputJson)) {
                    Logger.error(TAG, "exportSaveConf() failed to save skyinput0.conf. ");
                }
            }

            // 保存自定义特效配置
            String editEffectJson = generateSaveCustomEffects(mEffectContextList);
            Logger.debug(TAG, "exportSaveConf() skyInputJson-->" + editEffectJson);
            if (editEffectJson != null) {
                File saveFile = mSessionWorkSpace.getCustomEffectsConfigFile();
                FileUtils.ensureDirExists(saveFile.getParentFile());
                if (!FileUtils.writeString(saveFile.getAbsolutePath(), editEffectJson)) {
                    Logger.error(TAG, "exportSaveConf() failed to save custom_effects.conf. ");
                }
            }

            // 保存时间线
            String saveResult = timelineCtrl.getTimeline().saveToJson(timelineCtrl.getInputResPath());
            // The timeline is serialized relative to the controller's input resource path. A null
            // result skips the file.
            if (saveResult != null) {
                File saveFile = mSessionWorkSpace.getSkyTimelineJsonFile();
                FileUtils.ensureDirExists(saveFile.getParentFile());
                if (!FileUtils.writeString(saveFile.getAbsolutePath(), saveResult)) {
                    Logger.error(TAG, "exportSaveConf() failed to save timeline0.sky. ");
                }
            }

            // The zip is made last, so it includes the files written above. The path is null if
            // zipping failed.
            ret.setProMaterialLocalPath(zipProMaterialPkg());

            return ret;
        }
    }

    public String zipProMaterialPkg() {
        File workDir = mSessionWorkSpace.getRootDir();
        File dirFile = VeServices.getInstance().getCache().getCacheDir();
        // The zip goes into the shared cache directory and is named with the current millisecond
        // time, so each export creates a new file.
        File cacheFile = new File(dirFile, "effect_" + System.currentTimeMillis() + ".zip");

        boolean zipResult = false;
        try {
            // The workspace contents are zipped without a root folder entry. Any exception is
            // printed and yields a null path.
            ZipUtilNoRootDir.INSTANCE.zipFolder(workDir.getAbsolutePath(), cacheFile.getAbsolutePath());
            zipResult = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (zipResult) {
            return cacheFile.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * 将绝对值转换成比例
     */
    private void convertTransformInfoToRatio(EffectWrapper.TransformInfo transformInfo, EffectTransformInfo data) {
        // This variant writes into an existing object. A null source leaves the target unchanged.
        if (transformInfo == null) {
            return;
        }
        // Position becomes a fraction of the captured timeline size; rotation and scale are copied
        // unchanged.
        data.x = transformInfo.getX() / mSkyTimelineInfo.width;
        data.y = transformInfo.getY() / mSkyTimelineInfo.height;

        data.rotate = transformInfo.getRotate();
        data.scale = transformInfo.getScale();
    }

    /**
     * 将绝对值转换成比例, 返回新的比例数据
     *
     * @param transformInfo 绝对数值
     * @return 比例数据, 输入为空时返回空
     */
    private EffectTransformInfo convertTransformInfoToRatio(EffectWrapper.TransformInfo transformInfo) {
        // A null source gives null, which addEffect then stores as the config's transform.
        if (transformInfo == null) {
            return null;
        }
        EffectTransformInfo data = new EffectTransformInfo();
        data.x = transformInfo.getX() / mSkyTimelineInfo.width;
        data.y = transformInfo.getY() / mSkyTimelineInfo.height;

        data.rotate = transformInfo.getRotate();
        data.scale = transformInfo.getScale();
        return data;
    }

    /**
     * 将比例根据当前大小进行缩放，得到绝对坐标
     *
     * @param innerParent 是否是inner 对象
     * @param data        比例数值
     * @return 转换为绝对大小后的数据
     */
    private EffectWrapper.TransformInfo convertTransformInfoFromRatio(boolean innerParent, EffectTransformInfo data) {
        if (data == null) {
            return null;
        }
        EffectWrapper.TransformInfo transformInfo = new EffectWrapper.TransformInfo();

        // This is the inverse of the ratio conversion: 0.25 on a 720-wide timeline becomes 180.
        transformInfo.setX(data.x * mSkyTimelineInfo.width);
        transformInfo.setY(data.y * mSkyTimelineInfo.height);

        transformInfo.setRotate(data.rotate);
        transformInfo.setScale(data.scale);

        // The type marks the transform as inner (1) or outer (0).
        transformInfo.setType(innerParent ? 1 : 0);
        return transformInfo;
    }

    /**
     * 添加工程化的Input
     */
    public LinkedHashMap<String, List<InputBean>> addProEffectInputList(String effectName, List<InputBean> tempVideoList) {
        // An empty name or an empty list is ignored. Otherwise the name's entry is set or
        // replaced, and the whole map is returned.
        if (!(TextUtils.isEmpty(effectName) || StringUtils2.isEmpty(tempVideoList))) {
            proEditInputBeanMap.put(effectName, tempVideoList);
        }

        return proEditInputBeanMap;
    }

    /**
     * 修改到合适的尺寸
     *
     * @param inputWidth  实际输入的宽
     * @param inputHeight 实际输入的高
     * @return 修改后的文件，如果需要修改的话，如果不需要修改，等于输入
     */
    private String fitSegmentSize(File file, int inputWidth, int inputHeight) {
        // The output sits next to the source with a .fitsize suffix. An old output is deleted
        // first, and if that fails the source path is returned unchanged.
        String outputPath = file.getAbsolutePath() + ".fitsize";
        File fittedSegmentImage = new File(outputPath);

        if (fittedSegmentImage.exists()) {
            if (!fittedSegmentImage.delete()) {
                return file.getAbsolutePath();
            }
        }

        try {
            try (FileOutputStream outputStream = new FileOutputStream(fittedSegmentImage)) {
                // The image is decoded near the target size and drawn centred on a transparent
                // canvas of exactly that size, scaled by the smaller ratio. For example, a
                // 1000x1000 image into 720x1280 uses scale 0.72, giving a 720x720 rectangle at
                // offset (0, 280).
                Bitmap originBitmap = BitmapUtil.decodeSampledBitmap(file, inputWidth, inputHeight);
                Bitmap bitmap = Bitmap.createBitmap(inputWidth, inputHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                float scale = Math.min(
                        bitmap.getWidth() * 1.0f / originBitmap.getWidth(),
                        bitmap.getHeight() * 1.0f / originBitmap.getHeight());
                Rect src = new Rect(0, 0, originBitmap.getWidth(), originBitmap.getHeight());
                Rect dst = new Rect(0, 0,
                        (int) (originBitmap.getWidth() * scale),
                        (int) (originBitmap.getHeight() * scale));
                dst.offsetTo(
                        bitmap.getWidth() / 2 - dst.width() / 2,
                        bitmap.getHeight() / 2 - dst.height() / 2);

                canvas.drawBitmap(originBitmap, src, dst, null);

                // PNG keeps the transparency of the cutout and of the empty margins.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }

            // On success the fitted file's path is returned. Any Throwable falls through to
            // returning the unfitted source path.
            return outputPath;
        } catch (Throwable e) {
        }

        return file.getAbsolutePath();
    }


    /**
     * Only two Integers or two Strings can be equal. Mixed types, or any null, give false.
     */
    private static boolean isEqual(Object object1, Object object2) {
        if (object1 instanceof Integer && object2 instanceof Integer) {
            return ((Integer) object1).intValue() == ((Integer) object2).intValue();
        } else if (object1 instanceof String && object2 instanceof String) {
            return object1.equals(object2);
        } else {
            return false;
        }
    }

    /**
     * 处理抠图数据
     */
    private void processMaskSegment(String inputPath, String effectDir, InputBean bean) {
        // Mask handling needs an input file, an effect directory and an input bean; otherwise it
        // logs and returns.
        if (inputPath == null || effectDir == null || bean == null) {
            Logger.error(TAG, "processMaskSegment inputPath == null or effectDir == null or inputBean == null");
            return;
        }

        // A sky name takes precedence over a hair name. The type chosen here also keys the cache
        // file, and with neither name set nothing is done.
        String segmentType = null;
        if (!TextUtils.isEmpty(bean.sky)) {
            segmentType = "mask_sky";
        } else if (!TextUtils.isEmpty(bean.hair)) {
            segmentType = "mask_hair";
        }

        if (segmentType == null) {
            return;
        }

        File sourceFile = new File(inputPath);
        if (!sourceFile.exists()) {
            Logger.error(TAG, "processMaskSegment " + inputPath + " is not exists");
            return;
        }

        File effectDirFile = new File(effectDir);
        if (!effectDirFile.exists() || !effectDirFile.isDirectory()) {
            Logger.error(TAG, "processMaskSegment " + effectDir + " is not exists or is not directory");
            return;
        }

        // 处理逻辑
        File cacheFile = mSessionWorkSpace.getSegmentCacheFile(segmentType, sourceFile);
        Bitmap inputBitmap = null;
        // The image is decoded only when no cached mask exists. It is sampled to about the screen
        // size.
        if (!cacheFile.exists()) {
            DisplayMetrics dm = RuntimeInfo.getAppContext().getResources().getDisplayMetrics();
            inputBitmap = BitmapUtil.decodeSampledBitmap(sourceFile, dm.widthPixels, dm.heightPixels);
        }

        ImageProcessor imageProcessor = VeServices.getInstance().getVenus();

        Bitmap maskBitmap = null;
        // A cached mask skips the image processor entirely. A failed fetch leaves maskBitmap null,
        // so nothing new is cached.
        if (!TextUtils.isEmpty(bean.sky) && !cacheFile.exists()) {
            maskBitmap = imageProcessor.fetchSky(inputBitmap);
            if (maskBitmap == null) {
                Log.d(TAG, "processMaskSegment fetchSky failed!");
            }
        } else if (!TextUtils.isEmpty(bean.hair) && !cacheFile.exists()) {
            maskBitmap = imageProcessor.fetchHair(inputBitmap);
            if (maskBitmap == null) {
                Log.d(TAG, "processMaskSegment fetchHair failed!");
            }
        } else if (!TextUtils.isEmpty(bean.clothes) && !cacheFile.exists()) {
            maskBitmap = imageProcessor.fetchClothes(inputBitmap);
            if (maskBitmap == null) {
                Log.d(TAG, "processMaskSegment fetchHair failed!");
            }
        }

        // A new mask is written to the cache as a lossless PNG. A failed write is only printed.
        if (maskBitmap != null) {
            try (FileOutputStream outputStream = new FileOutputStream(cacheFile)) {
                maskBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Whether freshly made or cached, the mask is copied into the effect directory under the
        // input's sky name, or its hair name when the sky name is empty.
        if (cacheFile.exists()) {
            String replaceWithName = bean.sky;
            if (TextUtils.isEmpty(replaceWithName)) {
                replaceWithName = bean.hair;
            }

            try {
                FileCopyUtil.copyFile(cacheFile, new File(effectDirFile, replaceWithName));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 处理分割
     */
    private String processSegment(String inputPath, InputBean inputBean) {
        // Every failure returns the original input path, so the caller falls back to the raw
        // input.
        if (inputPath == null || inputBean == null) {
            Logger.error(TAG, "processSegment inputPath == null or effectDir == null or inputBean == null");
            return inputPath;
        }

        File sourceFile = new File(inputPath);
        if (!sourceFile.exists()) {
            Logger.error(TAG, "processSegment " + inputPath + " is not exists");
            return inputPath;
        }

        // 查找缓存路径
        File cacheFile = mSessionWorkSpace.getSegmentCacheFile(inputBean.type, sourceFile);
        // A cached cutout for this type and source file skips segmentation but is still fitted to
        // the input's size.
        if (cacheFile.exists()) {
            return fitSegmentSize(cacheFile, inputBean.width, inputBean.height);
        }

        // 处理逻辑
        DisplayMetrics dm = RuntimeInfo.getAppContext().getResources().getDisplayMetrics();
        // The image is decoded and sampled to about the screen size before segmentation.
        Bitmap inputBitmap = BitmapUtil.decodeSampledBitmap(sourceFile, dm.widthPixels, dm.heightPixels);
        if (inputBitmap == null) {
            Logger.error(TAG, "processSegment decodeBitmap failed." + inputPath);
            return inputPath;
        }

        ImageProcessor imageProcessor = VeServices.getInstance().getVenus();

        Bitmap segmentBitmap;
        // Types are compared here ignoring case, and any type other than the two named ones uses
        // background removal.
        if ("headsegmentimage".equalsIgnoreCase(inputBean.type)) {
            segmentBitmap = imageProcessor.fetchHead(inputBitmap);
            if (segmentBitmap == null) {
                Logger.error(TAG, "processSegment fetchHead failed." + inputPath);
                return inputPath;
            }
        } else if ("catdogsegment".equalsIgnoreCase(inputBean.type)) {
            segmentBitmap = imageProcessor.fetchCatDogMask(inputBitmap, true);
            if (segmentBitmap == null) {
                Logger.error(TAG, "processSegment fetchCatDogMask failed." + inputPath);
                return inputPath;
            }
        } else {// 默认为segmentimage
            segmentBitmap = imageProcessor.removeBackground(inputBitmap);
            if (segmentBitmap == null) {
                Logger.error(TAG, "processSegment removeBackground failed." + inputPath);
                return inputPath;
            }
        }

        // 保存缓存图片
        try (FileOutputStream outputStream = new FileOutputStream(cacheFile)) {
            // The cutout is cached as PNG before fitting, so later calls for the same file and
            // type reuse it.
            segmentBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return inputPath;
        }

        // 修改到合适的大小返回图片
        return fitSegmentSize(cacheFile, inputBean.width, inputBean.height);
    }

    /**
     * 时间线相关信息封装
     */
    public static class SkyTimelineInfo {

        /**
         * 时间线文件
         */
        public File file;

        /**
         * 时间线时长
         */
        public int duration;

        /**
         * 时间线宽度
         */
        public int width;

        /**
         * 时间线高度
         */
        public int height;
    }

    /**
     * 添加特效需要的参数
     */
    public static class AddEffectParams {

        /**
         * The caller's original config. The rebuilt config is kept in context.config.
         */
        public EffectConfig config;

        public EffectContext context;

        public TimelineController timelineSession;

        /**
         * addEffect always overwrites this with the config's input type. Non-zero builds an input
         * clip with user input; 0 builds a gap clip.
         */
        public int skyInputResType = 1;

        /**
         * Only ProEditSession creates these, once per addEffect call.
         */
        private AddEffectParams() {
        }
    }
}
