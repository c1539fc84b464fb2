/*
 * Exposes one template-making session to the UI through LiveData fields, and bindSession must run
 * first because many methods read session without a null check. Effects are added through the
 * session's async observables, handed to newCall with a callback that publishes the result to
 * addedEffect or effectList and then clears loading. reloadEffect removes an effect and publishes
 * effectReady when removal reports true. Loading is raised only when an effect needs segmentation,
 * judged from its first input. The remaining helpers read ids, counts, files and report parameters
 * from the session.
 */
package com.dralavo.templatemaker.ui;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.ai.fly.common.mvvm.SingleLiveEvent;
import com.ai.fly.login.LoginService;
import com.dralavo.arch.viewmodel.BaseViewModel;
import com.dralavo.arch.viewmodel.Result2;
import app.log.Logger;
import com.dralavo.templatemaker.TemplateSession;
import com.dralavo.templatemaker.TemplateSessionManager;
import com.dralavo.templatemaker.bean.EffectConfig;
import com.dralavo.templatemaker.bean.EffectContext;
import com.dralavo.templatemaker.bean.EffectItem;
import com.dralavo.templatemaker.bean.EffectWrapper;
import com.dralavo.templatemaker.post.bean.CustomTmpPostParam;
import com.dralavo.templatemaker.ui.util.RequiredFeatures;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.yy.bi.videoeditor.mediapicker.MusicBean;
import com.yy.bi.videoeditor.pojo.InputBean;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import tv.athena.core.axis.Axis;

public class TemplateMakerViewModel extends BaseViewModel {
    public final MutableLiveData<EffectItem> selectedEffect = new MutableLiveData<>();
    public final MutableLiveData<List<EffectContext>> effectList = new MutableLiveData<>();
    public final MutableLiveData<EffectContext> addedEffect = new MutableLiveData<>();
    public final MutableLiveData<EffectContext> effectReady = new MutableLiveData<>();
    public final MutableLiveData<EffectItem> selectedItem = new MutableLiveData<>();
    public final MutableLiveData<MusicBean> music = new MutableLiveData<>();
    public final MutableLiveData<Pair<File, Integer>> exportResult = new MutableLiveData<>();
    public final MutableLiveData<Pair<File, Integer>> coverResult = new MutableLiveData<>();
    public final MutableLiveData<Pair<String, Integer>> progressInfo = new MutableLiveData<>();
    public final MutableLiveData<Integer> effectCount = new MutableLiveData<>();
    public final MutableLiveData<Boolean> playing = new MutableLiveData<>();
    public final MutableLiveData<Boolean> progressVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public final SingleLiveEvent<Boolean> toastEvent = new SingleLiveEvent<>();
    public final MutableLiveData<Boolean> vipRequired = new MutableLiveData<>();

    /**
     * Needed by addEffect and addInitEffects; while it is null, both return without adding
     * anything.
     */
    public PlayerFilterSessionWrapper playerSession;
    /**
     * Assigned by bindSession and null if the manager has no session for the id.
     */
    public TemplateSession session;

    /**
     * A missing LoginService is treated as non-member, so the method then returns true.
     */
    public boolean isNonMember() {
        LoginService loginService = Axis.Companion.getService(LoginService.class);
        if (loginService != null) {
            return !loginService.isMember();
        }
        return true;
    }

    public void reloadEffect(int filterId) {
        // The context is looked up before removal because the callback still needs it once the
        // effect is gone.
        final EffectContext ctx = session.findContextByEffectId(filterId);
        if (ctx == null) {
            Logger.info("TemplateMakerViewModel", "找不到关联的特效上下文 %d", filterId);
            return;
        }
        // effectReady receives the captured context only when the removal result is Boolean true.
        newCall(
                session.removeEffectAsync(filterId),
                result -> onFaceCheckResult(ctx, result));
    }

    /**
     * 有参照文件时以其设置会话的输出文件，否则重置输出文件，然后返回当前输出文件。
     */
    public File resolveOutputFile(File reference) {
        if (reference != null) {
            session.setOutputFile(reference);
        } else {
            session.release();
        }
        return session.getOutputFile();
    }

    public void setPlayerSession(PlayerFilterSessionWrapper session) {
        playerSession = session;
    }

    public void showProgress() {
        progressVisible.setValue(true);
    }

    public void hideProgress() {
        progressVisible.setValue(false);
    }

    public void updateEffectWrapper(EffectWrapper wrapper) {
        // No callback is passed, so nothing here reacts to the transform's result or error.
        newCall(session.updateTransformAsync(wrapper), null);
    }

    public void addEffect(EffectConfig config) {
        if (playerSession == null) {
            Logger.info("TemplateMakerViewModel", "addEffect PlayerFilterSessionWrapper=null 当前没有关联的播放会话");
            return;
        }
        // Only segmentation effects raise loading; onAddEffectResult clears it on every result, so
        // clearing it for other effects is harmless.
        if (needsSegmentation(config)) {
            loading.setValue(true);
        }
        newCall(
                session.addEffectAsync(playerSession, config),
                result -> onAddEffectResult(result));
    }

    public void addInitEffects() {
        if (playerSession == null) {
            return;
        }
        List<EffectConfig> configs = getEffectConfigs();
        // One segmentation config is enough to show loading for the whole batch.
        if (anyNeedsSegmentation(configs)) {
            loading.setValue(true);
        }
        List<Observable<EffectContext>> observables = new ArrayList<>();
        for (EffectConfig config : configs) {
            observables.add(session.addEffectAsync(playerSession, config));
        }
        // concat subscribes to each add in list order, one after another, and toList emits one
        // list only after all of them complete. Any single failure ends the chain, so no partial
        // list is emitted.
        newCall(
                Observable.concat(observables).toList(),
                result -> onAddInitEffectsResult(result));
    }

    /**
     * Returns false when the manager has no session for this id; callers should stop before any
     * session-reading method.
     */
    public boolean bindSession(int sessionId) {
        session = Axis.Companion.getService(TemplateSessionManager.class).getSession(sessionId);
        return session != null;
    }

    public CustomTmpPostParam getPostParam(String description) {
        return session.buildPostParam(description);
    }

    public File getCacheFile() {
        return session.getOutputFile();
    }

    public File getOutputDir() {
        return session.getBgVideoFile();
    }

    public TemplateSession.BgVideoInfo getVideoInfo() {
        return session.getBgVideoInfo();
    }

    public EffectContext getEffectContext(int filterId) {
        return session.findContextByEffectId(filterId);
    }

    public HashMap<String, String> getEffectIdParams() {
        HashMap<String, String> params = new HashMap<>();
        // effIds carries whatever single string the session builds from its item ids.
        params.put("effIds", session.getItemIds());
        return params;
    }

    public File getTempFile() {
        return session.getExportFile();
    }

    public HashMap<String, String> buildReportParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        MusicBean musicBean = music.getValue();
        // With no music, or local music (isLocalMusic == 1), musicId is 0; only non-local tracks
        // report their own id.
        if (musicBean != null && musicBean.isLocalMusic != 1) {
            params.put("musicId", String.valueOf(musicBean.musicId));
        } else {
            params.put("musicId", "0");
        }

        // musicId is filled before this check, so an unbound session still yields a map holding
        // only musicId.
        if (session == null) {
            return params;
        }

        TemplateSession.BgVideoInfo videoInfo = session.getBgVideoInfo();
        if (videoInfo == null) {
            params.put("videoId", "0");
        } else {
            params.put("videoId", String.valueOf(videoInfo.bgVideoId));
        }
        params.put("inputCount", String.valueOf(session.countNonZeroInputs()));
        params.put("effectCount", String.valueOf(session.getContextCount()));

        // Example: patternId 12 reports from=same, while 0 or a negative value reports normal.
        if (session.getPatternId() > 0) {
            params.put("from", "same");
        } else {
            params.put("from", "normal");
        }
        return params;
    }

    @Nullable
    public InputBean getFirstInput(EffectItem item) {
        if (item == null) {
            return null;
        }
        List<InputBean> inputList = item.getInputList();
        if (inputList != null && inputList.size() > 0) {
            return inputList.get(0);
        }
        return null;
    }

    public int getInputCount() {
        return session.countVideoInputs();
    }

    public List<EffectConfig> getEffectConfigs() {
        return session.getConfigs();
    }

    public int getDurationLimit() {
        return session.getMaxBitrate();
    }

    public EffectContext getLastEffect() {
        return session.findLastMediaContext();
    }

    public int getEffectCount() {
        return session.getContextCount();
    }

    @NotNull
    public Set<String> getEffectIds() {
        Set<String> set = new HashSet<>();
        List<EffectContext> effectContextList = this.session.getContexts();
        if (effectContextList != null && effectContextList.size() > 0) {
            for (EffectContext ctx : effectContextList) {
                try {
                    EffectConfig config = ctx.config;
                    EffectItem item = config.item;
                    // Only the first InputBean from component6 is passed to RequiredFeatures.
                    List<InputBean> inputList = item.component6();
                    if (inputList != null && inputList.size() > 0) {
                        HashSet<String> requiredFeatures = RequiredFeatures.getRequiredFeatures(inputList.get(0), null);
                        if (requiredFeatures != null && requiredFeatures.size() > 0) {
                            set.addAll(requiredFeatures);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return set;
    }

    public int getSameSourceCount() {
        return session.countImageInputs();
    }

    /**
     * True only when the first input's type is one of four media kinds. The match here is
     * case-sensitive, unlike needsSegmentation.
     */
    public boolean isMediaInput(EffectItem item) {
        if (item == null || item.getInputList() == null || item.getInputList().size() <= 0) {
            return false;
        } else {
            InputBean inputBean = item.getInputList().get(0);
            return "image".equals(inputBean.type)
                    || "segmentimage".equals(inputBean.type)
                    || "headsegmentimage".equals(inputBean.type)
                    || "video".equals(inputBean.type);
        }
    }

    public boolean isPlaying() {
        // An unset value counts as not playing, which avoids unboxing a null Boolean.
        Boolean p = playing.getValue();
        return p != null && p;
    }

    /**
     * A null or empty list returns false; otherwise the loop stops at the first config that needs
     * segmentation.
     */
    public final boolean anyNeedsSegmentation(List<EffectConfig> configs) {
        if (configs == null || configs.isEmpty()) {
            return false;
        }
        for (EffectConfig config : configs) {
            if (needsSegmentation(config)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first input is checked. It is true for segmentimage or headsegmentimage (case
     * ignored), or when sky or hair is non-empty. Example: type image with sky set returns true;
     * type video with empty sky and hair returns false.
     */
    public final boolean needsSegmentation(EffectConfig config) {
        if (config == null) return false;

        EffectItem item = config.item;
        if (item == null) return false;

        if (item.getInputList() != null && !config.item.getInputList().isEmpty() ) {
            InputBean inputBean = config.item.getInputList().get(0);
            if ("segmentimage".equalsIgnoreCase(inputBean.type)) {
                return true;
            } else if ("headsegmentimage".equalsIgnoreCase(inputBean.type)) {
                return true;
            } else if (!TextUtils.isEmpty(inputBean.sky)) {
                return true;
            } else if (!TextUtils.isEmpty(inputBean.hair)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private void onAddInitEffectsResult(Result2 result) {
        Object value = result.value;
        if (value != null) {
            effectList.setValue((List<EffectContext>) value);
        } else {
            Throwable error = result.error;
            if (error != null) {
                Logger.error("TemplateMakerViewModel", "addInitEffects fail", error);
            }
        }
        loading.setValue(false);
    }

    /**
     * Same shape as the batch callback, but it publishes one context to addedEffect.
     */
    private void onAddEffectResult(Result2 result) {
        Object value = result.value;
        if (value != null) {
            addedEffect.setValue((EffectContext) value);
        } else {
            Throwable error = result.error;
            if (error != null) {
                Logger.error("TemplateMakerViewModel", "addEffect fail", error);
            }
        }
        loading.setValue(false);
    }

    /**
     * false, null or an error leaves effectReady unchanged.
     */
    private void onFaceCheckResult(EffectContext ctx, Result2 result) {
        Object value = result.value;
        if (value != null && (Boolean) value) {
            effectReady.setValue(ctx);
        }
    }
}
