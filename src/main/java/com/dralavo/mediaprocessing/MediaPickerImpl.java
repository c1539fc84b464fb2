/*
 * Implements the picker service registered for IMediaPicker on top of ResourceSelector, the music
 * store service and VideoCropper. The start methods turn caller arguments into a builder chain, or
 * hand off to the music store service or ThirdpartyAndAlbumActivity, and launch it for a result
 * with a request code. The parse methods are later called with the request code, result code and
 * Intent from that launch. They turn the selector's LocalResource list into UriResource objects or
 * a path, or build a MusicBean or VideoCropResult. The class has no fields, so nothing is kept
 * between a start call and its parse call; the result travels only in the returned Intent.
 */
package com.dralavo.mediaprocessing;

import com.dralavo.mediaprocessing.R;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bi.basesdk.util.FileUtils2;
import com.bi.musicstore.music.MusicItem;
import com.bi.musicstore.music.MusicStoreAPI;
import com.bi.musicstorewrapper.IMusicStoreService;
import com.dralavo.commonutil.system.RuntimeContext;
import tv.athena.util.toast.ToastUtil;
import com.dralavo.videocropper.CropResult;
import com.dralavo.videocropper.VideoCropper;
import com.yy.bi.videoeditor.mediapicker.IMediaPicker;
import com.yy.bi.videoeditor.mediapicker.MediaCropOption;
import com.yy.bi.videoeditor.mediapicker.MusicBean;
import com.yy.bi.videoeditor.mediapicker.UriResource;
import com.yy.bi.videoeditor.mediapicker.VideoCropResult;
import com.yy.bimodule.resourceselector.resource.CropOption;
import com.yy.bimodule.resourceselector.resource.filter.DurationSelectableFilter;
import com.yy.bimodule.resourceselector.resource.filter.FileTypeSelectableFilter;
import com.yy.bimodule.resourceselector.resource.filter.MediaPickerSelectableFilter;
import com.yy.bimodule.resourceselector.resource.filter.SelectableFilter;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;
import com.yy.bimodule.resourceselector.resource.ResourceSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.store.MediaStoreHelper;

import org.jetbrains.annotations.NotNull;

import tv.athena.annotation.ServiceRegister;
import tv.athena.core.axis.Axis;

@Keep
@ServiceRegister(serviceInterface = IMediaPicker.class)
public class MediaPickerImpl implements IMediaPicker {

    @Nullable
    private Uri getUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        if (MediaStoreHelper.isLegacyMediaStoreUri(path)) {
            return Uri.parse(path);
        }

        File srcFile = new File(path);
        if (srcFile == null || !srcFile.exists() || !srcFile.canRead()) {
            return null;
        }

        Uri uri = Uri.fromFile(srcFile);
        return uri;
    }

    /**
     * Copies the caller-facing crop fields into the selector's CropOption in constructor order:
     * aspect ratio, output size, mask file path, max length and aspect ratio type. A null argument
     * throws NullPointerException on the first field read.
     */
    private CropOption imageSelectorCropOption(MediaCropOption mediaCropOption) {
        return new CropOption(mediaCropOption.aspectX, mediaCropOption.aspectY,
                mediaCropOption.outputX, mediaCropOption.outputY,
                mediaCropOption.maskFilePath, mediaCropOption.maxLength, mediaCropOption.aspectRatioType);
    }

    /**
     * True only when the Intent is non-null and its use_third_avatar extra is true; a missing
     * extra counts as false.
     */
    private boolean isUserThirdAvParseData(Intent data) {
        return null != data && data.getBooleanExtra("use_third_avatar", false);
    }

    /**
     * Reads only the first selected item. Third-party avatar results carry their list as the
     * serializable select_result extra, so they skip ResourceSelector.resolveResult; every other
     * result is resolved from the result code and Intent.
     */
    private UriResource parseAlbumResult(int requestCode, int resultCode, Intent data) {
        // 判断是否是第三方头像数据
        List<LocalResource> resultList;
        if (isUserThirdAvParseData(data)) {
            resultList = (List<LocalResource>) data.getSerializableExtra("select_result");
        } else {
            resultList = ResourceSelector.resolveResult(resultCode, data);
        }
        // A null or empty list yields null with no message. A first file that is missing or
        // unreadable shows the not-found toast with the resource appended, then also falls through
        // to null.
        if (resultList != null && resultList.size() > 0) {
            File srcFile = new File(resultList.get(0).path);
            if (srcFile == null || !srcFile.exists() || !srcFile.canRead()) {
                ToastUtil.showMessage(RuntimeContext.getContext().getString(R.string.media_processing_image_no_find) + resultList.get(0));
            } else {
                // Type 1 stays 1 and every other value, including unknown ones, becomes 2; for
                // example 0 or 3 both become 2. The other parsers use the same mapping.
                int resourceType = resultList.get(0).type == 1 ? 1 : 2;
                Uri uri = Uri.fromFile(srcFile);
                // 10000 is the fixed second argument given to every UriResource built in this
                // class.
                UriResource uriResource = new UriResource(uri, 10000L, resourceType);
                // Re-reads the same use_third_avatar extra so the returned resource records which
                // path produced it.
                uriResource.setThirdPartyAvatar(isUserThirdAvParseData(data));
                return uriResource;
            }
        }
        return null;
    }

    /**
     * Converts every selected item and silently drops any whose path fails getUri, so the list can
     * be shorter than the selection. A null selection yields an empty list, never null.
     */
    private List<UriResource> parseAlbumResults(int requestCode, int resultCode, Intent data) {
        List<LocalResource> resultList = ResourceSelector.resolveResult(resultCode, data);
        List<UriResource> localResults = new ArrayList<>();
        if (resultList != null) {
            for (LocalResource localResource : resultList) {
                Uri uri = getUri(localResource.path);
                if (uri != null) {
                    int resourceType = localResource.type == 1 ? 1 : 2;
                    UriResource result = new UriResource(uri, 10000L, resourceType);
                    localResults.add(result);
                }
            }
        }
        return localResults;
    }

    private UriResource parseThirdLoginResult(int requestCode, int resultCode, Intent data) {
        List<LocalResource> resultList = ResourceSelector.resolveResult(resultCode, data);
        if (resultList != null && resultList.size() > 0) {
            if (!TextUtils.isEmpty(resultList.get(0).path)) {
                Uri uri = Uri.parse(resultList.get(0).path);
                UriResource uriResource = new UriResource(uri, 10000L);
                return uriResource;
            } else {
                ToastUtil.showMessage(RuntimeContext.getContext().getString(R.string.media_processing_image_no_find) + resultList.get(0));
            }
        }
        return null;
    }

    /**
     * 打开本地选择图片
     *
     * @param ctx                 上下文
     * @param requestCode         requestCode
     * @param isMultiSelect       是否多选
     * @param selectList          已经选择的集合
     * @param mediaCropOptionList 裁剪参数，可为 null
     */
    private void pickFromAlbum(Fragment ctx, int pickResType, int requestCode,
                               boolean isMultiSelect, boolean isVideoSelect, int maxSelectCount,
                               int seconds, ArrayList<String> selectList, ArrayList<MediaCropOption> mediaCropOptionList,
                               String maskFilePath, String cameraCacheDir, List<Boolean> supportMaskList) {
        // Each preselected path becomes a LocalResource that carries only its path. selectList
        // must not be null, because the loop dereferences it.
        ArrayList<LocalResource> localResourceList = new ArrayList<>();
        for (String str : selectList) {
            LocalResource localResource = new LocalResource();
            localResource.path = str;
            localResourceList.add(localResource);
        }

        // With no crop options the selector gets null rather than an empty list.
        ArrayList<CropOption> cropOptionList = null;
        if (mediaCropOptionList != null) {
            cropOptionList = new ArrayList<>();
            for (MediaCropOption mc : mediaCropOptionList) {
                cropOptionList.add(imageSelectorCropOption(mc));
            }
        }
        // The filter depends only on the PICK_RES_TYPE_SMALL_GIF bit (4) of pickResType. For
        // pickResType 5, 5 & 4 = 4, so no filter is set and gif, bmp and heic stay selectable. For
        // pickResType 3, 3 & 4 = 0, so a FileTypeSelectableFilter excludes those three extensions.
        ResourceSelector.newBuilder(ctx)
                .setSelectedList(localResourceList)
                .setType(1)
                .setMultiSelect(isMultiSelect)
                .setFixedNumber(isVideoSelect)
                .setMaxNumber(seconds)
                .setMinNumber(maxSelectCount)
                .setSelectableFilters((pickResType & MediaPickerConstants.PICK_RES_TYPE_SMALL_GIF) != 0 ? null : new SelectableFilter[]{new FileTypeSelectableFilter(2, "gif", "bmp", "heic")})
                .setCropOptions(cropOptionList)
                .setSegmentCacheDir(maskFilePath)
                .setPhotoTipsUrl(cameraCacheDir)
                .setRequestCode(requestCode)
                .setNeedFaces(supportMaskList)
                .start();
    }

    /**
     * Single pick in select mode 3 with the camera hidden. faceCount is passed as the upper
     * bound of the video duration range, and needCrop is not used.
     */
    public void startSingleMediaPickerForResult(Fragment ctx, int requestCode, @NotNull String[] fileFilter, boolean needCrop, int output, int faceCount, String saveDir) {
        // Only a file type filter is set here. Unlike the Activity overload, no
        // DurationSelectableFilter is added.
        ResourceSelector.newBuilder(ctx)
                .setType(3)
                .setNeedCamera(false)
                .setRequestCode(requestCode)
                .setSegmentCacheDir(saveDir)
                .setMultiSelect(false)
                .setVideoDurationRange(output, faceCount)
                .setSelectableFilters(new FileTypeSelectableFilter(1, fileFilter))
                .start();
    }

    /**
     * Here output is used both as the lower bound of the duration range and as the duration filter
     * value, while seconds goes to the upper bound.
     */
    public void startSingleMediaPickerForResult(Activity ctx, int requestCode, @NotNull String[] fileFilter, boolean needCrop, int output, int seconds, String dir) {
        ResourceSelector.newBuilder(ctx)
                .setType(3)
                .setNeedCamera(false)
                .setRequestCode(requestCode)
                .setSegmentCacheDir(dir)
                .setMultiSelect(false)
                .setVideoDurationRange(output, seconds)
                .setSelectableFilters(new FileTypeSelectableFilter(1, fileFilter),
                        new DurationSelectableFilter(2, output))
                .start();
    }

    @Override
    public void startMusicPickerForResult(Fragment ctx, int requestCode, String[] fileFilter, int seconds) {
        // requestCode is integer-divided by 1000 before it reaches the music store service. For
        // example, 5003 becomes 5 and 999 becomes 0. fileFilter and seconds are forwarded
        // unchanged.
        Axis.Companion.getService(IMusicStoreService.class).start(ctx, requestCode / 1000, fileFilter, seconds);
    }

    public void startMusicPickerForResult(Fragment ctx, int requestCode, String[] fileFilter, int seconds, String dir) {
        // Starts the music store exactly like the overload above, including the division of
        // requestCode by 1000.
        Axis.Companion.getService(IMusicStoreService.class).start(ctx, requestCode / 1000, fileFilter, seconds);
    }

    @Override
    public void startVideoPickerForResult(Fragment ctx, int requestCode, String[] fileFilter, int maxSelectDuration) {
        ResourceSelector.newBuilder(ctx)
                .setType(2)
                .setMultiSelect(false)
                .setSelectableFilters(new FileTypeSelectableFilter(1, fileFilter),
                        new DurationSelectableFilter(2, requestCode))
                .setRequestCode(maxSelectDuration)
                .start();
    }

    /**
     * Sets up the same selector as startVideoPickerForResult, but with the camera hidden and dir
     * used as the segment cache directory.
     */
    public void startVideoPickerWithoutCameraForResult(Activity ctx, int requestCode, String[] fileFilter, String dir, int maxSelectDuration) {
        ResourceSelector.newBuilder(ctx)
                .setNeedCamera(false)
                .setType(2)
                .setSegmentCacheDir(dir)
                .setMultiSelect(false)
                .setSelectableFilters(new FileTypeSelectableFilter(1, fileFilter),
                        new DurationSelectableFilter(2, requestCode))
                .setRequestCode(maxSelectDuration)
                .start();
    }

    @Override
    public void startMediaPickerForResult(Fragment ctx, int requestCode, String[] fileFilter, int maxSelectDuration, int maxSelectCount,
                                          boolean needCrop) {
        // Delegates with minCount 1 and maxCount 9.
        startMediaPickerForResult(ctx, requestCode, fileFilter, maxSelectDuration, maxSelectCount, needCrop, 1, 9);
    }

    public void startMediaPickerForResult(Fragment ctx, int requestCode, String[] fileFilter, int maxSelectDuration,
                                          int maxSelectCount, boolean needCrop, int minCount, int maxCount) {
        // Delegates to the twelve-argument overload with fixed values 0, false, 1 and 9, an empty
        // preselection list and no crop options.
        startMediaPickerForResult(ctx, requestCode, 0, fileFilter, maxSelectDuration, maxSelectCount, needCrop, false, 1, 9, new ArrayList<>(), null);
    }

    public void startMediaPickerForResult(Fragment ctx, int requestCode, @NonNull String[] fileFilter, @NonNull int[] supportTypes,
                                          boolean showCountDown, int minCount, int showMode, int maxCount,
                                          boolean crossMode, int maxBoxPixel, int maxSelectDuration) {
        // Collapses each requested type to 1 or 2: 1 stays 1 and any other value becomes 2, so {1,
        // 3} becomes {1, 2}. An empty array gives an empty array, and null throws on length.
        int size = supportTypes.length;
        int[] intResourceTypeArray = new int[size];
        for (int i = 0; i < size; i++) {
            intResourceTypeArray[i] = supportTypes[i] == 1 ? 1 : 2;
        }

        // The arguments are passed positionally under other names: showCountDown sets
        // multi-select, minCount sets the target duration, and showMode sets the minimum count.
        ResourceSelector.newBuilder(ctx)
                .setType(3)
                .setNeedCamera(false)
                .setRequestCode(requestCode)
                .setMultiSelect(showCountDown)
                .setTargetDuration(minCount)
                .setMaxNumber(maxCount)
                .setMinNumber(showMode)
                .setDefaultInputType(intResourceTypeArray)
                .setSelectableFilters(new FileTypeSelectableFilter(1, fileFilter))
                .setFixedNumber(true)
                .setVideoDurationRange(maxBoxPixel, maxSelectDuration)
                .start();
    }

    @Override
    public void startMediaPickerForResult(Fragment ctx, int showModel, int maxSelectDuration, String[] fileFilter, int maxSelectCount,
                                          int requestCode, boolean showCountDown, boolean hasPrevious,
                                          int maxSelectPixel, int minSelectCount, ArrayList<String> selectList, ArrayList<MediaCropOption> mediaCropOptionList) {
        // Builds the preselection the same way as pickFromAlbum, so selectList must not be null.
        ArrayList<LocalResource> localResourceList = new ArrayList<>();
        for (String str : selectList) {
            LocalResource localResource = new LocalResource();
            localResource.path = str;
            localResourceList.add(localResource);
        }

        // Null crop options stay null; otherwise each one is converted in order.
        ArrayList<CropOption> cropOptionList = null;
        if (mediaCropOptionList != null) {
            cropOptionList = new ArrayList<>();
            for (MediaCropOption mc : mediaCropOptionList) {
                cropOptionList.add(imageSelectorCropOption(mc));
            }
        }

        // Again positional: maxSelectDuration sets the target duration, minSelectCount sets the max
        // count, maxSelectPixel sets the min count, and maxSelectCount goes to the filter.
        ResourceSelector.newBuilder(ctx)
                .setSelectedList(localResourceList)
                .setType(3)
                .setMultiSelect(showCountDown)
                .setTargetDuration(maxSelectDuration)
                .setFixedNumber(hasPrevious)
                .setMaxNumber(minSelectCount)
                .setMinNumber(maxSelectPixel)
                .setSelectableFilters(new MediaPickerSelectableFilter(showModel, fileFilter, maxSelectCount))
                .setRequestCode(requestCode)
                .setCropOptions(cropOptionList)
                .start();
    }

    @Override
    public void startImagePickerForResult(Fragment ctx, int pickResType, int requestCode, boolean needCrop, String cameraCacheDir, boolean useThirdLogin, List<Boolean> supportMaskList) {
        // The third-party path skips the album builder and launches ThirdpartyAndAlbumActivity
        // with the same request code. parseImageResult reads select_result directly when the
        // returned Intent has use_third_avatar set.
        if (useThirdLogin) {
            ThirdpartyAndAlbumActivity.launch(ctx, requestCode);
            return;
        }

        // Passes an empty preselection, no crop options and no mask path to pickFromAlbum.
        pickFromAlbum(ctx, pickResType, requestCode, needCrop, false, 1, 9, new ArrayList<>(), null, null, cameraCacheDir, supportMaskList);
    }

    @Override
    public void startImagePickerForResult(Fragment ctx, int pickResType, @Nullable File maskFile, String cameraCacheDir, int requestCode, List<Boolean> supportMaskList) {
        // A null maskFile becomes a null path. Otherwise its absolute path fills pickFromAlbum's
        // maskFilePath slot, with an empty preselection and no crop options.
        pickFromAlbum(ctx, pickResType, requestCode, false, false, 1, 9, new ArrayList<>(), null, maskFile == null ? null : maskFile.getAbsolutePath(), cameraCacheDir, supportMaskList);
    }

    @Override
    public void startImagePickerForResult(Fragment ctx, int pickResType, int requestCode, boolean isMultiSelect, boolean hasCrop, int maxSelectCount,
                                          int maxCount, ArrayList<String> selectList, ArrayList<MediaCropOption> mediaCropOptionList, List<Boolean> supportMaskList) {
        // Forwards the caller's values and lists with no mask path and no camera cache directory.
        pickFromAlbum(ctx, pickResType, requestCode, isMultiSelect, hasCrop, maxSelectCount, maxCount, selectList, mediaCropOptionList, null, null, supportMaskList);
    }

    @Override
    public UriResource parseVideoResult(int requestCode, int resultCode, Intent data) {
        // Works like parseAlbumResult on the first item, but the Uri is parsed from the absolute
        // path string rather than built with Uri.fromFile. So /sdcard/v.mp4 gives a Uri with no
        // scheme whose string is /sdcard/v.mp4. A missing or unreadable file shows the
        // video-not-found toast and yields null.
        List<LocalResource> resultList = ResourceSelector.resolveResult(resultCode, data);
        if (null != resultList && resultList.size() > 0) {
            File srcFile = new File(resultList.get(0).path);
            if (srcFile == null || !srcFile.exists() || !srcFile.canRead()) {
                ToastUtil.showMessage(RuntimeContext.getContext().getString(R.string.str_app_video_no_find) + resultList.get(0));
            } else {
                int resourceType = resultList.get(0).type == 1 ? 1 : 2;
                Uri uri = Uri.parse(srcFile.getAbsolutePath());
                return new UriResource(uri, 10000L, resourceType);
            }
        }
        return null;
    }

    @Override
    public List<UriResource> parseVideoResults(int requestCode, int resultCode, Intent data) {
        // Multi-select video and image results share parseAlbumResults, so both drop unreadable
        // items and never return null.
        return parseAlbumResults(requestCode, resultCode, data);
    }

    @Override
    public UriResource parseImageResult(int requestCode, int resultCode, Intent data) {
        // Single image results go through parseAlbumResult, the only parser here that handles the
        // third-party avatar Intent.
        return parseAlbumResult(requestCode, resultCode, data);
    }

    @Override
    public List<UriResource> parseImageResults(int requestCode, int resultCode, Intent data) {
        return parseAlbumResults(requestCode, resultCode, data);
    }

    @Override
    public String parseMediaResult(int requestCode, int resultCode, Intent data) {
        List<LocalResource> resultList = ResourceSelector.resolveResult(resultCode, data);
        // Below Android Q the first path is checked as a java.io.File and returned in absolute
        // form. From Q on it is checked with FileUtils2.exists and returned exactly as the
        // selector gave it.
        if (MediaStoreHelper.isBelowAndroidQ()) {
            if (resultList != null && resultList.size() > 0) {
                File srcFile = new File(resultList.get(0).path);
                if (srcFile == null || !srcFile.exists() || !srcFile.canRead()) {
                    ToastUtil.showMessage(RuntimeContext.getContext().getString(R.string.media_processing_file_not_exist_or) + resultList.get(0));
                    return null;
                } else {
                    return srcFile.getAbsolutePath();
                }
            }
        } else {
            if (resultList != null && resultList.size() > 0) {
                LocalResource resource = resultList.get(0);
                // The resource and its path are null-checked before the existence test. Any
                // failure shows the toast and falls through to null.
                if (resource != null && resource.path != null && FileUtils2.exists(resource.path)) {
                    return resultList.get(0).path;
                } else {
                    ToastUtil.showMessage(RuntimeContext.getContext().getString(R.string.media_processing_file_not_exist_or) + resultList.get(0));
                }
            }
        }

        return null;
    }

    @Override
    public MusicBean parseMusicResult(int requestCode, int resultCode, Intent data) {
        MusicBean musicBean = null;
        // Any result code other than RESULT_OK, a null wrapper or a null item yields null.
        if (resultCode == Activity.RESULT_OK) {
            MusicStoreAPI.MSResultWrapper wrapper = Axis.Companion.getService(IMusicStoreService.class).parseResult(resultCode, data);
            if (wrapper != null && wrapper.item != null) {
                // The title joins the parts that are present. Singer A with name B gives "A - B".
                // No singer gives " - B", no name gives "A", and neither gives an empty string.
                String musicTitle = "";
                if (wrapper.item.singer != null) {
                    musicTitle += wrapper.item.singer;
                }
                if (wrapper.item.name != null) {
                    musicTitle += " - " + wrapper.item.name;
                }
                musicBean = new MusicBean(wrapper.item.id, musicTitle, wrapper.item.musicPath, wrapper.item.imgUrl,
                        wrapper.item.lyricUrl, wrapper.item.musicClipPath, wrapper.item.mStartClipTime, wrapper.item.isLocalMusic);
            }
        }

        return musicBean;
    }

    @Override
    public VideoCropResult parseVideoCropResult(int requestCode, int resultCode, Intent data) {
        // A null CropResult from VideoCropper is returned as null. Otherwise each field shown is
        // copied by name into a new VideoCropResult.
        CropResult cropResult = VideoCropper.getCropResult(requestCode, resultCode, data);
        VideoCropResult result = null;
        if (cropResult != null) {
            result = new VideoCropResult();
            result.srcPath = cropResult.srcPath;
            result.outputPath = cropResult.outputPath;
            result.clipLeft = cropResult.clipLeft;
            result.clipTop = cropResult.clipTop;
            result.clipRight = cropResult.clipRight;
            result.clipBottom = cropResult.clipBottom;
            result.srcWidth = cropResult.srcWidth;
            result.srcWeight = cropResult.srcWeight;
            result.outputWidth = cropResult.outputWidth;
            result.outputWeight = cropResult.outputWeight;
            result.startMs = cropResult.startMs;
            result.durationMs = cropResult.durationMs;
        }
        return result;
    }

    @Override
    public void startVideoCropperForResult(Fragment ctx, String srcVideo, String outputVideo, long endMs,
                                           int scale, int aspectRatio, int degree, int requestCode, boolean lockRatio, int outputWidth) {
        // Delegates with startMs 0 and useDongDong true, so the output window starts at the
        // beginning of the source.
        startVideoCropperForResult(ctx, srcVideo, outputVideo, 0, endMs, scale, aspectRatio, degree, requestCode, true, lockRatio, outputWidth);
    }

    @Override
    public void startVideoCropperForResult(final Fragment ctx, String srcVideo, String outputVideo, long startMs, long endMs,
                                           int scale, int aspectRatio, int degree, int requestCode, boolean useDongDong, boolean keepAspectRatio, int outputWidth) {
        // Sets a fixed start time and duration, and also passes useDongDong to setFixProgress and
        // keepAspectRatio to setJustGetCropInfo.
        VideoCropper.newBuilder(ctx)
                .setCropType(requestCode)
                .setInputVideoPath(srcVideo)
                .setOutputVideoPath(outputVideo)
                .setOutputStartTimeMs(startMs)
                .setOutputVideoDurationMs(endMs)
                .setOutputVideoSize(scale, aspectRatio)
                .setOutputBitrate(degree)
                .setRequestCode(outputWidth)
                .setFixProgress(useDongDong)
                .setJustGetCropInfo(keepAspectRatio)
                .start();
    }

    @Override
    public void startVideoCropperForResult(Fragment ctx, String srcVideo, String outputVideo, long startUs, long endUs,
                                           int scale, int aspectRatio, int degree, int requestCode, int outputWidth) {
        // startUs and endUs go to the minimum and maximum output duration setters, so this variant
        // sets a duration range rather than a start time.
        VideoCropper.newBuilder(ctx)
                .setCropType(requestCode)
                .setInputVideoPath(srcVideo)
                .setOutputVideoPath(outputVideo)
                .setMinOutputVideoDurationMs(startUs)
                .setMaxOutputVideoDurationMs(endUs)
                .setOutputVideoSize(scale, aspectRatio)
                .setOutputBitrate(degree)
                .setRequestCode(outputWidth)
                .start();
    }

    @Override
    public void startVideoCropperForResult(Activity act, String srcVideo, String outputVideo, long endMs,
                                           int scale, int aspectRatio, int degree, int requestCode, int outputWidth) {
        // Activity counterpart of the Fragment shortcut: startMs 0 and useDongDong true.
        startVideoCropperForResult(act, srcVideo, outputVideo, 0, endMs, scale, aspectRatio, degree, requestCode, true, outputWidth);
    }

    @Override
    public void startVideoCropperForResult(Activity act, String srcVideo, String outputVideo, long startMs, long endMs,
                                           int scale, int aspectRatio, int degree, int requestCode, boolean useDongDong, int outputWidth) {
        // Same chain as the Fragment version, without setJustGetCropInfo.
        VideoCropper.newBuilder(act)
                .setCropType(requestCode)
                .setInputVideoPath(srcVideo)
                .setOutputVideoPath(outputVideo)
                .setOutputStartTimeMs(startMs)
                .setOutputVideoDurationMs(endMs)
                .setOutputVideoSize(scale, aspectRatio)
                .setOutputBitrate(degree)
                .setRequestCode(outputWidth)
                .setFixProgress(useDongDong)
                .start();
    }

    @Override
    public void startVideoCropperForResult(Activity act, String srcVideo, String outputVideo, long startUs, long endUs,
                                           int scale, int aspectRatio, int degree, int requestCode, int outputWidth) {
        // Activity counterpart of the duration-range variant.
        VideoCropper.newBuilder(act)
                .setCropType(requestCode)
                .setInputVideoPath(srcVideo)
                .setOutputVideoPath(outputVideo)
                .setMinOutputVideoDurationMs(startUs)
                .setMaxOutputVideoDurationMs(endUs)
                .setOutputVideoSize(scale, aspectRatio)
                .setOutputBitrate(degree)
                .setRequestCode(outputWidth)
                .start();
    }

    @Override
    public void justSingleMediaPickerForResult(Fragment fragment, int requestCode, @NonNull String[] formatFilter, int maxCount) {
        // Single-select type 3 pick without the camera, filtered only by file type, with no
        // duration range set.
        ResourceSelector.newBuilder(fragment)
                .setType(3)
                .setNeedCamera(false)
                .setRequestCode(requestCode)
                .setMultiSelect(false)
                .setSelectableFilters(new FileTypeSelectableFilter(1, formatFilter))
                .start();
    }
}
