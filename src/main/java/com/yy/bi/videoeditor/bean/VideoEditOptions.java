/*
 * Serializable bundle of what the editor needs for one material: ids and names, local input, font
 * and output paths, template inputs, and the video input and output descriptions. VideoEditHelper
 * checks these fields before the edit fragment is built. setInputBeanList rewrites the raw inputs,
 * folding images or videos that share a group into one multi-select input. The two
 * getResAbsolutePath methods resolve names against the input or font folder. The click listener is
 * transient, so it is null after deserialization.
 */
package com.yy.bi.videoeditor.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.yy.bi.videoeditor.common.R;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.pojo.InputMultiBean;
import com.yy.bi.videoeditor.pojo.VideoInputBean;
import com.yy.bi.videoeditor.pojo.VideoOutputBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.athena.util.RuntimeInfo;

/**
 * Video Edit参数
 */
public class VideoEditOptions implements Serializable {

    /**
     * 数据来源
     */
    public int sourceFrom = -1;

    /**
     * 素材id
     */
    public String materialId = "";
    public String materialName = "";
    public String materialUrl;
    public String coverUrl;

    /**
     * 输入素材本地路径
     */
    public String inputResourcePath;
    /**
     * 字体文件路径
     */
    public String fontResourcePath;
    /**
     * 输出文件本地路径
     */
    public String outputVideoPath;

    /**
     * 模板输入参数，包含文字，照片、视频等信息
     */
    public List<InputBean> inputBeanList;

    public PresetInputData presetInputData;
    public Boolean isAutoPlay;//自动播放
    /**
     * The chained assignment sets both isAutoPlay and disableControlButtons to false, so neither
     * boxed field starts as null.
     */
    public Boolean disableControlButtons = isAutoPlay = false;

    /**
     * 模板输入参数，视频
     */
    public VideoInputBean videoInputBean;

    /**
     * 模板输出
     */
    public VideoOutputBean videoOutputBean;

    public String patternId;

    /**
     * 水印按钮点击监听
     */
    public transient View.OnClickListener watermarkBtnListener;
    public boolean isShowWaterMaterBtn = false;

    /**
     * 是否需要专业编辑入口
     */
    public int showProEditEntry = 0;

    /**
     * 关闭按钮延迟显示时间
     */
    public int showCloseBtnDelay = 0;

    /**
     * 是否软编
     */
    public boolean isUseSoftwareEncoder = true;

    /**
     * 试用素材标识
     */
    public boolean isTestMaterial = false;

    @Nullable
    public String getFontPath(String fontName) {
        // Example: the font name "Bold" resolves to fontResourcePath joined with "Bold.ttf". The
        // result is null only when fontResourcePath is null.
        return getResAbsolutePath(fontResourcePath, fontName + ".ttf");
    }

    /**
     * 根据相对路径构建绝对路径，成功则返回，否则返回null
     */
    @Nullable
    public String getResAbsolutePath(String relativePath) {
        return getResAbsolutePath(inputResourcePath, relativePath);
    }

    public void setInputBeanList(List<InputBean> inputBeanList) {
        // A null argument stores an empty list, never null, so later code can iterate
        // inputBeanList directly.
        List<InputBean> beanList = new ArrayList<>();
        if (inputBeanList == null) {
            this.inputBeanList = beanList;
            return;
        }
        for (InputBean bean : inputBeanList) {
            //同一分组的图片或视频合并为一个多选项
            if (("image".equals(bean.type) || "video".equals(bean.type)) && !TextUtils.isEmpty(bean.group)) {
                boolean hasInGroup = false;
                // Each group has at most one merged entry in beanList, so at most one match is
                // found. minPathCount is raised to the number of entries merged so far.
                for (InputBean newBean : beanList) {
                    if (bean.group.equals(newBean.group)) {
                        newBean.multiPath.add(new InputMultiBean(bean));
                        newBean.minPathCount = newBean.multiPath.size();
                        hasInGroup = true;
                    }
                }
                // The first member of a group creates the merged entry at that position. The entry
                // gets type multi_image or multi_video, a localized title and tips, and an id
                // equal to the raw list size plus one.
                if (!hasInGroup) {
                    InputBean newMultiBean = new InputBean();
                    Context ctx = RuntimeInfo.getAppContext();
                    newMultiBean.type = bean.type.equals("image") ? "multi_image" : "multi_video";
                    newMultiBean.title = bean.type.equals("image") ? ctx.getString(R.string.video_editor_select_multi_photo_tips) : ctx.getString(R.string.video_editor_select_multi_video_tips);
                    newMultiBean.tips = ctx.getString(R.string.video_editor_please_replace_photos);
                    newMultiBean.id = String.valueOf(inputBeanList.size() + 1);
                    newMultiBean.group = bean.group;
                    newMultiBean.multiPath = new ArrayList<>();
                    newMultiBean.multiPath.add(new InputMultiBean(bean));
                    beanList.add(newMultiBean);
                }
            } else {
                beanList.add(bean);
            }
        }
        //多选项标题中填入素材数量
        for (InputBean b : beanList) {
            if (b.getMultiPath().size() > 0) {
                try {
                    b.title = String.format(b.title, b.getMultiPath().size());
                } catch (Exception e) {

                }
            }
        }
        this.inputBeanList = beanList;
    }


    @NotNull
    @Override
    public String toString() {
        return "VideoEditOptions{" +
                "materialId=" + materialId +
                ", materialName='" + materialName +
                ", materialUrl=" + materialUrl +
                ", inputResourcePath='" + inputResourcePath +
                ", fontResourcePath='" + fontResourcePath +
                ", outputVideoPath=" + outputVideoPath +
                ", isAutoPlay=" + isAutoPlay +
                '}';
    }

    @Nullable
    public static String getResAbsolutePath(String dir, String relativePath) {
        // Joins the parts with exactly one slash between them: "/res/" + "/a.png" and "/res" +
        // "a.png" both give "/res/a.png". When only one side has the slash, the parts are simply
        // concatenated. If either argument is null, the result is null.
        if (dir == null || relativePath == null) {
            return null;
        } else if (dir.endsWith("/") && relativePath.startsWith("/")) {
            int index = dir.lastIndexOf("/");
            dir = dir.substring(0, index);
            return dir + relativePath;
        } else if (!dir.endsWith("/") && !relativePath.startsWith("/")) {
            return dir + "/" + relativePath;
        } else {
            return dir + relativePath;
        }
    }

}
