/*
 * Drives swipe-based switching through a list of effect items shown on a VideoFilterLayout,
 * leaving rendering to subclasses through the abstract blend, progress and apply hooks. Items
 * arrive asynchronously from the FilterModel singleton into filterItems, and every read or rewrite
 * of that list locks on the list itself. A drag on the layout picks a wrap-around neighbour index
 * and blends the current and target effect paths by the drag offset. A switch or fling then posts
 * animation runnables on the Handler that step progress every 50 ms. A finished forward run
 * commits nextIndex as the selection and hides the label two seconds later; destroy must be the
 * last call, since it clears pending tasks and drops the handler and layout.
 */
package com.bi.minivideo.main.camera.filter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.collection.ArrayMap;

import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.zalsaza.gpuimagefilter.utils.FilterConstants;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import app.log.Logger;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class VideoFilterPresenter<FSW> implements FilterMarker {

    private static final String TAG = "VideoFilterPresenter";

    private static final float DEFAULT_VALUE_RATIO = 1.0F;
    private static final float ANIMATE_SPEED_SLOW = 0.1F;
    private static final float ANIMATE_SPEED_FAST = 0.8F;
    private static final long DELAY_TIME_MILLIS = 50L;
    private static final long HIDE_DELAY_TIME_MILLIS = 2000L;

    public LocalEffectItem currentItem;
    public LocalEffectItem targetItem;

    public int currentIndex = 0;
    public int nextIndex = 0;

    /**
     * 数据
     */
    public final List<LocalEffectItem> filterItems = new ArrayList<>();

    public boolean reverseTransition = false;
    public boolean forwardDirection = false;
    public float progress;
    public Handler handler = new Handler();
    public boolean fastScroll = false;
    public CompositeDisposable disposables = new CompositeDisposable();
    public int defaultFilterType = FilterConstants.INVALID_FILTER_ID;
    public Map<Integer, Object> integerTags = new ArrayMap<>();
    public Map<String, Object> stringTags = new ArrayMap<>();
    public String filterName;
    public String[] pathPair = new String[2];
    public String fromFilterName;
    public String toFilterName;
    public LocalEffectItem pendingItem;
    public float blendRatio = DEFAULT_VALUE_RATIO;
    public boolean recentlyChanged = false;
    public float maxRatio = DEFAULT_VALUE_RATIO;

    /**
     * UI 相关
     */
    public VideoFilterLayout filterLayout;

    /**
     * Field initializers such as filterListListener and doubleColorListener run before this body,
     * so they are already non-null when registered here; view must be non-null because it is
     * dereferenced right after assignment.
     */
    public VideoFilterPresenter(VideoFilterLayout view) {
        // Created and discarded; never posted anywhere
        new Runnable() {
            @Override
            public void run() {
                if (filterLayout != null) {
                    filterLayout.setVisible(false);
                }
            }
        };
        filterLayout = view;
        FilterModel.getInstance().requestFilterItems(filterListListener);
        filterLayout.setDoubleColorListener(doubleColorListener);
    }

    /**
     * Tops the layout's indicator points up to the item count; unlike initPoints it adds whatever
     * is missing even if points already exist, so a larger reloaded list gains the extra points.
     */
    public Runnable addPointTask = new Runnable() {
        @Override
        public void run() {
            MLog.debug(TAG, "mFilterItems.addPoint");
            if (filterLayout == null) {
                return;
            }
            while (filterLayout.getChildCounts() < filterItems.size()) {
                filterLayout.addPoint();
            }
        }
    };

    /**
     * Each tick adds 0.1 (slow) or 0.8 (fast) to progress and reposts itself after 50 ms until
     * progress reaches 1; from a drag offset of 0.3 at slow speed that takes about seven ticks,
     * while a fling from 0.1 finishes on the second tick (0.9, then 1.7 clamped to 1).
     */
    public Runnable animateForwardTask = new Runnable() {
        @Override
        public void run() {
            if (fastScroll) {
                progress += ANIMATE_SPEED_FAST;
            } else {
                progress += ANIMATE_SPEED_SLOW;
            }

            if (progress >= 1.0F) {
                progress = 1.0F;
                // Only a completed forward run makes nextIndex the current selection; the size
                // check below guards against a list replaced by a reload since the drag began.
                currentIndex = nextIndex;
                // 防止保护操作
                synchronized (filterItems) {
                    if (filterItems.size() > currentIndex) {
                        currentItem = filterItems.get(currentIndex);
                        selectFilter(currentItem);
                        filterLayout.setText(currentItem.info.name);
                        filterLayout.setPosition(currentIndex);
                        // 延时2000毫秒后隐藏文字
                        handler.postDelayed(hideTextTask, HIDE_DELAY_TIME_MILLIS);
                    }
                }
            } else {
                handler.postDelayed(animateForwardTask, DELAY_TIME_MILLIS);
            }
            // Runs on every tick, including the final one, so subclasses always see the clamped
            // end value; for a right drag the value is inverted so both directions feed the same
            // 0-to-1 scale.
            updateProgress(forwardDirection ? progress : 1.0F - progress);
        }
    };

    /**
     * Steps progress back toward 0 to undo a partial drag; reaching 0 leaves currentIndex and
     * currentItem as they were and only schedules the label to hide.
     */
    public Runnable animateBackwardTask = new Runnable() {
        @Override
        public void run() {
            if (fastScroll) {
                progress -= ANIMATE_SPEED_FAST;
            } else {
                progress -= ANIMATE_SPEED_SLOW;
            }
            if (progress <= 0.0F) {
                progress = 0.0F;
                // 延时2000毫秒后隐藏文字
                handler.postDelayed(hideTextTask, HIDE_DELAY_TIME_MILLIS);
            } else {
                handler.postDelayed(animateBackwardTask, DELAY_TIME_MILLIS);
            }

            updateProgress(forwardDirection ? progress : 1.0F - progress);
        }
    };

    public Runnable hideTextTask = new Runnable() {
        @Override
        public void run() {
            filterLayout.setVisible(false);
        }
    };

    /**
     * 从数据源中 找对应的滤镜特效
     *
     * @param effectName 特效名称
     * @return LocalEffectItem
     */
    public LocalEffectItem findEffectByName(String effectName) {
        // Returns the first non-null item whose info.name equals effectName, or null for a null or
        // empty name or no match.
        if (StringUtils.isNullOrEmpty(effectName)) {
            return null;
        }
        synchronized (filterItems) {
            for (int i = 0; i < filterItems.size(); i++) {
                LocalEffectItem item = filterItems.get(i);
                if (item != null && item.info != null && effectName.equals(item.info.name)) {
                    return item;
                }
            }
        }
        return null;
    }

    public LocalEffectItem getCurrentFilter() {
        return currentItem;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Callbacks are cleared before handler and filterLayout are nulled, because clearCallbacks
     * needs both references to remove the posted tasks.
     */
    public void destroy() {
        clearCallbacks();
        handler = null;
        doubleColorListener = null;
        filterLayout.setDoubleColorListener(null);
        filterLayout = null;
        FilterModel.getInstance().release();
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    /**
     * The zero-children check makes repeated calls add nothing once points exist.
     */
    public void initPoints() {
        // 防止重复添加
        if (filterLayout != null && filterLayout.getChildCounts() == 0) {
            while (filterLayout.getChildCounts() < filterItems.size()) {
                filterLayout.addPoint();
            }
        }
    }

    /**
     * Called at the start of every drag so a still-running animation cannot overwrite the progress
     * the new drag sets; also drops a pending addPointTask from the layout.
     */
    public final void clearCallbacks() {
        if (handler != null) {
            handler.removeCallbacks(animateBackwardTask);
            handler.removeCallbacks(animateForwardTask);
            handler.removeCallbacks(hideTextTask);
        }
        if (filterLayout != null) {
            filterLayout.removeCallbacks(addPointTask);
        }
    }

    public FilterModel.FilterListener filterListListener = new FilterModel.FilterListener() {

        @Override
        public void onItemsLoaded(List<LocalEffectItem> itemList) {
            MLog.debug(TAG, "onReceiveFilterList mFilterItems=" + itemList);
            // The list is rewritten in place under its own lock, so the animation, drag and lookup
            // code that reads it under the same lock sees either the old or the new contents,
            // never a half-filled list.
            synchronized (filterItems) {
                filterItems.clear();
                filterItems.addAll(itemList);
            }
            if (filterLayout != null) {
                // Points are added 100 ms later through the layout's queue rather than directly.
                filterLayout.postDelayed(addPointTask, 100L);
            }


            // With no requested name and nothing selected yet, the first item becomes the
            // selection and the second (or the first again for a one-item list) is passed as the
            // other filter.
            if (TextUtils.isEmpty(filterName)) {
                if (getCurrentFilter() == null) {
                    Logger.i(TAG, "onReceiveFilterList->mFilterName is empty or null, and getCurrentFilter() == null");
                    if (filterItems.size() > 0) {
                        switchFilter(filterItems.get(0),
                                filterItems.size() > 1 ? filterItems.get(1) : filterItems.get(0));
                    }
                } else {
                    Logger.i(TAG, "onReceiveFilterList->mFilterName is empty or null, and getCurrentFilter() != null");
                }
            } else {
                LocalEffectItem effect = findEffectByName(filterName);
                if (effect != null) {
                    Logger.info(TAG, "onReceiveFilterList->findEffect, LocalEffectItem = %s", effect.toString());
                    applyFilter(effect);
                    // Clearing the name stops a later reload from re-applying it; when no item
                    // matches, the name is kept so a later list can still match it.
                    filterName = "";
                } else {
                    Logger.info(TAG, "onReceiveFilterList->findEffect, LocalEffectItem = null, filterName = %s",
                            filterName);
                }
            }
        }
    };

    public VideoFilterLayout.DoubleColorListener doubleColorListener = new VideoFilterLayout.DoubleColorListener() {

        @Override
        public void onLeftSlide(float offset) {
            // 拖动距离 偏移 速度设置为慢速
            fastScroll = false;
            clearCallbacks();
            updateNextIndex(true);
            forwardDirection = true;
            progress = offset;
            synchronized (filterItems) {
                if (filterItems.size() > currentIndex && filterItems.size() > nextIndex) {
                    currentItem = filterItems.get(currentIndex);
                    targetItem = filterItems.get(nextIndex);
                    applyEffectBlend(targetItem.effectPath, currentItem.effectPath, offset, reverseTransition);
                    setEffectNames(targetItem.info.name, currentItem.info.name);
                    if (filterLayout != null) {
                        filterLayout.setText(currentItem.info.name);
                        filterLayout.setPosition(currentIndex);
                        filterLayout.setVisible(true);
                    }
                }
            }
        }

        @Override
        public void onRightSlide(float offset) {
            // 拖动距离 偏移 速度设置为慢速
            fastScroll = false;
            clearCallbacks();
            updateNextIndex(false);
            forwardDirection = false;
            progress = offset;
            synchronized (filterItems) {
                if (filterItems.size() > currentIndex && filterItems.size() > nextIndex) {
                    currentItem = filterItems.get(currentIndex);
                    targetItem = filterItems.get(nextIndex);
                    applyEffectBlend(currentItem.effectPath, targetItem.effectPath, DEFAULT_VALUE_RATIO - offset, reverseTransition);
                    setEffectNames(currentItem.info.name, targetItem.info.name);
                    if (filterLayout != null) {
                        filterLayout.setText(currentItem.info.name);
                        filterLayout.setPosition(currentIndex);
                        filterLayout.setVisible(true);
                    }
                }
            }
        }

        @Override
        public void onFling() {
            // 滑动(急速滑动) 改变速度为快速
            fastScroll = true;
            onSwitch(true);
        }

        @Override
        public void onSwitch(boolean forward) {
            if (forward) {
                handler.postDelayed(animateForwardTask, DELAY_TIME_MILLIS);
                onTransitionEnd();
            } else {
                handler.postDelayed(animateBackwardTask, DELAY_TIME_MILLIS);
            }
        }
    };

    public void onTransitionEnd() {

    }

    /**
     * Wraps around the list: with 5 items, forward from index 0 yields 4 and otherwise index - 1;
     * backward from 4 yields 0 and otherwise index + 1; an empty list leaves nextIndex unchanged.
     */
    public final void updateNextIndex(boolean forward) {
        int size = filterItems.size();
        if (size <= 0) {
            return;
        }
        if (forward) {
            if (currentIndex == 0) {
                nextIndex = size - 1;  // 下标不能越界，再减1
            } else {
                nextIndex = currentIndex - 1;
            }
        } else {
            if (currentIndex == size - 1) { // 特效下标值不能越界，需要再减1
                nextIndex = 0;
            } else {
                nextIndex = currentIndex + 1;
            }
        }
    }

    public abstract void updateProgress(float progress);

    // 切换滤镜
    public abstract void switchFilter(LocalEffectItem previousFilter, LocalEffectItem currentFilter);

    public abstract void applyFilter(LocalEffectItem currentFilter);

    public abstract float getRatio();

    /**
     * Matches by info.id, so item and its info must be non-null; the matching entry becomes
     * currentIndex and checked, and every other entry is unchecked. Without a match currentItem
     * still changes but currentIndex keeps its old value.
     */
    public void selectFilter(LocalEffectItem item) {
        synchronized (filterItems) {
            currentItem = item;
            for (int i = 0; i < filterItems.size(); i++) {
                LocalEffectItem localEffectItem = filterItems.get(i);
                if (localEffectItem != null && localEffectItem.info != null) {
                    if (currentItem.info.id == localEffectItem.info.id) {
                        currentIndex = i;
                        if (!currentItem.isChecked.get()) {
                            currentItem.isChecked.set(true);
                        }
                    } else {
                        if (localEffectItem.isChecked.get()) {
                            localEffectItem.isChecked.set(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * currentPath and targetPath are the first and second paths given; the drag handlers swap
     * which item fills each slot depending on direction.
     */
    public abstract void applyEffectBlend(String currentPath, String targetPath, float blendRatio, boolean transitionReverse);

    public abstract void setBlendProgress(float blendRatio);

    public void setEffectNames(String fromFilterName, String toFilterName) {
        this.fromFilterName = fromFilterName;
        this.toFilterName = toFilterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    /**
     * Does nothing once destroy has cleared the layout.
     */
    public void setTouchListener(View.OnTouchListener listener) {
        if(null != filterLayout){
            filterLayout.setVideoFilterTouchListener(listener);
        }
    }
}
