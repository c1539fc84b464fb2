/*
 * Holds the recording state kept with a video draft: beauty and face-shape values, camera side,
 * effect and filter choices, background music, segment timestamps, cover, audio mixing, material
 * and location fields. It is stored as an ObjectBox entity and points back to its LocalVideo
 * through the parent to-one relation. The no-argument constructor stamps the creation time, while
 * the copy constructor and copyFrom duplicate most of another instance's fields into this one.
 */
package com.bi.minivideo.opt;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToOne;

@Entity
public class RecordPrivate extends IdEntity {


    /**
     * Marked transient so it is not stored as a column; neither constructor nor copyFrom sets it.
     */
    public transient BoxStore __boxStore;

    /**
     * Created per instance with this object as owner, so it is never null; copyFrom does not touch
     * it, so a copy keeps its own link rather than the source's parent.
     */
    public ToOne<LocalVideo> parent = new ToOne<>(this, RecordPrivate_.parent);

    /**
     * Starts as an empty string rather than null, but copyFrom assigns the source's value, which
     * may be null.
     */
    public String src = "";
    //from EP
    public String videoName;   //视频名字
    public int videoType;
    public int resourceType;
    public String extendInfo;//扩展信息字段
    public long modify;
    public long timestamp;
    public String owner;
    public int width;
    public int height;

    /**
     * The defaults 0.6, 0.156 and 0.3 apply to new instances and are overwritten by copyFrom with
     * the source's values.
     */
    public float mBeautyIntensity = 0.6f;  //美颜值

    public float mThinFace = 0.156f;  //瘦脸
    public float mBigEye = 0.3f;//大眼
    public int mCameraFacing;  //摄像头前后
    public String mExpressionPath;  //道具效果目录
    public String mFilterId;  //滤镜id
    public String mFilterPath;  //滤镜原始路径
    public String mFilterName;  //滤镜名字

    //music
    public String mMusicPath;  //伴奏文件路径
    public String mMusicName;  //伴奏名字
    public String mMusicBtnIconUrl;   //预览下载icon
    public int mMusicStartTime;  //伴奏开始时间
    public int mMusicSource;  //伴奏来源
    public long mMusicId;  //伴奏id
    public int mLocalMusic;  //判断是否为本地音乐
    public String mBeatConfigPath;

    public long mCaptureDuration;
    public int mBreakPoints;  //视频合成分段数
    public long mLastTime;
    public long mAudioLastTime;
    public int mCaptureMaxTimeMode;
    public int mCaptureMaxTime;//视频合成的最大总时长

    public String mGameDataList;//表演型道具录制json串

    public String mBreakPointTimes; //存储所有的视频时间戳
    public String mAudioBreakPointTimes; //存储所有的音频时间戳
    public int mSpeedMode; //当前录制的速度模式

    public int isFacing;//此分段视频是前置还是后置摄像头录制
    public String mSaveVideoPath;// 退后台保存道具时的目录
    public String mSaveVideoFileName;// 退后台时拍摄的多个视频文件名
    /**
     * copyFrom copies mCoverPath but not mCoverTimeStamp or mCoverFrameIndex, so after new
     * RecordPrivate(source) those two stay at 0 whatever the source holds.
     */
    public String mCoverPath = "";//封面预览
    public long mCoverTimeStamp = 0;
    public int mCoverFrameIndex = 0;
    public int waitSignal = 0;

    /**
     * Despite the deprecation, copyFrom still copies this field, as it does selectedTabInEP.
     */
    @Deprecated
    public String gameDetailMap = "";
    public String ofDetailMap = "";

    public String mExpressionId;
    public String mMusicExpressionId;
    public String mExpressionType;
    public String mResourceType;
    public String expressionExtendinfo = "";

    public String gameDetail = "";

    //topic
    public String mTopicNames;

    public String mShadowPicturePaths; //存储所有的阴影前景片路径


    public String mTempBackMusicPath;
    public String mBackMusicPath;//人声伴奏混合后的声音文件路径
    public String mMagicAudioPath; //混合音频路径
    public int mMagicAudioStartTime; //混合音频开始（播放）的时间
    public String mMagicAudioListJson; //截取的音频文件列表的json字符串
    public float mVoiceVolume;
    public float mMusicVolume;
    public float mAudioVolume;
    public String materialType = "";
    public String materialId = "";
    public String musicHashTag;
    public long materialHashTag;

    public String inspirationsMap = "";
    public String inspirations = "";

    // from EP
    // 游戏列表是否选择了游戏
    public boolean mHasGameExpression;

    /**
     * copyFrom skips city, district, street, location and province, so the target keeps its own
     * values, which are null after the copy constructor; mEnterRecordFrom below is copied.
     */
    public String city;//定位的城市
    public String district;
    public String street;
    public String location;//位置信息json串
    public String province;
    public String mEnterRecordFrom;

    /**
     * 前置美颜美型当前选中的tabIndex
     */
    @Deprecated
    public int selectedTabInEP;

    public boolean mEnableAudioRecord; //是否启用了音频录制

    /**
     * Both fields get the same millisecond value, so a fresh record starts with modify equal to
     * timestamp.
     */
    public RecordPrivate() {
        timestamp = modify = System.currentTimeMillis();
    }

    /**
     * Does not run the no-argument constructor, so timestamp and modify come only from the source;
     * new RecordPrivate(null) leaves both at 0 and every other field at its declared default.
     */
    public RecordPrivate(RecordPrivate paras) {
        copyFrom(paras);
    }

    /**
     * Copies by plain assignment, so string fields end up referring to the source's strings; a
     * null argument returns with nothing changed. Besides the cover and location fields, it also
     * leaves __boxStore, parent and mBeatConfigPath alone, so a new field reaches copies only if
     * it is added here.
     */
    public void copyFrom(RecordPrivate recordPrivate) {
        if (recordPrivate == null) {
            return;
        }
        // A copy keeps the source's creation and modification times rather than the time of
        // copying.
        this.timestamp = recordPrivate.timestamp;
        this.modify = recordPrivate.modify;
        this.owner = recordPrivate.owner;
        this.src = recordPrivate.src;
        this.videoName = recordPrivate.videoName;
        this.videoType = recordPrivate.videoType;
        this.resourceType = recordPrivate.resourceType;
        this.extendInfo = recordPrivate.extendInfo;
        this.width = recordPrivate.width;
        this.height = recordPrivate.height;
        this.mBeautyIntensity = recordPrivate.mBeautyIntensity;
        this.mThinFace = recordPrivate.mThinFace;
        this.mBigEye = recordPrivate.mBigEye;
        this.mCameraFacing = recordPrivate.mCameraFacing;
        this.mExpressionPath = recordPrivate.mExpressionPath;
        this.mFilterId = recordPrivate.mFilterId;
        this.mFilterPath = recordPrivate.mFilterPath;
        this.mFilterName = recordPrivate.mFilterName;
        this.mMusicPath = recordPrivate.mMusicPath;
        this.mMusicName = recordPrivate.mMusicName;
        this.mMusicBtnIconUrl = recordPrivate.mMusicBtnIconUrl;
        this.mMusicStartTime = recordPrivate.mMusicStartTime;
        this.mMusicSource = recordPrivate.mMusicSource;
        this.mMusicId = recordPrivate.mMusicId;
        this.mLocalMusic = recordPrivate.mLocalMusic;
        this.mCaptureDuration = recordPrivate.mCaptureDuration;
        this.mBreakPoints = recordPrivate.mBreakPoints;
        this.mLastTime = recordPrivate.mLastTime;
        this.mAudioLastTime = recordPrivate.mAudioLastTime;
        this.mCaptureMaxTimeMode = recordPrivate.mCaptureMaxTimeMode;
        this.mCaptureMaxTime = recordPrivate.mCaptureMaxTime;
        this.mGameDataList = recordPrivate.mGameDataList;
        this.mBreakPointTimes = recordPrivate.mBreakPointTimes;
        this.mSpeedMode = recordPrivate.mSpeedMode;
        this.isFacing = recordPrivate.isFacing;
        this.mSaveVideoPath = recordPrivate.mSaveVideoPath;
        this.mSaveVideoFileName = recordPrivate.mSaveVideoFileName;
        this.mCoverPath = recordPrivate.mCoverPath;
        this.mExpressionId = recordPrivate.mExpressionId;
        this.mMusicExpressionId = recordPrivate.mMusicExpressionId;
        this.mExpressionType = recordPrivate.mExpressionType;
        this.mResourceType = recordPrivate.mResourceType;
        this.mShadowPicturePaths = recordPrivate.mShadowPicturePaths;
        this.mTempBackMusicPath = recordPrivate.mTempBackMusicPath;
        this.mBackMusicPath = recordPrivate.mBackMusicPath;
        this.mMagicAudioPath = recordPrivate.mMagicAudioPath;
        this.mMagicAudioStartTime = recordPrivate.mMagicAudioStartTime;
        this.mTopicNames = recordPrivate.mTopicNames;
        this.mMagicAudioListJson = recordPrivate.mMagicAudioListJson;
        this.mVoiceVolume = recordPrivate.mVoiceVolume;
        this.mMusicVolume = recordPrivate.mMusicVolume;
        this.mAudioVolume = recordPrivate.mAudioVolume;
        this.mHasGameExpression = recordPrivate.mHasGameExpression;
        this.selectedTabInEP = recordPrivate.selectedTabInEP;
        this.mEnableAudioRecord = recordPrivate.mEnableAudioRecord;
        // Not taken from the source: every copy starts with waitSignal at 0.
        this.waitSignal = 0;
        this.gameDetailMap = recordPrivate.gameDetailMap;
        this.ofDetailMap = recordPrivate.ofDetailMap;
        this.expressionExtendinfo = recordPrivate.expressionExtendinfo;
        this.gameDetail = recordPrivate.gameDetail;
        this.materialType = recordPrivate.materialType;
        this.materialId = recordPrivate.materialId;
        this.inspirationsMap = recordPrivate.inspirationsMap;
        this.inspirations = recordPrivate.inspirations;
        this.mAudioBreakPointTimes = recordPrivate.mAudioBreakPointTimes;
        this.mEnterRecordFrom = recordPrivate.mEnterRecordFrom;
        this.musicHashTag = recordPrivate.musicHashTag;
        this.materialHashTag = recordPrivate.materialHashTag;
    }

}
