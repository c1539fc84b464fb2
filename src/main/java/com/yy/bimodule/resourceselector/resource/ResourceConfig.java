/*
 * Carries the selector and cropper settings from a caller to a service found at runtime. The
 * nested Builder starts with default values, records setter calls, and in start or startCrop wraps
 * itself in a ResourceConfig. It then passes that config and its request code to the
 * ResourceSelectorService returned by Axis. The config is Serializable, so it can travel in a
 * Bundle; ResourceCropFragment reads it back from the "CONFIG" argument. The constructor copies
 * the two filter arrays into new lists, but keeps the builder's own selected list, crop options,
 * input-type array and face flags. The static constants hold the same values as the Builder's
 * defaults, while the getters return whatever the builder held.
 */
package com.yy.bimodule.resourceselector.resource;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.yy.bimodule.resourceselector.resource.filter.DisplayFilter;
import com.yy.bimodule.resourceselector.resource.filter.SelectableFilter;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.athena.core.axis.Axis;

/**
 * Every field is set once in the private constructor. selectedList and needFaces are the only
 * non-final fields, and selectedList is the only one created later, by getSelectedList.
 */
public class ResourceConfig implements Serializable {

    //是否多选
    public static final boolean IS_MULTI_SELECT = false;

    //是否需要相机选项
    public static final boolean IS_NEED_CAMERA = true;

    //当前选中的resource列表
    private ArrayList<LocalResource> selectedList;

    //类型
    private final int type;

    //最大选择数量
    public static final int MAX_NUMBER = 9;
    //最小选择数量
    public static final int MIN_NUMBER = 1;
    //是否限制视频数量
    public static final boolean IS_LIMIT_VIDEO_COUNT = false;
    //最大视频数量
    public static final int MAX_VIDEO_NUMBER = Integer.MAX_VALUE;
    //定制的可选筛选过滤
    private final ArrayList<SelectableFilter> selectableFilters;

    /**
     * Comes from the builder, where it defaults to 9, the same as MAX_NUMBER. It differs from the
     * constant only after setMaxNumber is called.
     */
    private final int maxNumber;
    private final int minNumber;
    /**
     * Becomes true only through Builder.setMaxVideoNumber; no other builder path sets it.
     */
    private final boolean isLimitVideoCount;
    // 最大视频数量，默认Integer.MAX_VALUE，也就是无视频数量限制
    private final int maxVideoNumber;
    //默认类型
    private final int[] defaultInputType;
    //是否多选
    private final boolean isMultiSelect;

    //定制裁切参数
    private final ArrayList<CropOption> mCropOptions;
    /**
     * Whether the number of picks is fixed, taken from Builder.setFixedNumber; it defaults to
     * false.
     */
    private final boolean fixedNumber;

    //定制显示过滤
    private final ArrayList<DisplayFilter> displayFilters;

    //默认列数
    public static final int DEFAULT_SPAN_COUNT = 4;
    /**
     * Defaults to 4, the same as DEFAULT_SPAN_COUNT, unless Builder.setSpanCount changes it.
     */
    private final int spanCount;
    //是否自适应长宽比裁切图片
    private final boolean isAutoAspect;
    //裁切图片的长宽
    private final int cropAspectX;
    /**
     * Both aspect values default to -1. ResourceCropFragment applies the ratio only when both are
     * positive and isAutoAspect is false.
     */
    private final int cropAspectY;
    //裁剪图片的宽高
    private final int cropOutputX;
    /**
     * Both values default to -1. The crop activity resizes its output only when both are positive;
     * otherwise the cropped region keeps its natural size.
     */
    private final int cropOutputY;
    //输出格式 1:png, 2:jpg, 3:webp, 4:mp4
    private final int cropOutputFormat;
    //裁切图片路径
    private final String cropInputImagePath;
    /**
     * Copied from the builder as is; it is 0 unless setTargetDuration was called.
     */
    private final int targetDuration;
    //资源选择器的底部提示
    private final String tips;
    //是否需要相机选项
    private final boolean isNeedCamera;
    /**
     * Null unless the builder's setSelectTip was called.
     */
    private final String selectTip;

    /**
     * Defaults to false, and Builder.setCropAspect forces it back to false.
     */
    private final boolean freeCrop;


    /**
     * Becomes true only through Builder.setVideoDurationRange.
     */
    private final boolean needClipVideoDuration;
    /**
     * Defaults to 0 and Integer.MAX_VALUE, an unbounded range, until setVideoDurationRange
     * supplies both bounds.
     */
    private final int minVideoDurationMs;
    private final int maxVideoDurationMs;

    /**
     * Null unless setSegmentCacheDir was called.
     */
    private final String segmentCacheDir;


    /**
     * 需要检测人脸
     */
    private List<Boolean> needFaces;

    /**
     * Null unless setPhotoTipsUrl was called.
     */
    private final String photoTipsUrl;

    /**
     * Returns the same array object the builder was given, so changes to it made elsewhere are
     * visible through this config.
     */
    public int[] getDefaultInputType() {
        return defaultInputType;
    }

    public boolean isMultiSelect() {
        return isMultiSelect;
    }

    /**
     * Creates an empty list the first time when the builder supplied none, so callers can add to
     * it and later calls return that same list.
     */
    public ArrayList<LocalResource> getSelectedList() {
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        return selectedList;
    }

    /**
     * Null when the builder had no filters. Calling setSelectableFilters() with no arguments
     * instead gives an empty list.
     */
    public ArrayList<SelectableFilter> getSelectableFilters() {
        return selectableFilters;
    }

    public int getType() {
        return type;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public int getMinNumber() {
        return minNumber;
    }

    public boolean isLimitVideoCount() {
        return isLimitVideoCount;
    }

    public int getMaxVideoNumber() {
        return maxVideoNumber;
    }

    /**
     * Returns the builder's list reference, or null when setCropOptions was never called.
     */
    public ArrayList<CropOption> getCropOptions() {
        return mCropOptions;
    }

    public boolean getFixedNumber() {
        return fixedNumber;
    }

    /**
     * Same rules as getSelectableFilters: null when unset, a copied list otherwise.
     */
    public ArrayList<DisplayFilter> getDisplayFilters() {
        return displayFilters;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public boolean isAutoAspect() {
        return isAutoAspect;
    }

    public int getCropAspectX() {
        return cropAspectX;
    }

    public int getCropAspectY() {
        return cropAspectY;
    }

    public int getCropOutputX() {
        return cropOutputX;
    }

    public int getCropOutputY() {
        return cropOutputY;
    }

    public int getCropOutputFormat() {
        return cropOutputFormat;
    }

    public String getCropInputImagePath() {
        return cropInputImagePath;
    }

    public int getTargetDuration() {
        return targetDuration;
    }

    public String getTips() {
        return tips;
    }

    public boolean getIsNeedCamera() {
        return isNeedCamera;
    }

    public String getSelectTip() {
        return selectTip;
    }

    public boolean isFreeCrop() {
        return freeCrop;
    }

    public boolean isNeedClipVideoDuration() {
        return needClipVideoDuration;
    }

    public int getMinVideoDurationMs() {
        return minVideoDurationMs;
    }

    public int getMaxVideoDurationMs() {
        return maxVideoDurationMs;
    }

    public String getSegmentCacheDir() {
        return segmentCacheDir;
    }

    public List<Boolean> getNeedFaces() {
        return needFaces;
    }

    public String getPhotoTipsUrl() {
        return photoTipsUrl;
    }

    /**
     * Private, so instances come only from Builder.start or Builder.startCrop. Each value is
     * copied from the builder as it stands at that moment. The two varargs arrays are wrapped in
     * fresh ArrayLists, so later edits to those arrays do not reach this config. The other
     * reference fields are shared with the builder.
     */
    private ResourceConfig(Builder builder) {
        type = builder.type;
        maxNumber = builder.maxNumber;
        minNumber = builder.minNumber;
        isLimitVideoCount = builder.isLimitVideoCount;
        maxVideoNumber = builder.maxVideoNumber;
        defaultInputType = builder.defaultInputType;
        isMultiSelect = builder.isMultiSelect;
        fixedNumber = builder.fixedNumber;
        selectedList = builder.selectedList;
        selectableFilters = builder.selectableFilters == null ? null : new ArrayList<>(Arrays.asList(builder.selectableFilters));
        mCropOptions = builder.cropOptions;
        displayFilters = builder.displayFilters == null ? null : new ArrayList<>(Arrays.asList(builder.displayFilters));
        spanCount = builder.spanCount;
        isAutoAspect = builder.autoAspect;
        cropAspectX = builder.cropAspectX;
        cropAspectY = builder.cropAspectY;
        cropOutputX = builder.cropOutputX;
        cropOutputY = builder.cropOutputY;
        cropOutputFormat = builder.cropOutputFormat;
        cropInputImagePath = builder.cropInputImagePath;
        targetDuration = builder.targetDuration;
        tips = builder.tips;
        isNeedCamera = builder.isNeedCamera;
        selectTip = builder.selectTip;
        freeCrop = builder.freeCrop;
        needClipVideoDuration = builder.needClipVideoDuration;
        minVideoDurationMs = builder.minVideoDurationMs;
        maxVideoDurationMs = builder.maxVideoDurationMs;
        segmentCacheDir = builder.segmentCacheDir;
        photoTipsUrl = builder.photoTipsUrl;
        needFaces = builder.needFaces;
    }


    /**
     * Fluent builder. Exactly one of activity or fragment is set, depending on the constructor
     * used, and that choice decides which service overload start and startCrop call.
     */
    public static class Builder {
        private Activity activity;
        private Fragment fragment;

        /**
         * Default request code passed to the service. The caller's onActivityResult must match
         * whatever value ends up here, which setRequestCode can change.
         */
        private int requestCode = 3889;

        /**
         * True by default, so a camera option is requested unless setNeedCamera(false) is called.
         */
        private boolean isNeedCamera = true;
        /**
         * 最大选择数量
         */
        private int maxNumber = 9;
        /**
         * 最小选择数量
         */
        private int minNumber = 1;
        /**
         * 是否限制视频数量
         */
        private boolean isLimitVideoCount = false;
        /**
         * 最大视频数量，默认Integer.MAX_VALUE，也就是无视频数量限制
         */
        private int maxVideoNumber = Integer.MAX_VALUE;

        /**
         * 类型
         */
        private int type;
        /**
         * 默认类型
         */
        private int[] defaultInputType;

        /**
         * 选择的资源
         */
        private ArrayList<LocalResource> selectedList;
        /**
         * the constraint of selectable files
         */
        private SelectableFilter[] selectableFilters;

        /**
         * 是否多选
         */
        private boolean isMultiSelect = false;
        /**
         * 是否固定选择个数
         */
        private boolean fixedNumber = false;

        /**
         * 裁切操作
         */
        private ArrayList<CropOption> cropOptions;
        /**
         * 显示过滤
         */
        private DisplayFilter[] displayFilters;

        /**
         * 列数
         */
        private int spanCount = 4;
        /**
         * 是否自适应长宽比裁切图片
         */
        private boolean autoAspect = false;
        /**
         * 裁切图片的长宽
         */
        private int cropAspectX = -1;
        /**
         * -1 means no fixed ratio; see setCropAspect.
         */
        private int cropAspectY = -1;
        /**
         * 裁剪图片的宽高
         */
        private int cropOutputX = -1;
        /**
         * -1 means do not resize the cropped output.
         */
        private int cropOutputY = -1;
        /**
         * 输出格式 1:png, 2:jpg, 3:webp, 4:mp4
         */
        private int cropOutputFormat = ResourceImageCropActivity.CropOption.OUTPUT_FORMAT_PNG;
        /**
         * 裁切图片路径
         */
        private String cropInputImagePath;
        /**
         * Stays 0 unless setTargetDuration is called.
         */
        private int targetDuration;
        /**
         * 底部提示
         */
        private String tips;
        /**
         * 是否多选提示
         */
        private String selectTip = null;

        /**
         * False by default; setCropAspect also resets it to false.
         */
        private boolean freeCrop;

        private boolean needClipVideoDuration;
        /**
         * Together with maxVideoDurationMs, this forms the default range 0 to Integer.MAX_VALUE,
         * which only applies when needClipVideoDuration is true.
         */
        private int minVideoDurationMs = 0;
        private int maxVideoDurationMs = Integer.MAX_VALUE;

        private String segmentCacheDir = null;


        private List<Boolean> needFaces;

        private String photoTipsUrl;

        /**
         * The fragment stays null, so start and startCrop hand the Activity to the service.
         */
        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * The activity stays null, so the fragment branch is taken when starting.
         */
        public Builder(Fragment fragment) {
            this.fragment = fragment;
        }


        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setMaxNumber(int maxNumber) {
            this.maxNumber = maxNumber;

            return this;
        }

        public Builder setMinNumber(int minNumber) {
            this.minNumber = minNumber;
            return this;
        }

        /**
         * Also switches isLimitVideoCount on. Passing Integer.MAX_VALUE therefore still reports a
         * limit as active, even though the count is unbounded.
         */
        public Builder setMaxVideoNumber(int maxVideoNumber) {
            this.maxVideoNumber = maxVideoNumber;
            isLimitVideoCount = true;
            return this;
        }

        /**
         * Keeps the caller's array itself; no copy is made here or in the constructor.
         */
        public Builder setDefaultInputType(int[] defaultInputType) {
            this.defaultInputType = defaultInputType;
            return this;
        }

        public Builder setMultiSelect(boolean multiSelect) {
            isMultiSelect = multiSelect;
            return this;
        }

        public Builder setFixedNumber(boolean fixedNumber) {
            this.fixedNumber = fixedNumber;
            return this;
        }

        /**
         * The varargs array is stored here and copied into a list only when the config is built.
         */
        public Builder setSelectableFilters(SelectableFilter... filters) {
            this.selectableFilters = filters;
            return this;
        }

        /**
         * Stored by reference and handed to the config unchanged, so the built config and the
         * caller work on the same list.
         */
        public Builder setSelectedList(ArrayList<LocalResource> selectedList) {
            this.selectedList = selectedList;
            return this;
        }

        public Builder setCropOptions(ArrayList<CropOption> options) {
            this.cropOptions = options;
            return this;
        }

        public Builder setDisplayFilters(DisplayFilter... displayFilters) {
            this.displayFilters = displayFilters;
            return this;
        }

        public Builder setSpanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }

        public Builder setAutoAspect(boolean autoAspect) {
            this.autoAspect = autoAspect;
            return this;
        }

        /**
         * Fixes the crop ratio and clears autoAspect and freeCrop, so call order matters. For
         * example, setCropAspect(1, 1) followed by setAutoAspect(true) turns auto back on, and
         * ResourceCropFragment then ignores the 1:1 ratio.
         */
        public Builder setCropAspect(int x, int y) {
            this.cropAspectX = x;
            this.cropAspectY = y;
            this.autoAspect = false;
            this.freeCrop = false;
            return this;
        }

        public Builder setCropInputImagePath(String filePath) {
            this.cropInputImagePath = filePath;
            return this;
        }

        public Builder setTargetDuration(int targetDuration) {
            this.targetDuration = targetDuration;
            return this;
        }

        public Builder setTips(String tips) {
            this.tips = tips;
            return this;
        }

        public Builder setNeedCamera(boolean needCamera) {
            isNeedCamera = needCamera;
            return this;
        }

        public Builder setSelectTip(String selectTip) {
            this.selectTip = selectTip;
            return this;
        }

        /**
         * Overrides the default request code used by start and startCrop.
         */
        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * 设置可裁剪的最大和最小时长
         *
         * @param minDurationMs 最小时长
         * @param maxDurationMs 最大时长
         * @return this
         */
        public Builder setVideoDurationRange(int minDurationMs, int maxDurationMs) {
            // Setting a range always turns clipping on; there is no way to set bounds while
            // leaving it off.
            needClipVideoDuration = true;
            minVideoDurationMs = minDurationMs;
            maxVideoDurationMs = maxDurationMs;

            return this;
        }

        public Builder setSegmentCacheDir(String segmentCacheDir) {
            this.segmentCacheDir = segmentCacheDir;
            return this;
        }

        public Builder setNeedFaces(List<Boolean> needFaces) {
            this.needFaces = needFaces;
            return this;
        }

        public Builder setPhotoTipsUrl(String photoTipsUrl) {
            this.photoTipsUrl = photoTipsUrl;
            return this;
        }

        /**
         * Launches the crop flow. If Axis has no ResourceSelectorService, it returns without any
         * result or error. The activity takes priority over the fragment; when neither is set, the
         * built config is simply dropped.
         */
        public void startCrop() {
            ResourceSelectorService service = Axis.Companion.getService(ResourceSelectorService.class);
            if (service == null) {
                return;
            }
            // The config is built only after the service is found, so it captures the builder's
            // state at launch time.
            ResourceConfig config = new ResourceConfig(this);
            if (activity != null) {
                service.startCropperForResult(activity, config, requestCode);
            } else if (fragment != null) {
                service.startCropperForResult(fragment, config, requestCode);
            }
        }


        /**
         * Same lookup and dispatch as startCrop, but calls startForResult to open the selector
         * instead of the cropper.
         */
        public void start() {
            ResourceSelectorService service = Axis.Companion.getService(ResourceSelectorService.class);
            if (service == null) {
                return;
            }
            ResourceConfig config = new ResourceConfig(this);
            if (activity != null) {
                service.startForResult(activity, config, requestCode);
            } else if (fragment != null) {
                service.startForResult(fragment, config, requestCode);
            }
        }

    }
}
