/*
 * Defines the media-picking contract used by video editing. Start methods launch image, video,
 * music or mixed media pickers and video croppers from a Fragment or Activity. The parse methods
 * take the requestCode, resultCode and Intent of an activity result and turn them into a
 * UriResource, a list of them, a MusicBean, a VideoCropResult or a String. Every parse method may
 * return null. The int constants and their IntDef annotations describe the image and media type
 * values used by the picker parameters.
 */
package com.yy.bi.videoeditor.mediapicker;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.ProguardKeepClass;

/**
 * 视频制作所需要的媒体选择功能接口
 */
@ProguardKeepClass
public interface IMediaPicker {

    /** 全部 */
    public static final int IMAGE_TYPE_ALL = -1;
    /** JPG */
    public static final int IMAGE_TYPE_JPG = 1;
    /** PNG */
    public static final int IMAGE_TYPE_PNG = 2;
    /** GIF */
    public static final int IMAGE_TYPE_GIF = 4;
    /** WEBP */
    public static final int IMAGE_TYPE_WEBP = 8;

    /** 图片 */
    public static final int MEDIA_TYPE_IMAGE = 1;
    /** 视频 */
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * The specific image types 1, 2, 4 and 8 each occupy a separate bit, and -1 has every bit set.
     * Source retention means this annotation only guides lint checks and is gone at runtime.
     */
    @IntDef({IMAGE_TYPE_ALL, IMAGE_TYPE_JPG, IMAGE_TYPE_PNG, IMAGE_TYPE_GIF, IMAGE_TYPE_WEBP})
    @Retention(RetentionPolicy.SOURCE)
    @interface ImageType {}

    /**
     * Also source-retained, so at runtime mediaType is a plain int that nothing here checks
     * against the two media type values.
     */
    @IntDef({MEDIA_TYPE_IMAGE, MEDIA_TYPE_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    @interface MediaType{}

    /**
     * 开启图片选择器
     * @param fragment 不能为null
     * @param requestCode
     * @param imgCount 显示选中几张图
     * @param isSingle 是否单选
     * @param isCrop 是否开启裁剪,true-开启裁剪,false-不开启裁剪
     * @param fixValues 裁剪比例 输入宽高的比例（如：1:1,4:3）
     */
    void startImagePickerForResult(Fragment fragment, int requestCode, int imgCount, boolean isSingle, @Nullable String fixValues, boolean isCrop, List<Boolean> isAttachImg);

    /**
     * 通用图片选择器
     * @param fragment 不能为null
     * @param requestCode
     * @param maxSelectNum 最多选择图片个数
     * @param showGif 是否显示Gif图片
     * @param pictureType 需要显示的图片类型
     * @param grapType 裁剪类型
     */
    void startImagePickerForResult(Fragment fragment, int requestCode, int maxSelectNum , boolean showSelf , boolean showGif, int pictureType,int grapType , ArrayList<String> selectedImages, ArrayList<MediaCropOption> cropOptions, List<Boolean> isAttachImg);

    /**
     * Image picker overload that takes a nullable output file. Like the other image picker
     * overloads, it also takes the isAttachImg list.
     */
    void startImagePickerForResult(Fragment fragment, int requestCode, @Nullable File outputFile, String merge, int selectedWeek,List<Boolean> isAttachImg);

    /**
     * The six cropper overloads differ by host (Fragment or Activity), by a start/end pair versus
     * a single clipTime, and by taking either a minDuration or a requestCode. Only the first also
     * takes isFixedRatio.
     */
    void startVideoCropperForResult(Fragment fragment, final String path, final String outputPath, final long clipStartTime, final long clipEndTime, final int minDuration,final int frameRate,final int outWidth, final int outHeight, final boolean isPublishDialog, final boolean isFixedRatio, final int maxDuration);

    void startVideoCropperForResult(Fragment fragment, final String path, final String outputPath, final long clipTime, final int minDuration,final int frameRate,final int outWidth, final int outHeight, final boolean isPublishDialog, final int maxDuration);

    /**
     * Of the cropper overloads, only this one and the Activity one below take a requestCode, which
     * a caller can later pass to parseVideoCropResult.
     */
    void startVideoCropperForResult(Fragment fragment, final String path, final String outputPath, long clipStartTime, long clipEndTime, int requestCode, int frameRate, int outWidth, int outHeight, int maxDuration);

    void startVideoCropperForResult(Activity activity, final String path, final String outputPath, final long clipStartTime, final long clipEndTime, final int minDuration,final int frameRate,final int outWidth, final int outHeight, final boolean isPublishDialog, final int maxDuration);

    void startVideoCropperForResult(Activity activity, final String path, final String outputPath, final long clipTime, final int minDuration,final int frameRate,final int outWidth, final int outHeight, final int maxDuration);

    void startVideoCropperForResult(Activity activity, final String path, final String mTempSelectPath, long startTime, long endTime, int requestCode, int frameRate, int outWidth, int outHeight, int maxDuration);

    /**
     * Full mixed media picker with media type, count, size, multi-select, per-type values,
     * preselected images and crop options. The overload below keeps only types, count, size and
     * showSelf.
     */
    void startMediaPickerForResult(Fragment fragment, int requestCode, int mediaType,
                                                  String[] type, int maxSelectNum , int maxSize ,
                                                  boolean showSelf ,
                                                  boolean isMultiSelect , int imgType , int videoType , ArrayList<String> selectedImages , ArrayList<MediaCropOption> cropOptions);

    void startMediaPickerForResult(Fragment fragment, int requestCode, String[] type, int maxSelectNum,
                               int maxSize, boolean showSelf);

    /**
     * 解析图片结果
     */
    @Nullable UriResource parseImageResult(int requestCode, int resultCode, Intent data);

    /**
     * 解析图片结果
     */
    @Nullable List<UriResource> parseImageResults(int requestCode, int resultCode, Intent data);

    /**
     * 解析视频结果
     */
    @Nullable UriResource parseVideoResult(int requestCode, int resultCode, Intent data);

    /**
     * 解析媒体结果
     */
    @Nullable
    String parseMediaResult(int requestCode, int resultCode, Intent data);

    /**
     * 解析视频结果
     */
    @Nullable List<UriResource> parseVideoResults(int requestCode, int resultCode, Intent data);

    /**
     * 打开音乐选择器
     *
     */
    void startMusicPickerForResult(final Fragment fragment, int requestCode, final String[] mimeType, int maxSize);

    /**
     * 打开视频选择器
     */
    void startVideoPickerForResult(Fragment fragment, int requestCode, String[] fileFilter, int maxSelectDuration);

    /**
     * 解析音乐结果
     */
    @Nullable MusicBean parseMusicResult(int requestCode, int resultCode, Intent data);

    /**
     * Like every other parse method, this is nullable, so callers must check the result before
     * reading its times, clip edges or paths.
     */
    @Nullable
    VideoCropResult parseVideoCropResult(int requestCode, int resultCode, Intent data);

    /**
     * 开启不带预览的单选
     * */
    void justSingleMediaPickerForResult(Fragment fragment, int requestCode, @NonNull String[] type, int maxSelectNum);
}
