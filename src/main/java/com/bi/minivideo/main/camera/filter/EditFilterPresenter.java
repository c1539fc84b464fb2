/*
 * Applies effect filters to the editing player's filter chain and mirrors them into the edit
 * draft. applyFilter and setBlendProgress lead to applyEffectBlend, which records paths, blend
 * ratio and flag, then, while holding the session's lock, removes the filter at zero intensity or
 * adds it once and pushes the shared config map. Without a session, applyFilter keeps the item
 * pending, and the constructor replays it. saveConfigAsync writes the results to EditPrivate on a
 * task-executor thread.
 */
package com.bi.minivideo.main.camera.filter;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.opt.EditPrivate;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.zalsaza.gpuimagefilter.utils.FilterConstants;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.Map;

import app.log.Logger;
import player.PlayerHost;

public class EditFilterPresenter extends VideoFilterPresenter<PlayerFilterSessionWrapper> {
    public EditPrivate mEditConfig;
    /**
     * Stays invalid until the first non-zero intensity adds a filter, and is reset to invalid when
     * intensity drops to zero; applyEffectBlend copies it into EditPrivate.
     */
    public int mFilterId = FilterConstants.INVALID_FILTER_ID;
    public PlayerHost mHost;
    public PlayerFilterSessionWrapper mPlayerFilter;
    /**
     * Reused for every update: key 0x1 carries the path pair, 0x20 the blend ratio, 0x40 the flag,
     * and 0x2 the string tag map.
     */
    public Map<Integer, Object> mFilterMap = new ArrayMap<>();

    public EditFilterPresenter(VideoFilterLayout view, PlayerHost host) {
        super(view);
        mHost = host;
        mEditConfig = host.getPlayer().getEditPrivate();
        mPlayerFilter = obtainPlayerFilter();
        // Runs last because applyFilter needs mEditConfig and mPlayerFilter already assigned.
        applyPendingLuts();
    }

    @Override
    public float getRatio() {
        return maxRatio;
    }



    @Override
    public void switchFilter(LocalEffectItem fromFilter, LocalEffectItem toFilter) {

        applyFilter(fromFilter);
        MLog.info("EditFilterPresenter", "directFilterSetLutsFrontOrBack Filter: %s", fromFilter);

    }

    @Override
    public void applyFilter(LocalEffectItem filter) {
        final LocalEffectItem currentFilter = getCurrentFilter();

        // Skips when a filter is current and either it has no info or both share an id; for
        // example, current id 5 and new id 5 return here, while a current filter without info
        // blocks any new one.
        if (null != currentFilter
                && (null == currentFilter.info
                || (filter.info != null && currentFilter.info.id == filter.info.id))) {
            return;
        }

        if (mPlayerFilter != null) {
            // Applies the single path at blend ratio 1 with the flag false, then records the
            // selection and saves.
            applyEffectBlend(filter.effectPath, null, 1, false);
            selectFilter(filter);

            if (mEditConfig != null && filter.info != null) {
                mEditConfig.effectName = filter.info.name;
            }
            saveConfigAsync();
            pendingItem = null;
            MLog.info("EditFilterPresenter", "directSetLuts Filter: %s", filter.info != null ? filter.info.name : null);
        } else {
            // With no session yet, the request and its values are kept so that applyPendingLuts or
            // a later blend call can replay them.
            pendingItem = filter;
            pathPair[0] = filter.effectPath;
            pathPair[1] = null;
            blendRatio = 1;
            recentlyChanged = false;
        }

    }

    @Override
    public void applyEffectBlend(String path1, String path2, float blendRatio, boolean likelyLuts) {
        MLog.info("EditFilterPresenter", "setLuts leftPath=%s, rightPath=%s", path1, path2);
        pathPair[0] = path1;
        pathPair[1] = path2;
        this.blendRatio = blendRatio;
        this.recentlyChanged = likelyLuts;
        if (mPlayerFilter == null) {
            Logger.e("EditFilterPresenter", "setLuts error null == mPlayerFilterSessionWrapper", "");
            return;
        }

        // Locks on the session object so that removing, adding and updating the filter do not
        // interleave with other code holding the same lock.
        synchronized (mPlayerFilter) {
            // Zero intensity removes the filter instead of updating it; resetting the id makes the
            // next non-zero intensity add a fresh one.
            if (maxRatio == 0) {
                if (mFilterId != FilterConstants.INVALID_FILTER_ID) {
                    mPlayerFilter.removeFilter(mFilterId);
                    mFilterId = FilterConstants.INVALID_FILTER_ID;
                }

                if (mEditConfig != null) {
                    mEditConfig.mEditFilterId = mFilterId;
                }
            } else {
                if (mFilterId == FilterConstants.INVALID_FILTER_ID) {
                    mFilterId = mPlayerFilter.addFilter(10, "-1");
                    if (mEditConfig != null) {
                        mEditConfig.mEditFilterId = mFilterId;
                    }
                }

                // The whole map is sent on each update, with intensity carried in the tag map
                // under 0:Intensity.
                stringTags.put("0:Intensity", maxRatio);
                mFilterMap.put(0x1, pathPair);
                mFilterMap.put(0x20, blendRatio);
                mFilterMap.put(0x40, recentlyChanged);
                mFilterMap.put(0x2, stringTags);
                MLog.debug("EditFilterPresenter", "mFilterId=%d, mFilterMap=%s", mFilterId, mFilterMap);
                mPlayerFilter.updateFilterConfig(mFilterId, mFilterMap);
            }
        }
    }

    public PlayerFilterSessionWrapper obtainPlayerFilter() {
        return mHost != null && mHost.getVideoPlayer() != null ? mHost.getVideoPlayer().getFilterChain() : null;
    }

    @Override
    public void onTransitionEnd() {
        mHost.getPlayer().setTransitionEnd(true);
    }

    public final void applyPendingLuts() {
        if (pendingItem != null) {
            applyFilter(pendingItem);
        }
    }

    private void saveFilterConfig() {
        // Runs on a task thread; needs mEditConfig non-null and saves nothing without a player filter.
        if (mPlayerFilter == null) {
            return;
        }
        String config = mPlayerFilter.getFilterConfig();
        // Saves only when the session returns a non-empty config, and then also records the
        // intensity and marks the player's filter as changed.
        if (!TextUtils.isEmpty(config)) {
            mEditConfig.mEffectConfigJson = config;
            mEditConfig.filterIntensity = maxRatio;
            MLog.debug("EditFilterPresenter", "Save Filter Config mFilterId=%s, Config:%s ", mFilterId, config);
            mHost.getPlayer().setFilterChanged(true);
        }
    }

    public void setFilterId(int filterId) {
        mFilterId = filterId;
    }

    @Override
    public void setBlendProgress(float progress) {
        // The equality check runs before clamping, so 1.3 with maxRatio 1 passes, is clamped to 1
        // and reapplied, while 0.4 with maxRatio 0.4 returns at once.
        if (maxRatio == progress) {
            return;
        }

        if (progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }

        maxRatio = progress;
        applyEffectBlend(pathPair[0], pathPair[1], blendRatio, recentlyChanged);
        saveConfigAsync();
    }

    public void restoreIntensity(float filterIntensity) {
        // Only sets the field; nothing is applied or saved until the next applyEffectBlend.
        this.maxRatio = filterIntensity;
    }

    @Override
    public void updateProgress(float progress) {

        // Only the end points commit: 1 keeps the source name and 0 keeps the target name, and
        // each stores blendRatio and saves; values in between only reach the map.
        if (progress == 1) {
            //更新源通道的滤镜名
            if (mEditConfig != null) {
                mEditConfig.effectName = fromFilterName;
            }
            this.blendRatio = progress;
            saveConfigAsync();
        } else if (progress == 0) {
            //更新目标通道的滤镜名
            if (mEditConfig != null) {
                mEditConfig.effectName = toFilterName;
            }
            this.blendRatio = progress;
            saveConfigAsync();
        }

        mFilterMap.put(0x20, progress);
        // Without a player filter there is nothing to update, as in applyEffectBlend.
        if (mPlayerFilter != null) {
            mPlayerFilter.updateFilterConfig(mFilterId, mFilterMap);
        }
    }

    public final void saveConfigAsync() {
        YYTaskExecutor.execute(this::saveFilterConfig);
    }

}
