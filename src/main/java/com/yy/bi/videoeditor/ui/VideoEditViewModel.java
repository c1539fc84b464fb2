/*
 * Holds the editing state for one material: the VideoEditOptions set by the screen, a
 * VideoEditBean filled from them, and the parsed uiinfo.conf, which is read once and then cached.
 * initVideoInfo fills the play info: video type, merged config and extra videos. initExtendInfo
 * copies the mapping, face-detect, filter and video settings, and initBgMusic sets the music path
 * and volume rates. initExtendInfo reads the video type that initVideoInfo writes, so its
 * transition-video source path is only set when initVideoInfo ran first. All of these and the
 * helpers read options, so setOptions must come before them.
 */
package com.yy.bi.videoeditor.ui;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;

import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.VideoEditException;
import com.yy.bi.videoeditor.bean.VideoEditBean;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.pojo.VideoInputBean;
import com.yy.bi.videoeditor.pojo.uiinfo.MultiMappingModel;
import com.yy.bi.videoeditor.pojo.uiinfo.UIInfoConf;
import com.yy.bi.videoeditor.pojo.uiinfo.VideoConfig;
import com.yy.bi.videoeditor.pojo.uiinfo.VideoEffectConfig;
import com.yy.bi.videoeditor.util.OrangeFilterUtil;
import com.yy.bi.videoeditor.util.VersionNumber;
import com.yy.bi.videoeditor.util.VideoConfigUtils;
import com.yy.bi.videoeditor.utils.FileUtils;

import app.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class VideoEditViewModel extends AndroidViewModel {
    public final Application application;
    public VideoEditBean editBean = new VideoEditBean();
    @Nullable
    public UIInfoConf uiInfoConf = null;

    public VideoEditOptions options;

    public VideoEditViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }

    public void setOptions(VideoEditOptions options) {
        this.options = options;
    }

    public boolean isOrangeFilterUpToDate() {
        // The minimum version is read from the effect resource path and compared with the
        // installed SDK version; equal versions count as up to date.
        String minVerTxt = options.getResAbsolutePath(options.videoInputBean.videoEffect);
        VersionNumber minVersion = new VersionNumber(VideoConfigUtils.readVersion(minVerTxt));
        String currVer = OrangeFilterUtil.getSdkVersion(application);
        VersionNumber currVersion = new VersionNumber(currVer);
        return currVersion.compareTo(minVersion) >= 0;
    }

    @Nullable
    public UIInfoConf getUIInfoConf() {
        // A parse failure is reported and leaves the cache null, so the next call reads the file
        // again.
        if (uiInfoConf == null) {
            // 获取原始的Path
            String uiInfoFilePath = options == null ? null : options.getResAbsolutePath("uiinfo.conf");
            if (uiInfoFilePath == null) {
                Logger.error("VideoEditFragment", "getUIInfoConf failed. uiinfo.conf file path is null!");
                return null;
            }

            File uiInfoFile = new File(uiInfoFilePath);
            if (!uiInfoFile.exists() || !uiInfoFile.isFile()) {
                Logger.error("VideoEditFragment", "getUIInfoConf failed. uiinfo.conf file is not exist or is not File!");
                return null;
            }
            // 获取UIInfo
            try {
                uiInfoConf = UIInfoConf.fromFile(uiInfoFile);
            } catch (Exception e) {
                VeServices.getInstance().getReport().reportError(e);
            }
        }
        return uiInfoConf;
    }

    public VideoEditBean getEditBean() {
        return editBean;
    }

    public VideoEditOptions getOptions() {
        return options;
    }

    public void initExtendInfo() {
        try {
            UIInfoConf uiInfo = getUIInfoConf();
            if (uiInfo == null) {
                Logger.info("VideoEditFragment", "initExtendInfo failed. uiInfoConf is null!");
                return;
            }
            // The lists are cleared before refilling so repeated calls do not duplicate entries.
            editBean.faceDetectFiles.clear();
            editBean.multiMapping.clear();
            editBean.randomFilterParams.clear();
            editBean.needModeling = uiInfo.needModeling;
            // Mappings are copied field by field into new models, keeping only image count, video
            // count and effect path.
            if (uiInfo.useEffectMapping && uiInfo.multiMapping != null) {
                editBean.useEffectMapping = true;
                for (MultiMappingModel multiMappingModel : uiInfo.multiMapping) {
                    MultiMappingModel model = new MultiMappingModel();
                    model.imageCount = multiMappingModel.imageCount;
                    model.videoCount = multiMappingModel.videoCount;
                    model.effectPath = multiMappingModel.effectPath;
                    editBean.multiMapping.add(model);
                }
            }

            editBean.needFrequency = uiInfo.needFrequency;
            editBean.faceDetectFile = uiInfo.faceDetectFile;
            if (uiInfo.faceDetectFiles != null) {
                editBean.faceDetectFiles.addAll(uiInfo.faceDetectFiles);
            }
            // The single random filter parameter, when present, goes ahead of the list entries.
            if (uiInfo.randomFilterParam != null) {
                editBean.randomFilterParams.add(uiInfo.randomFilterParam);
            }
            if (uiInfo.randomFilterParams != null) {
                editBean.randomFilterParams.addAll(uiInfo.randomFilterParams);
            }

            // videoConfig为空的时候，给它设置一个默认值
            editBean.videoConfig = uiInfo.videoConfig;
            if (editBean.videoConfig == null) {
                editBean.videoConfig = new VideoConfig();
            }
            List<VideoEffectConfig> videoList = editBean.videoConfig.videos;
            // Only a transition video takes the first configured video's file as its source path;
            // this reads the type set by initVideoInfo.
            if (videoList != null && videoList.size() > 0 && editBean.videoPlayInfo.type == VideoEditBean.VideoType.TRANSITION_VIDEO) {
                String filePath = options.getResAbsolutePath(videoList.get(0).filePath);
                editBean.srcVideoPath = filePath;
            }

            editBean.facemeshConfig = uiInfo.facemeshConfig;

        } catch (Exception e) {
            // Any failure is logged and reported, and the bean keeps whatever was set before it.
            Logger.error("VideoEditFragment", "initExtendInfo Failed!", e);
            VeServices.getInstance().getReport().reportError(e);
        }
    }

    public void copyFonts() {
        // Each input with both a font path and a font name gets the named font copied to its
        // resource path; failures are printed and the loop moves on.
        for (InputBean bean : options.inputBeanList) {
            if (TextUtils.isEmpty(bean.fontPath) || TextUtils.isEmpty(bean.fontName)) {
                continue;
            }
            final File dst = new File(options.getResAbsolutePath(bean.fontPath));
            File src = new File(options.getFontPath(bean.fontName));
            if (src.exists()) {
                try {
                    FileUtils.copyFile(src, dst);
                } catch (IOException e) {
                    final String errorMsg = application.getString(R.string.video_editor_copy_font_fail);
                    VideoEditException exception = new VideoEditException(errorMsg, e);
                    exception.printStackTrace();
                }
            } else {
                final String errorMsg = application.getString(R.string.video_editor_copy_font_error_no_find);
                VideoEditException exception = new VideoEditException(errorMsg, "copy font file failed:" + src + " is not exist.");
                exception.printStackTrace();
            }
        }
    }

    public String getResAbsolutePath(String path) {
        return options.getResAbsolutePath(path);
    }

    /**
     * 初始化视频编辑的相关信息
     */
    public void initVideoInfo() {
        Logger.info("VideoEditFragment", "initVideoInfo Options:" + options.toString());
        try {
            UIInfoConf uiInfo = getUIInfoConf();
            if (uiInfo == null) {
                Logger.error("VideoEditFragment", "initVideoInfo failed. uiInfoConf is null");
                // A missing config becomes an exception so it goes through the same log-and-report
                // path as other failures.
                throw new Exception("initVideoInfo failed. uiInfoConf is null");
            }
            // 视频的相关信息
            editBean.videoPlayInfo.clear();
            editBean.videoPlayInfo.videoList.clear();
            // 区分当前视频的类型
            VideoEditBean.VideoType videoType = VideoConfigUtils.getVideoType(uiInfo.videoConfig);
            editBean.videoPlayInfo.type = videoType;
            if (editBean.videoPlayInfo.type == VideoEditBean.VideoType.MERGED_VIDEO) {
                // Merged videos take their config from the mergedVideo entry of uiinfo.conf.
                editBean.videoPlayInfo.mergedVideo = uiInfo.videoConfig.mergedVideo.videoConfig;
            }
            List<VideoEffectConfig> videoList = VideoConfigUtils.getVideoList(uiInfo.videoConfig);
            if (videoList != null && videoList.size() > 0) {
                String mainVideoPath = options.getResAbsolutePath(options.videoInputBean.videoPath);
                Iterator<VideoEffectConfig> iterator = videoList.iterator();
                while (iterator.hasNext()) {
                    VideoEffectConfig videoConfig = iterator.next();
                    // Each path is made absolute before the comparison. Entries that match the
                    // main video (ignoring case) or have no path are removed, leaving only the
                    // extra videos.
                    videoConfig.videoPath = options.getResAbsolutePath(videoConfig.videoPath);
                    // 去除videoList里的main视频
                    if (videoConfig.videoPath != null && videoConfig.videoPath.equalsIgnoreCase(mainVideoPath)) {
                        iterator.remove();
                    }
                    if (videoConfig.videoPath == null) {
                        iterator.remove();
                    }
                }
                if (videoList.size() > 0) {
                    editBean.videoPlayInfo.videoList.addAll(videoList);
                }
            }
        } catch (Exception e) {
            Logger.error("VideoEditFragment", "initVideoInfo Failed!", e);
            VeServices.getInstance().getReport().reportError(e);
        }
    }

    /**
     * 初始化背景音乐的相关信息
     */
    public void initBgMusic() {
        // Cleared first so an absent music entry or missing file leaves no path from an earlier
        // call.
        editBean.bgMusicPath = null;
        VideoInputBean.VideoMusicBean videoMusic = options.videoInputBean.videoMusic;
        if (videoMusic == null) {
            return;
        }
        if (videoMusic.bgMusic != null) {
            // Volumes are clamped to 0..100 and scaled to a rate, so 150 gives 1.0 and 40 gives
            // 0.4.
            int vol = Math.max(0, Math.min(videoMusic.bgMusic.vol, 100));
            editBean.bgMusicVolRate = vol / 100.0f;
            if (!TextUtils.isEmpty(videoMusic.bgMusic.path)) {
                String path = options.getResAbsolutePath(videoMusic.bgMusic.path);
                File file = new File(path);
                // The path is kept only when the file exists on disk.
                if (file.exists()) {
                    editBean.bgMusicPath = path;
                }
            }
        }
        if (videoMusic.originalMusic != null) {
            int vol = Math.max(0, Math.min(videoMusic.originalMusic.vol, 100));
            editBean.bgVideoVolRate = vol / 100.0f;
        }
    }

    /**
     * Returns the configured music volume as a rate when the file name appears in the configured
     * path after its first character, otherwise 1.0; unlike initBgMusic, the volume is not
     * clamped. Example: for filePath "/x/song.mp3" and path "music/song.mp3", the name is found at
     * index 6, so vol 80 gives 0.8.
     */
    public float getBgMusicVolRate(String filePath) {
        String name = new File(filePath).getName();
        float volRate = 1.0f;
        VideoInputBean.VideoMusicBean videoMusic = options.videoInputBean.videoMusic;
        VideoInputBean.BgMusicBean bgMusic = videoMusic == null ? null : videoMusic.bgMusic;
        if (bgMusic != null && bgMusic.path != null && bgMusic.path.indexOf(name) > 0) {
            volRate = bgMusic.vol / 100.0f;
        }
        return volRate;
    }

    /**
     * True when some input of type "video" contains the file name in its path at an index above 0;
     * a path that begins with the name does not match.
     */
    public boolean hasInputVideo(String filePath) {
        boolean hasVideo = false;
        String name = new File(filePath).getName();
        for (InputBean bean : options.inputBeanList) {
            if (bean.type.equals("video") && bean.path.indexOf(name) > 0) {
                hasVideo = true;
                break;
            }
        }
        return hasVideo;
    }
}
