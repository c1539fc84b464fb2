/*
 * Mutable state shared by the recording screen: capture settings, music and audio volumes, beauty
 * values, view references, breakpoint stacks for the recorded segments, and per-segment maps of
 * game details and inspirations. Segments are numbered from 1 to mBreakPoints. The getters walk
 * those indices in order, either to build JSON or to pick the first segment whose resourceType is
 * positive. resetData clears the segment state for a new take and reports the zero breakpoint
 * count to ISmallVideoCore.
 */
package com.bi.minivideo.main.camera.record.model;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bi.minivideo.data.core.ISmallVideoCore;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.capturebutton.ClickModel;
import com.bi.minivideo.main.camera.record.clip.ClipAction;
import com.bi.minivideo.main.camera.record.component.ComponentManager;
import com.bi.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.bi.minivideo.main.camera.record.lua.game.LuaGameEvent;
import com.bi.minivideo.main.camera.statistic.InspirationList;
import com.bi.musicstore.music.MusicItem;
import com.opensource.svgaplayer.SVGAImageView;
import com.zalsaza.api.videorecord.VideoSurfaceView;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import app.json.JsonUtils;

import tv.athena.core.axis.Axis;

@DontProguardClass
public class RecordModel implements Serializable {

    /**
     * These defaults match the initial values of mBeautyIntensity, mBigEye and mThinFace below.
     */
    public static final float DEFAULT_BEAUTY_INTENSITY = 0.6F;
    public static final float DEFAULT_BIG_EYE_INTENSITY = 0.3F;
    public static final float DEFAULT_ORIGINAL_BEAUTY_INTENSITY = 0.6F;
    public static final float DEFAULT_ORIGINAL_BIG_EYE_INTENSITY = 0.3F;
    public static final float DEFAULT_ORIGINAL_THIN_FACE_INTENSITY = 0.156F;
    public static final float DEFAULT_THIN_FACE_INTENSITY = 0.156F;

    // Capture button status values
    public static final int STATUS_CLICK = 0;
    public static final int STATUS_LONG_PRESS_DOWN = 1;
    public static final int STATUS_LONG_PRESS_UP = 2;

    public int isFacing;
    public boolean isFromMusicStore;
    public long mAudioLastTime;
    public String mBackMusicPath;
    public String mBeatConfigPath;
    /**
     * Count of recorded segments; the segment-keyed maps are read only for keys 1 through this
     * value.
     */
    public int mBreakPoints;
    public long mCaptureDuration;
    public int mCaptureReadyMode;
    public ImageView mCloseRecordBtn;
    public int mCountDownProgress;
    public Bitmap mCurrentShadowBitmap;
    public boolean mDeleteSelected;
    public ImageView mDeleteVideoBtn;
    public String mExpressionId;
    public String mExpressionPath;
    public String mExpressionType;
    public String mFilterPath;
    public ImageView mFinishBtn;
    public ImageView mGameNoticeImg;
    public SVGAImageView mGameNoticeSVGA;
    public long mLastNoticeTime;
    public long mLastTime;
    public int mLocalMusic;
    public String mMagicAudioPath;
    public int mMagicAudioStartTime;
    public MusicBeatConfig mMusicBeatConfig;
    public String mMusicBtnIconUrl;
    public int mMusicDuration;
    public String mMusicGroupExpressionId;
    public long mMusicId;
    public String mMusicName;
    public String mMusicPath;
    public String mMusicSinger;
    public int mMusicStartTime;
    public VideoSurfaceView mPreviewGLSurfaceView;
    public View mRecordCaptureArea;
    public View mRecordExpressionArea;
    public View mRecordMusicArea;
    public View mRecordProgressbarArea;
    public View mRecordSettingArea;
    public View mRecordSwitchCaptureArea;
    public String mResourceType;
    public String mSaveVideoFileName;
    public String mSaveVideoPath;
    public View mSurfaceBgView;
    public String mTempBackMusicPath;
    public long mTempCaptureDuration;
    public String mTopicNames;
    public long materialHashTag;
    public long millSecond;
    public String musicHashTag;
    public MusicItem musicInfo;
    public int musicInfoDuration;
    public int musicInfoStartTime;
    public ComponentManager recordComponentManager;
    public ViewGroup rootView;
    public int waitSignal;
    public int mCaptureMaxTimeMode = 15000;
    public int mCaptureMaxTime = 15000;
    public float mSpeed = 1.0F;
    /**
     * resetData leaves a single 0 in this stack as the base entry, so it is not empty after a
     * reset.
     */
    public Stack<Integer> mBreakPointTimes = new Stack<>();
    public Stack<Integer> mAudioBreakPointTimes = new Stack<>();
    public ArrayList<MagicAudio> mMagicAudioList = new ArrayList<>();
    public int mAudioPlayId = -1;
    public boolean mHasGameExpression = false;
    public float mTempVoiceVolume = -1.0F;
    public float mTempMusicVolume = -1.0F;
    public float mTempAudioVolume = -1.0F;
    public float mVoiceVolume = -1.0F;
    public float mMusicVolume = -1.0F;
    public float mAudioVolume = -1.0F;
    public int tempSelectedTabInEP = 0;
    public int selectedTabInEP = 0;
    public Stack<String> mGameDataList = new Stack<>();
    public int currentGameID = -1;
    public boolean mEnableAudioRecord = true;
    public boolean openCameraSucceed = true;
    public boolean mHasStopped = true;
    public boolean isFlashOn = false;
    public boolean isShadow = false;
    public boolean mIsFinish = false;
    public boolean mIsPreview = false;
    public boolean isSpeedOn = false;
    public Stack<String> mShadowPicturePaths = new Stack<>();
    public long mCountDownTime = 60000L;
    public float mBeautyIntensity = 0.6F;
    public float mThinFace = 0.156F;
    public float mBigEye = 0.3F;
    /**
     * This initializer runs on every construction and reads the app context from BasicConfig, so
     * that context must be set before a RecordModel is created.
     */
    public String mFilterName = BasicConfig.getInstance().getAppContext().getString(R.string.fillter_front);
    public int mSpeedMode = 2;
    public int mCaptureButtonStatus = -1;
    /**
     * LinkedHashMap keeps insertion order, but the getters below look entries up by segment index
     * and do not iterate the map.
     */
    public Map<Integer, String> expressionExtendinfo = new LinkedHashMap<>();
    public Map<String, String> ofDetailMap = new LinkedHashMap<>();
    @Deprecated public Map<Integer, LuaGameEvent.GameDetails> gameDetailMap = new LinkedHashMap<>();
    public Map<Integer, InspirationList> inspirationsMap = new LinkedHashMap<>();
    public boolean cameraReady = false;
    public ClickModel mClickModel = ClickModel.LONGPRESS;
    public long mClipDuration = 0L;
    public List<ClipAction> mClipActions = new ArrayList<>();
    public Stack<Integer> mClipBreakPointTimes = new Stack<>();
    public boolean captureBtnEnable = true;
    public String captureBtnEnableHint = "";
    public boolean isExpressionProcessing = false;
    public boolean touchEnable = true;
    public boolean focusEnable = true;
    public boolean musicBtnEnable = true;
    public boolean previewBtnEnable = true;
    public boolean captureMaxTimeEnable = true;
    public boolean shouldRecoverBeauty = false;

    /**
     * Example: with mBreakPoints 3 and entries for keys 1 and 3, the list holds two gameObjects in
     * segment order; keys outside 1..mBreakPoints are skipped.
     */
    public String getGameDetails() {
        if (gameDetailMap.size() <= 0) {
            return "";
        }
        List<Object> list = new ArrayList<>();
        for (int i = 1; i <= mBreakPoints; i++) {
            LuaGameEvent.GameDetails details = gameDetailMap.get(i);
            if (details != null) {
                list.add(details.gameObject);
            }
        }
        return JsonUtils.toJson(list);
    }

    /**
     * Collects the inspirations of each segment from 1 to mBreakPoints into one list, sorts the
     * list by start time and returns it as JSON, or returns "" when nothing was collected.
     */
    public String getInspirations() {
        if (inspirationsMap.size() <= 0) {
            return "";
        }
        // Merge the inspirations of every break point into one list
        InspirationList inspirations = new InspirationList();
        for (int i = 1; i <= mBreakPoints; i++) {
            // Segments with no entry in the map are passed to addAllFrom as null.
            inspirations.addAllFrom(inspirationsMap.get(i));
        }
        if (inspirations.isEmpty()) {
            return "";
        }
        // Sorting after the merge orders the entries by start time across all segments, not only
        // within each segment.
        inspirations.sortByStartPts();
        return JsonUtils.toJson(inspirations.inspirations);
    }

    /**
     * The same segment scan as getResourceType: the first segment by index with a positive
     * resourceType gives its mId, so this getter, getMaterialType and getResourceType all describe
     * the same segment.
     */
    public String getMaterialId() {
        if (gameDetailMap.size() <= 0) {
            return "";
        }
        for (int i = 1; i <= mBreakPoints; i++) {
            LuaGameEvent.GameDetails details = gameDetailMap.get(i);
            if (details != null && details.resourceType > 0) {
                return String.valueOf(details.mId);
            }
        }
        return "";
    }

    /**
     * Returns the mType of that same first segment with a positive resourceType, or "" when there
     * is none.
     */
    public String getMaterialType() {
        if (gameDetailMap.size() <= 0) {
            return "";
        }
        for (int i = 1; i <= mBreakPoints; i++) {
            LuaGameEvent.GameDetails details = gameDetailMap.get(i);
            if (details != null && details.resourceType > 0) {
                return String.valueOf(details.mType);
            }
        }
        return "";
    }

    /**
     * Returns 0 when no segment in 1..mBreakPoints has a positive resourceType, including when the
     * map is empty.
     */
    public int getResourceType() {
        if (gameDetailMap.size() <= 0) {
            return 0;
        }
        for (int i = 1; i <= mBreakPoints; i++) {
            LuaGameEvent.GameDetails details = gameDetailMap.get(i);
            if (details != null) {
                int resourceType = details.resourceType;
                if (resourceType > 0) {
                    return resourceType;
                }
            }
        }
        return 0;
    }

    /**
     * gameDetailMap and inspirationsMap are not cleared; because mBreakPoints drops to 0, the
     * getters' loops skip them, and getMaterialId, getMaterialType and getResourceType return ""
     * or 0.
     */
    public void resetData() {
        mMagicAudioList.clear();
        mGameDataList.clear();
        mClipActions.clear();
        mClipBreakPointTimes.clear();
        mCountDownProgress = 0;
        mTempCaptureDuration = 0L;
        // mBreakPoints is zeroed before the core update at the end, so the core receives 0.
        mBreakPoints = 0;
        mBreakPointTimes.clear();
        // Pushing 0 after clear leaves the base breakpoint time in place.
        mBreakPointTimes.push(0);
        mDeleteSelected = false;
        mCaptureDuration = 0L;
        mLastNoticeTime = 0L;
        mLastTime = 0L;
        mAudioLastTime = 0L;
        mAudioBreakPointTimes.clear();
        mCurrentShadowBitmap = null;
        mShadowPicturePaths.clear();
        // Keeps the core's breakpoint count in step with this model; it runs last so that it sees
        // the reset value.
        Axis.Companion.getService(ISmallVideoCore.class).updateRecordBreakPoints(mBreakPoints);
    }
}
