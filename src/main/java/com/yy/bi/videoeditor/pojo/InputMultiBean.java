/*
 * Holds one item of a multi-image or multi-video input, either parsed by Gson or built by its
 * constructors from an InputBean or from explicit values. It repeats InputBean's per-item settings
 * (size, scaling, mask, face, cartoon, ad, lock and AI tasks) along with the same flag helpers and
 * cached suffix logic. InputBean's multiPathNumLock and multiPathShowAd scan instances of it.
 */
package com.yy.bi.videoeditor.pojo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dralavo.commonutil.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InputMultiBean implements Serializable {

    /**
     * Copies a subset of fields by plain assignment, so the aiTasks list and the other references
     * are shared with the source bean. Fields it does not copy, such as maskBg, multiVenusSegment
     * and comic's sibling fields left out here, keep their declared defaults.
     */
    public InputMultiBean(InputBean copyData) {
        this.path = copyData.path;
        this.width = copyData.width;
        this.height = copyData.height;

        this.autoScaleFit = copyData.autoScaleFit;
        this.autoScaleType = copyData.autoScaleType;
        this.needFace = copyData.needFace;
        this.mask = copyData.mask;
        this.maxLength = copyData.maxLength;
        this.aspectRatioType = copyData.aspectRatioType;
        this.needSegmentMask = copyData.needSegmentMask;
        this.comic = copyData.comic;
        this.cartoon = copyData.cartoon;
        this.showAd = copyData.showAd;
        this.aiTasks = copyData.aiTasks;
        this.numOfLock = copyData.numOfLock;
        this.needFaceDetection = copyData.needFaceDetection;
        this.selectDataJson = copyData.selectDataJson;
    }

    public InputMultiBean(String name, int imageWidth, int imageHeight,
                          boolean autoScaleFit, String autoScale, boolean needFace,
                          String maskDescPath, int maxLength, int aspectRatioType, String selectDataJson) {
        // A null autoScale leaves the default "fillBlur" in place. Every other argument is stored
        // as given, and fields such as cartoon, showAd and aiTasks keep their defaults.
        if (autoScale != null) {
            this.autoScaleType = autoScale;
        }

        this.path = name;
        this.width = imageWidth;
        this.height = imageHeight;
        this.autoScaleFit = autoScaleFit;
        this.aspectRatioType = aspectRatioType;

        this.needFace = needFace;
        this.mask = maskDescPath;
        this.maxLength = maxLength;
        this.selectDataJson = selectDataJson;
    }

    public InputMultiBean(String name, int imageWidth, int imageHeight,
                          boolean autoScaleFit, String autoScale,
                          boolean needFace, String maskDescPath, int maxLength, int aspectRatioType,
                          List<InputVenusBean> multiVenusSegment, String selectDataJson) {
        this.path = name;
        this.width = imageWidth;
        this.height = imageHeight;
        this.autoScaleFit = autoScaleFit;
        if (autoScale != null) {
            this.autoScaleType = autoScale;
        }
        this.needFace = needFace;
        this.mask = maskDescPath;
        this.maxLength = maxLength;
        this.aspectRatioType = aspectRatioType;
        // Stored by reference, so the caller's list and this item share the same entries.
        this.multiVenusSegment = multiVenusSegment;
        this.selectDataJson = selectDataJson;
    }


    /** 自定义字段 : 输入多图多关联文件文件名 **/
    @SerializedName("path")
    public String path = "";

    /** 输入图片宽度 **/
    @SerializedName("width")
    public int width = 0;
    /** 输入图片高度 **/
    @SerializedName("height")
    public int height = 0;

    /** 特效遮罩即图片的输入框展示的特殊效果 **/
    @SerializedName("mask")
    public String mask = "";

    @SerializedName("maskBg")
    public String maskBg;

    /** 是否自动裁剪, 不自动裁剪模板展示比例和创建视频比例不一致 **/
    @SerializedName("autoScaleFit")
    public boolean autoScaleFit = false;

    /** 填充样式, 默认fillBlur */
    @SerializedName("autoScaleType")
    public String autoScaleType = "fillBlur";

    /**  字符串最大长度 **/
    @SerializedName("maxLength")
    public int maxLength = 0;
    /** 0(1:1), 1(2:3), 2(3:2), 3(9:16), 4(16:9), default:3**/
    @SerializedName("aspectRatioType")
    public int aspectRatioType = 3;

    /**
     * 是否需要截获人像
     */
    @SerializedName("need_face")
    public boolean needFace;


    @SerializedName("multi_venus_segment")
    public List<InputVenusBean> multiVenusSegment;

    /**
     * 是否需要取抠图数据
     */
    @SerializedName("need_segment_mask")
    public boolean needSegmentMask = false;


    /**
     * 是否需要进行动漫化处理，如果有设置，那么就进行动漫化处理
     */
    @SerializedName("cartoon")
    public String cartoon = null;

    /**
     * 是否需要进行卡通化处理，如果有设置，那么就进行卡通化处理
     */
    @SerializedName("comic")
    public String comic = null;

    /**
     * 是否需要开屏广告
     */
    @SerializedName("show_ad")
    public int showAd = 0;

    /**
     * ai 任务配置
     */

    @SerializedName("ai_tasks")
    public List<InputMultiBean.AITask> aiTasks = new ArrayList<>();

    /**
     *  为1时表示需要锁定
     */
    @SerializedName("num_of_lock")
    public int numOfLock = 0;

    /** 以下为内部使用字段 */

    /** 自动赋值:选择数据json **/
    public String selectDataJson = null;

    /**
     * 是否需要人脸检测
     */
    public boolean needFaceDetection = false;

    public boolean needShowAd() {
        return showAd == 1;
    }

    public boolean isNeedFaceDetection() {
        return needFaceDetection;
    }

    public boolean needFaceDetect() {
        // True when need_face is set or cartoon is non-empty; comic has no effect here.
        return needFace || !TextUtils.isEmpty(cartoon);
    }

    private String pathExtension = null;

    public String pathExtension() {
        // Same cached suffix logic as InputBean.pathExtension: "a/clip.mp4" gives ".mp4", and a
        // dotless or empty path gives null.
        if (pathExtension != null || StringUtils.isEmpty(path)) {
            return pathExtension;
        }

        String[] arr = path.split("\\.");
        if (arr.length > 1) {
            pathExtension = "." + arr[arr.length - 1];
            return pathExtension;
        }
        return pathExtension;
    }

    public boolean haveNumLock() {
        return numOfLock == 1;
    }

    /**
     * AI 任务
     */
    public class AITask implements Serializable, Cloneable {
        @SerializedName("server_input_cfg")
        public InputBean.ServerInputCfg serverInputCfg;

        @SerializedName("server_output_cfg")
        public InputBean.ServerOutputCfg serverOutputCfg;

        /**
         * Builds a new task whose configs come from each config's copy(), so the params lists and
         * the Param objects are new. Both configs must be non-null, because copy() is called on
         * each without a check. AITask is an inner class, so the new task is bound to the same
         * enclosing InputMultiBean.
         */
        public InputMultiBean.AITask copy() {
            InputMultiBean.AITask ok = new InputMultiBean.AITask();
            ok.serverInputCfg = serverInputCfg.copy();
            ok.serverOutputCfg = serverOutputCfg.copy();
            return ok;
        }
    }
}
