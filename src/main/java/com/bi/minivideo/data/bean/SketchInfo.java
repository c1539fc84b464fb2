/*
 * Serializable record of a short video draft, stored through Gson under the SerializedName keys.
 * Callers fill the nested Build through chained setters, and build() passes the builder to the
 * public constructor, which copies each field across. checkVaild then tests the files on disk
 * under the sketch folder named by mVideoId, and it is stricter for drafts that isHandleMode
 * accepts. resetHandlePart clears data that an auto-saved draft must rebuild before a manual save.
 */
package com.bi.minivideo.data.bean;

import com.bi.minivideo.main.expression.ExpressionInfo;
import com.bi.minivideo.utils.ShortVideoFileUtils;
import com.bi.minivideo.utils.StoragePathUtils;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 短视频草稿箱数据结构
 */
@DontProguardClass
public class SketchInfo implements Serializable {
    /**
     * Tag for the error logs written by checkVaild.
     */
    private static final String TAG = "SketchInfo";
    /**
     * Auto-save mode; resetHandlePart clears mTinyCover only for drafts in this mode.
     */
    public static final int SKETCH_SAVE_MODE_AUTO = 1;
    /**
     * isHandleMode accepts this mode and the upload mode.
     */
    public static final int SKETCH_SAVE_MODE_HANDLE = 2;
    /**
     * Also counts as handle mode, so upload drafts get the same stricter file checks in
     * checkVaild.
     */
    public static final int SKETCH_SAVE_MODE_UPLOAD = 3;

    // region properties
    @SerializedName("mStatus")
    public int mStatus;

    @SerializedName("mUid")
    public String mUid;

    @SerializedName("mVideoId")
    public String mVideoId;

    @SerializedName("mVideoPath")
    public String mVideoPath;

    @SerializedName("mType")
    public String mType;

    @SerializedName("mCoverPath")
    public String mCoverPath;

    @SerializedName("mExpression")
    public ExpressionInfo mExpression;

    @SerializedName("mLastMusicExpFinishTime")
    public long mLastMusicExpFinishTime;

    @SerializedName("mMusicExpPlayState")
    public int mMusicExpPlayState;

    @SerializedName("mPointTime")
    public List<String> mPointTime;

    @SerializedName("mMusicPath")
    public String mMusicPath;

    @SerializedName("musicName")
    public String mMusicName;

    @SerializedName("musicId")
    public long mMusicId;

    @SerializedName("musicSinger")
    public String mMusicSinger;

    @SerializedName("editMusicInfo")
    public EditMusicInfo mEditMusicInfo;

    /**
     * Starts at -1 both here and in Build, so an instance from either constructor holds -1 until a
     * value is set; the same applies to the two thin parameters below.
     */
    @SerializedName("beautyIntensity")
    public float mBeautyIntensity = -1;

    @SerializedName("thinFaceParams")
    public float mThinFaceParams = -1;

    @SerializedName("thinLegParams")
    public float mThinLegParams = -1;

    @SerializedName("topic")
    public String mTopic;

    @SerializedName("saveMode")
    public int mSaveMode;

    @SerializedName("orginConver")
    public String mOrginConver;

    @SerializedName("tinyCover")
    public String mTinyCover;

    @SerializedName("videoType")
    public String mVideoType;

    @SerializedName("videoEffectBoardDataInfo")
    public VideoEffectBoardDataInfo mVideoEffectBoardDataInfo;
    @SerializedName("specialEffectInfo")
    public List<SpecialEffectInfo> mSpecialEffectInfo;


    /**
     * Empty by default; the builder constructor replaces it with the builder's own list.
     */
    @SerializedName("shadowPaths")
    public List<String> mShadowPaths = new ArrayList<>();
    @SerializedName("dpi")
    public String mDpi;
    @SerializedName("recordDuration")
    public int mRecordDuration;

    // 当前拍摄的音乐开始的时间
    @SerializedName("musicStartTime")
    public int mMusicStartTime;

    @SerializedName("hasStickers")
    public boolean hasStickers;

    @SerializedName("uploadVideoId")
    public String mUploadVideoId;

    // endregion

    private SketchInfo() {
    }

    /**
     * Returns true only when <sketch dir>/<mVideoId> exists, its camera subfolder passes the
     * ".mp4" check, and its cover subfolder passes the ".jpg" check. In handle mode the camera
     * folder must also hold <mVideoId>.mp4, and mTinyCover must be non-empty and exist. For
     * example, with mVideoId "abc" in mode 2 it looks for abc.mp4 in <sketch dir>/abc/camera.
     */
    public boolean checkVaild() {
        String sketchDir = StoragePathUtils.getSketchDir();
        String dirPath = sketchDir + File.separator + mVideoId;
        // A missing draft folder fails at once, before any subfolder is checked.
        if (!FileUtil.isFileExist(dirPath)) {
            return false;
        }
        File cameraDir;
        File coverDir;

        cameraDir = new File(dirPath + File.separator + "camera");
        coverDir = new File(dirPath + File.separator + "cover");
        if (!ShortVideoFileUtils.hasChildContaining(cameraDir, ".mp4"))
            return false;
        if (!ShortVideoFileUtils.hasChildContaining(coverDir, ".jpg"))
            return false;
        // Drafts in mode 1, or in the builder default 0, skip the checks below.
        if (isHandleMode()) {
            if (!ShortVideoFileUtils.isDirContainFile(cameraDir, mVideoId + ".mp4"))
                return false;
            // The empty check comes before the existence check, so each case writes its own log
            // line.
            if (StringUtils.isEmpty(mTinyCover)) {
                MLog.error(TAG, "mTinyCover is null...");
                return false;
            }
            if (!FileUtil.isFileExist(mTinyCover)) {
                MLog.error(TAG, "mTinyCover [" + mTinyCover + "] dont exist");
                return false;
            }
        }
        return true;
    }

    /**
     * True for modes 2 and 3; false for 1, for the builder default 0 and for any other value.
     */
    public boolean isHandleMode() {
        return mSaveMode == SKETCH_SAVE_MODE_HANDLE || mSaveMode == SKETCH_SAVE_MODE_UPLOAD;
    }

    /**
     * 自动保存的草稿的某些数据在手动保存的时候是要重新处理的
     */
    public void resetHandlePart() {
        // Only auto-saved drafts lose their tiny cover. The empty value then makes checkVaild fail
        // in handle mode until a new cover is set.
        if (mSaveMode == SKETCH_SAVE_MODE_AUTO) {
            mTinyCover = "";
        }
    }

    @Override
    public String toString() {
        return "SketchInfo{" +
                "mStatus=" + mStatus +
                ", mUid='" + mUid + '\'' +
                ", mVideoId='" + mVideoId + '\'' +
                ", mVideoPath='" + mVideoPath + '\'' +
                ", mType='" + mType + '\'' +
                ", mCoverPath='" + mCoverPath + '\'' +
                ", mExpression=" + mExpression +
                ", mLastMusicExpFinishTime=" + mLastMusicExpFinishTime +
                ", mMusicExpPlayState=" + mMusicExpPlayState +
                ", mPointTime=" + mPointTime +
                ", mMusicPath='" + mMusicPath + '\'' +
                ", mMusicName='" + mMusicName + '\'' +
                ", mMusicId=" + mMusicId +
                ", mMusicSinger='" + mMusicSinger + '\'' +
                ", mEditMusicInfo=" + mEditMusicInfo +
                ", mBeautyIntensity=" + mBeautyIntensity +
                ", mThinFaceParams=" + mThinFaceParams +
                ", mThinLegParams=" + mThinLegParams +
                ", mTopic='" + mTopic + '\'' +
                ", mSaveMode=" + mSaveMode +
                ", mOrginConver='" + mOrginConver + '\'' +
                ", mTinyCover='" + mTinyCover + '\'' +
                ", mVideoType='" + mVideoType + '\'' +
                ", mVideoEffectBoardDataInfo=" + mVideoEffectBoardDataInfo +
                ", mSpecialEffectInfo=" + mSpecialEffectInfo +
                ", mShadowPaths=" + mShadowPaths +
                ", mDpi='" + mDpi + '\'' +
                ", mRecordDuration=" + mRecordDuration +
                ", mMusicStartTime=" + mMusicStartTime +
                ", hasStickers=" + hasStickers +
                '}';
    }

    /**
     * Fluent builder whose public fields carry the defaults: status -1, type "0", video type "1",
     * save mode 0, empty strings for most text, and fresh empty lists. Every setter returns this,
     * so calls can be chained before build().
     */
    public static class Build {
        // region properties
        public int mStatus = -1;
        public String mUid = "";
        public String mVideoId = "";
        public String mVideoPath = "";
        public String mType = "0";
        public String mMusicPath = "";
        public String mCoverPath = "";
        public ExpressionInfo mExpression;
        public long mLastMusicExpFinishTime;
        public int mMusicExpPlayState = 0;
        /**
         * The builder owns this list; setPointTime refills it in place instead of replacing it.
         */
        public List<String> mPointTime = new ArrayList<>();
        public float mBeautyIntensity = -1;
        public float mThinFaceParams = -1;
        public float mThinLegParams = -1;
        public String mMusicName = "";
        public String mMusicSinger;
        public EditMusicInfo mEditMusicInfo;
        public String mTopic = "";
        /**
         * 0 matches none of the three mode constants, so isHandleMode is false and resetHandlePart
         * does nothing until a mode is set.
         */
        public int mSaveMode = 0;
        public String mTinyCover = "";
        public String mVideoType = "1";
        public long mMusicId = 0;
        public String mOrginConver = "";
        public VideoEffectBoardDataInfo mVideoEffectBoardDataInfo;
        public List<SpecialEffectInfo> mSpecialEffectInfo = new ArrayList<>();
        public List<String> mShadowPaths = new ArrayList<>();
        public String mDpi = "";
        public int mRecordDuration;
        // 当前拍摄的音乐开始的时间
        public int mMusicStartTime;
        public boolean hasStickers;

        public String mUploadVideoId;

        // endregion

        public SketchInfo build() {
            // The lists pass by reference, so two builds from one Build share their lists, and
            // later list setters on that Build change both results.
            return new SketchInfo(this);
        }

        public Build setUid(String mUid) {
            this.mUid = mUid;
            return this;
        }

        public Build setVideoId(String mVideoId) {
            this.mVideoId = mVideoId;
            return this;
        }

        public Build setVideoPath(String mVideoPath) {
            this.mVideoPath = mVideoPath;
            return this;
        }

        public Build setType(String mType) {
            this.mType = mType;
            return this;
        }

        public Build setMusicPath(String mMusicPath) {
            this.mMusicPath = mMusicPath;
            return this;
        }

        public Build setCoverPath(String mCoverPath) {
            this.mCoverPath = mCoverPath;
            return this;
        }

        public Build setExpression(ExpressionInfo mExpression) {
            this.mExpression = mExpression;
            return this;
        }

        public Build setLastMusicExpFinishTime(long mLastMusicExpFinishTime) {
            this.mLastMusicExpFinishTime = mLastMusicExpFinishTime;
            return this;
        }

        public Build setMusicExpPlayState(int mMusicExpPlayState) {
            this.mMusicExpPlayState = mMusicExpPlayState;
            return this;
        }

        /**
         * A null argument is ignored and the old contents kept; otherwise the contents are cleared
         * and replaced with a copy of the given elements.
         */
        public Build setPointTime(List<String> mPointTime) {
            if (mPointTime != null) {
                this.mPointTime.clear();
                this.mPointTime.addAll(mPointTime);
            }
            return this;
        }

        public Build setBeautyIntensity(float mBeautyIntensity) {
            this.mBeautyIntensity = mBeautyIntensity;
            return this;
        }

        public Build setThinFaceParams(float mThinFaceParams) {
            this.mThinFaceParams = mThinFaceParams;
            return this;
        }

        public Build setThinLegParams(float mThinLegParams) {
            this.mThinLegParams = mThinLegParams;
            return this;
        }

        public Build setMusicName(String mMusicName) {
            this.mMusicName = mMusicName;
            return this;
        }

        public Build setMusicId(long mMusicId) {
            this.mMusicId = mMusicId;
            return this;
        }

        public Build setMusicSinger(String musicSinger) {
            this.mMusicSinger = musicSinger;
            return this;
        }

        public Build setEditMusicInfo(EditMusicInfo editMusicInfo) {
            this.mEditMusicInfo = editMusicInfo;
            return this;
        }

        public Build setTopic(String mTopic) {
            this.mTopic = mTopic;
            return this;
        }

        public Build setSaveMode(int mSaveMode) {
            this.mSaveMode = mSaveMode;
            return this;
        }

        public Build setVideoEffectBoard(VideoEffectBoardDataInfo mIVideoEffectBoard) {
            this.mVideoEffectBoardDataInfo = mIVideoEffectBoard;
            return this;
        }

        public Build setOrginConver(String mOrginConver) {
            this.mOrginConver = mOrginConver;
            return this;
        }

        public Build setTinyCover(String mTinyCover) {
            this.mTinyCover = mTinyCover;
            return this;
        }

        public Build setVideoType(String videoType) {
            this.mVideoType = videoType;
            return this;
        }

        /**
         * Same rule as setPointTime: null keeps the current list, while any other list replaces
         * its contents.
         */
        public Build setSpecialEffectInfo(List<SpecialEffectInfo> mSpecialEffectInfo) {
            if (mSpecialEffectInfo != null) {
                this.mSpecialEffectInfo.clear();
                this.mSpecialEffectInfo.addAll(mSpecialEffectInfo);
            }
            return this;
        }

        /**
         * Appends instead of replacing, so calling with [a] and then [b] gives [a, b]; a list that
         * BlankUtil calls blank is skipped.
         */
        public Build setShadowPaths(List<String> path) {
            if (!BlankUtil.isBlank(path)) {
                this.mShadowPaths.addAll(path);
            }
            return this;
        }

        public Build setRecordDuration(int duration) {
            this.mRecordDuration = duration;
            return this;
        }

        public Build setDpi(String dpi) {
            this.mDpi = dpi;
            return this;
        }

        public Build setMusicStartTime(int musicStartTime) {
            this.mMusicStartTime = musicStartTime;
            return this;
        }

        public Build setHasStickers(boolean hasStickers) {
            this.hasStickers = hasStickers;
            return this;
        }

        public Build setUploadVideoId(String uploadVideoId) {
            this.mUploadVideoId = uploadVideoId;
            return this;
        }
    }

    /**
     * Copies each builder field to the field of the same name. The three lists are shared with the
     * builder, not copied.
     */
    public SketchInfo(Build builder) {
        mUid = builder.mUid;
        mVideoId = builder.mVideoId;
        mStatus = builder.mStatus;
        mVideoPath = builder.mVideoPath;
        mType = builder.mType;
        mMusicPath = builder.mMusicPath;
        mCoverPath = builder.mCoverPath;
        mExpression = builder.mExpression;
        mLastMusicExpFinishTime = builder.mLastMusicExpFinishTime;
        mMusicExpPlayState = builder.mMusicExpPlayState;
        // From here on this instance and the builder use the same list object.
        mPointTime = builder.mPointTime;
        mBeautyIntensity = builder.mBeautyIntensity;
        mThinFaceParams = builder.mThinFaceParams;
        mThinLegParams = builder.mThinLegParams;
        mMusicName = builder.mMusicName;
        mTopic = builder.mTopic;
        mSaveMode = builder.mSaveMode;
        mVideoEffectBoardDataInfo = builder.mVideoEffectBoardDataInfo;
        mTinyCover = builder.mTinyCover;
        mVideoType = builder.mVideoType;
        mMusicId = builder.mMusicId;
        mMusicSinger = builder.mMusicSinger;
        mSpecialEffectInfo = builder.mSpecialEffectInfo;
        mEditMusicInfo = builder.mEditMusicInfo;
        mOrginConver = builder.mOrginConver;
        mShadowPaths = builder.mShadowPaths;
        mDpi = builder.mDpi;
        mRecordDuration = builder.mRecordDuration;
        mMusicStartTime = builder.mMusicStartTime;
        hasStickers = builder.hasStickers;
        mUploadVideoId = builder.mUploadVideoId;
    }
}
