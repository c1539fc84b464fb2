/*
 * Keeps a recording session's RecordModel in step with a stored RecordPrivate draft that a
 * VideoDraftModel reads and writes. initDraft either creates a new draft or loads an existing one;
 * for an existing one, restoreFromDraft copies its fields into the model, decodes the JSON-encoded
 * stacks and maps, and re-imports each recorded segment file into the VideoDataManager and
 * AudioDataManager singletons. syncToDraft runs the other way: it copies the model into the draft,
 * encodes stacks and maps as JSON, and persists the result with updateRecord. initDraft assigns
 * draftManager, draft and draftId, and the other instance methods read that shared state.
 */
package com.bi.minivideo.main.camera.record.draft;

import android.text.TextUtils;

import com.bi.basesdk.RecordEntrance;
import com.bi.basesdk.util.JsonParser;
import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.draft.DraftModel;
import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.lua.game.LuaGameEvent;
import com.bi.minivideo.main.camera.record.model.MagicAudio;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.bi.minivideo.main.camera.statistic.InspirationList;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.RecordPrivate;
import com.bi.minivideo.utils.RecordFileUtils;
import com.google.gson.reflect.TypeToken;
import com.zalsaza.datamanager.AudioDataManager;
import com.zalsaza.datamanager.MediaDataExtractor;
import com.zalsaza.datamanager.VideoDataManager;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import app.json.JsonUtils;
import app.log.Logger;

public class RecordDraftController implements DraftListener {

    private static final String TAG = "RecordDraftController";
    public RecordModel recordModel;
    public RecordPresenter recordPresenter;
    /**
     * -1 means no draft is selected; initDraft treats an incoming -1 as a request to create a new
     * draft.
     */
    public long draftId = -1;
    /**
     * In-memory copy of the stored record. syncToDraft, clearMusicInfo, fillCoverPath and
     * saveDraft change it, and it reaches storage only through draftManager.updateRecord.
     */
    public RecordPrivate draft;
    /**
     * Created anew on each initDraft call, so every other method that uses it relies on initDraft
     * having run first.
     */
    public VideoDraftModel draftManager;

    /**
     * An empty string gives a new empty stack. Any other value must be JSON for the
     * StackIntJsonObj wrapper, whose stackValue field is returned. This is the reverse of
     * intStackToJson.
     */
    public static Stack<Integer> jsonToIntStack(String value) {
        MLog.info(TAG, "jsonValue:" + value);
        if (FP.empty(value)) {
            return new Stack<>();
        }
        StackIntJsonObj stackIntJsonObj = JsonParser.fromJson(value, StackIntJsonObj.class);
        MLog.info(TAG, "stackValue:" + stackIntJsonObj.stackValue);
        return stackIntJsonObj.stackValue;
    }

    /**
     * Same contract as jsonToIntStack, but for string stacks wrapped in StackStrJsonObj. It
     * reverses stringStackToJson.
     */
    public static Stack<String> jsonToStringStack(String jsonValue) {
        if (FP.empty(jsonValue)) {
            return new Stack<>();
        }
        StackStrJsonObj stackStrJsonObj = JsonParser.fromJson(jsonValue, StackStrJsonObj.class);
        MLog.info(TAG, "convertJsonToStack4Str stackValue:" + stackStrJsonObj.stackValue);
        return stackStrJsonObj.stackValue;
    }

    /**
     * An empty stack is stored as "", which jsonToIntStack turns back into an empty stack, so
     * empty stacks survive a round trip. Any other stack is wrapped in StackIntJsonObj before
     * serialising, so the JSON is an object holding a stackValue field rather than a bare array.
     */
    public static String intStackToJson(Stack<Integer> stackValue) {
        if (FP.empty(stackValue)) {
            return "";
        }
        StackIntJsonObj stackIntJsonObj = new StackIntJsonObj();
        stackIntJsonObj.stackValue = stackValue;
        String jsonStr = JsonParser.toJson(stackIntJsonObj);
        MLog.info(TAG, "jsonStr:" + jsonStr);
        return jsonStr;
    }

    /**
     * Writes "" for an empty stack and the wrapped StackStrJsonObj JSON otherwise, matching what
     * jsonToStringStack expects.
     */
    public static String stringStackToJson(Stack<String> stackValue) {
        if (FP.empty(stackValue)) {
            return "";
        }
        StackStrJsonObj stackStrJsonObj = new StackStrJsonObj();
        stackStrJsonObj.stackValue = stackValue;
        String jsonStr = JsonParser.toJson(stackStrJsonObj);
        MLog.info(TAG, "convertStackToJson4Str jsonStr:" + jsonStr);
        return jsonStr;
    }


    public RecordDraftController(RecordModel model) {
        this.recordModel = model;
    }

    public RecordDraftController(RecordModel model, RecordPresenter presenter){
        recordModel = model;
        recordPresenter = presenter;
    }

    /**
     * Does nothing unless a local video exists for draftId and its stage is exactly 32. In that
     * case the edit status is set to 0 when resetBreakPoint is true and to 1 otherwise.
     */
    public void backToRecordState(boolean resetBreakPoint) {
        LocalVideo draft = draftManager.getLocalVideo(draftId);
        if (draft == null || draft.stage != 32) {
            return;
        }
        MLog.info(TAG, "backToRecordState");
        if (resetBreakPoint) {
            setDraftStage(0);
        } else {
            setDraftStage(1);
        }
    }

    /**
     * Clears only the draft's music fields; recordModel keeps its own values. draft must be
     * non-null. syncToDraft calls this when the draft has no breakpoints.
     */
    public void clearMusicInfo() {
        draft.mMusicPath = null;
        draft.mMusicStartTime = 0;
        draft.mMusicName = null;
        draft.mMusicId = 0L;
        draft.mBeatConfigPath = null;
    }

    /**
     * An empty string gives a new empty HashMap. Otherwise the TypeToken carries the full generic
     * type, so the JSON object keys are read as Integer keys and the values as GameDetails. The
     * cast is unchecked.
     */
    public final Map<Integer, LuaGameEvent.GameDetails> parseGameDetailMap(String gameDetailMapStr) {
        HashMap<Integer, LuaGameEvent.GameDetails> gameDetailMap = new HashMap<>();
        if (FP.empty(gameDetailMapStr)) {
            return gameDetailMap;
        }
        return (Map<Integer, LuaGameEvent.GameDetails>) JsonUtils.fromJsonType(gameDetailMapStr, new TypeToken<Map<Integer, LuaGameEvent.GameDetails>>() {
        }.getType());
    }

    /**
     * Same scheme as parseGameDetailMap: an empty input gives an empty HashMap, and anything else
     * is decoded through a TypeToken with Integer keys and InspirationList values.
     */
    public final Map<Integer, InspirationList> parseInspirationMap(String inspirationMapStr) {
        HashMap<Integer, InspirationList> inspirationListMap = new HashMap<>();
        if (FP.empty(inspirationMapStr)) {
            return inspirationListMap;
        }
        return (Map<Integer, InspirationList>) JsonUtils.fromJsonType(inspirationMapStr, new TypeToken<Map<Integer, InspirationList>>() {
        }.getType());
    }

    public long getDraftId() {
        return draftId;
    }

    /**
     * Passes the id straight to draftManager, so it works for both draft ids and record ids.
     */
    public String getDraftDirectory(long draftOrRecordId) {
        return draftManager.getRecordPath(draftOrRecordId);
    }

    /**
     * Extraction runs only when setDataSource returns 0. The video track is imported between the
     * video manager's startImport and finishImport calls, then the audio track between the audio
     * manager's. release is called on both paths, so a file that fails to open still frees the
     * extractor.
     */
    public void importMediaData(String p_sMediaPath) {
        MediaDataExtractor mediaDataExtractor = new MediaDataExtractor();
        int ret = mediaDataExtractor.setDataSource(p_sMediaPath);
        if (ret == 0) {
            VideoDataManager.getInstance().startImport();
            mediaDataExtractor.extractData(MediaDataExtractor.MediaDataType.MEDIA_DATA_TYPE_VIDEO);
            VideoDataManager.getInstance().finishImport();

            AudioDataManager.getInstance().startImport();
            mediaDataExtractor.extractData(MediaDataExtractor.MediaDataType.MEDIA_DATA_TYPE_AUDIO);
            AudioDataManager.getInstance().finishImport();
        }
        mediaDataExtractor.release();
    }

    /**
     * Both data managers are reset first, so the segments restoreFromDraft imports are not mixed
     * with earlier data. Return codes: -1 creates a draft and returns 2; an unknown id shows a
     * toast, sets the camera draft id to -1 and returns 0; a found draft returns 1 when at least
     * one segment was re-imported and 2 when none was, the same code as a fresh draft.
     */
    public int initDraft(long draftOrRecordId, String path) {
        VideoDataManager.getInstance().reset();
        AudioDataManager.getInstance().reset();
        this.draftManager = new VideoDraftModel();
        if (draftOrRecordId == -1) {
            this.draftId = draftManager.createDraft();
            DraftModel.setShowPrompt(true);
            // The new draft gets the given path, an empty second string, 0 and 1. Its edit status
            // is then set to 0 before the record is read back into draft.
            draftManager.updateRecordInfo(draftId, path, "", 0, 1);
            draftManager.updateEditStatus(draftId, 0);
            this.draft = draftManager.getRecord(draftId);
            CameraModel.getInstance().setDraftId(draftId);
            return 2;
        }
        this.draftId = draftOrRecordId;
        this.draft = draftManager.getRecord(draftId);
        if (draft == null) {
            MLog.error(TAG, "invalid draft id:" + draftId);
            ToastUtil.showToast(R.string.record_invalid_draft);
            CameraModel.getInstance().setDraftId(-1);
            return 0;
        }
        CameraModel.getInstance().setDraftId(draftId);
        if (!restoreFromDraft()) {
            return 2;
        }
        return 1;
    }

    /**
     * Returns whatever draftManager.isEmptyDraft reports for the id, with no other check.
     */
    public boolean hasDraft(long draftOrRecordId) {
        return draftManager.isEmptyDraft(draftOrRecordId);
    }

    /**
     * False when no local video exists for draftId. Otherwise true only when its from field equals
     * 1.
     */
    public boolean isLocalVideoDraft(){
        LocalVideo video = draftManager.getLocalVideo(draftId);
        if(video==null){
            return false;
        }
        return 1 == video.from;
    }

    /**
     * Requires draft to be non-null, which initDraft has already checked. The return value is true
     * only if at least one segment file was found and imported.
     */
    public boolean restoreFromDraft() {
        recordModel.mCaptureDuration = draft.mCaptureDuration;
        recordModel.mBreakPoints = draft.mBreakPoints;
        recordModel.mLastTime = draft.mLastTime;
        recordModel.mAudioLastTime = draft.mAudioLastTime;
        recordModel.mMusicPath = draft.mMusicPath;
        recordModel.mBeatConfigPath = draft.mBeatConfigPath;
        recordModel.mBackMusicPath = draft.mBackMusicPath;
        recordModel.mMagicAudioPath = draft.mMagicAudioPath;
        recordModel.mMagicAudioStartTime = draft.mMagicAudioStartTime;
        recordModel.mMusicName = draft.mMusicName;
        recordModel.mMusicBtnIconUrl = draft.mMusicBtnIconUrl;
        recordModel.mMusicId = draft.mMusicId;
        recordModel.mLocalMusic = draft.mLocalMusic;
        recordModel.mMusicStartTime = draft.mMusicStartTime;
        recordModel.mCaptureMaxTimeMode = draft.mCaptureMaxTimeMode;
        recordModel.mCaptureMaxTime = draft.mCaptureMaxTime;
        // When the feature is disabled, beauty, thin-face and big-eye are forced to 0 whatever the
        // draft stored.
        if (RecordFileUtils.isFeatureDisabled()) {
            recordModel.mBeautyIntensity = 0;
            recordModel.mThinFace = 0;
            recordModel.mBigEye = 0;
        } else {
            recordModel.mBeautyIntensity = draft.mBeautyIntensity;
            recordModel.mThinFace = draft.mThinFace;
            recordModel.mBigEye = draft.mBigEye;
        }
        recordModel.mExpressionPath = draft.mExpressionPath;
        recordModel.mFilterPath = draft.mFilterPath;
        recordModel.mFilterName = draft.mFilterName;
        recordModel.mSpeedMode = draft.mSpeedMode;

        // Both stacks come from JSON strings written by syncToDraft; an empty string gives an
        // empty stack.
        recordModel.mBreakPointTimes = jsonToIntStack(draft.mBreakPointTimes);
        recordModel.mGameDataList = jsonToStringStack(draft.mGameDataList);

        boolean ret = false;
        recordModel.mSaveVideoPath = draft.mSaveVideoPath;
        recordModel.mSaveVideoFileName = draft.mSaveVideoFileName;
        recordModel.mExpressionId = draft.mExpressionId;
        recordModel.mMusicGroupExpressionId = draft.mMusicExpressionId;
        recordModel.mExpressionType = draft.mExpressionType;
        recordModel.mResourceType = draft.mResourceType;

        // The lock is taken on the map instance the model holds now, and then the field is
        // replaced by a freshly parsed map. Later code that locks the field therefore locks the
        // new instance.
        synchronized (recordModel.gameDetailMap) {
            recordModel.gameDetailMap = parseGameDetailMap(draft.gameDetailMap);
        }

        synchronized (recordModel.inspirationsMap) {
            recordModel.inspirationsMap = parseInspirationMap(draft.inspirationsMap);
        }

        // A parse failure is only logged, and the model keeps its previous expressionExtendinfo. A
        // null result, for example from a missing value, is replaced with an empty LinkedHashMap.
        try {
            recordModel.expressionExtendinfo = (Map<Integer, String>)JsonUtils.fromJsonType(draft.expressionExtendinfo,new TypeToken<Map<Integer, String>>() {}.getType());
            if (recordModel.expressionExtendinfo == null) {
                recordModel.expressionExtendinfo = new LinkedHashMap<Integer, String>();
            }
        } catch (Exception e) {
            Logger.error(TAG, "expressionExtendinfo parse fail, old data=" + draft.expressionExtendinfo);
        }

        // Unlike the block above, this parse has no try/catch, so an exception from malformed
        // ofDetailMap JSON propagates out of restoreFromDraft. A null result still becomes an
        // empty map.
        recordModel.ofDetailMap = (Map<String, String>)JsonUtils.fromJsonType(draft.ofDetailMap,new TypeToken<Map<String, String>>() {}.getType());
        if (recordModel.ofDetailMap == null) {
            recordModel.ofDetailMap = new LinkedHashMap<String, String>();
        }

        //录制一开始肯定啥也不需要等
        recordModel.waitSignal = 0;

        recordModel.mShadowPicturePaths = jsonToStringStack(draft.mShadowPicturePaths);
        recordModel.mTopicNames = draft.mTopicNames;

        recordModel.mMagicAudioList = MagicAudio.convertJsonToMagicAudioList(draft.mMagicAudioListJson);

        recordModel.mTempBackMusicPath = draft.mTempBackMusicPath;
        recordModel.mVoiceVolume = draft.mVoiceVolume;
        recordModel.mMusicVolume = draft.mMusicVolume;
        recordModel.mAudioVolume = draft.mAudioVolume;
        recordModel.mHasGameExpression = draft.mHasGameExpression;
        recordModel.selectedTabInEP = draft.selectedTabInEP;
        recordModel.mEnableAudioRecord = draft.mEnableAudioRecord;
        recordModel.mAudioBreakPointTimes = jsonToIntStack(draft.mAudioBreakPointTimes);

        // Segments are named path/name_i.mp4 for i from 1 to mBreakPoints. For example, path "/v",
        // name "rec" and 2 breakpoints give "/v/rec_1.mp4" and "/v/rec_2.mp4". Missing files are
        // logged and skipped. With 0 breakpoints the loop never runs and the method returns false.
        String videoPath = recordModel.mSaveVideoPath;
        String videoFileName = recordModel.mSaveVideoFileName;
        int breakPointCounter = recordModel.mBreakPoints;
        //restore MediaObject
        MLog.warn(TAG, "File %s isExists! %s", videoFileName, new File(String.format(Locale.getDefault(), "%s/%s.mp4", videoPath, videoFileName)).exists());
        for (int i = 1; i <= breakPointCounter; i++) {
            String mobilePath = String.format(Locale.getDefault(), "%s/%s_%d.mp4", videoPath, videoFileName, i);
            if (!FileUtil.isFileExist(mobilePath)) {
                MLog.warn(TAG, "File Not Exists! %s", mobilePath);
            } else {
                importMediaData(mobilePath);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * The draft is removed only when draftManager reports it as empty; in that case the prompt
     * flag is turned off first.
     */
    public void deleteDraft() {
        if(draftManager.isEmptyDraft(draftId)){
            DraftModel.setShowPrompt(false);
            draftManager.removeDraft(draftId);
        }
    }

    /**
     * Copies only the two hashtag fields, and only when they are set, so a stale hashtag in the
     * draft is kept. syncToDraft instead resets them. The record is read back after saving only to
     * log the stored values.
     */
    public void saveDraft() {
        if (draft != null) {
            if(!TextUtils.isEmpty(recordModel.musicHashTag))  {
                draft.musicHashTag = recordModel.musicHashTag;
            }
            if(recordModel.materialHashTag > 0)  {
                draft.materialHashTag = recordModel.materialHashTag;
            }
            draftManager.updateRecord(draftId, draft);
            RecordPrivate rp  = draftManager.getRecord(draftId);
            if(rp!=null)
                Logger.i("jordan","savaAfter===="+rp.mMusicId+" "+rp.materialHashTag + " "+rp.id + " mDaftid="+draftId);
            else
                Logger.i("jordan","savaAfter==== null mDaftid="+draftId);
        }
    }


    /**
     * Has the shape of a FilenameFilter so it can be passed by method reference. dir is ignored,
     * and the match is case-sensitive, so ".JPG" is rejected.
     */
    public static boolean isJpgFile(File dir, String name) {
        return name.endsWith(".jpg");
    }


    /**
     * An existing cover path is never replaced. Otherwise the first .jpg name from the cover
     * directory is used. File.list gives no ordering guarantee, so with several images the choice
     * depends on the filesystem.
     */
    public final void fillCoverPath() {
        if (!FP.empty(draft.mCoverPath)) {
            return;
        }

        String path = draftManager.getRecordCoverPath(draftId);
        if (FP.empty(path)) {
            return;
        }

        File dir = new File(path);
        String[] jpgFiles = dir.list(RecordDraftController::isJpgFile);
        if (FP.empty(jpgFiles)) {
            return;
        }

        String p = path + File.separator + jpgFiles[0];
        draft.mCoverPath = p;
    }

    public void syncToDraft() {
        // Built before the null check. For example, path "/v" and name "rec" give "/v/rec.mp4",
        // the merged file and not a numbered segment.
        String videoPath = recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName + ".mp4";
        if(draft==null){
            MLog.warn(TAG,"mDraft is null!");
            return;
        }
        draft.src = videoPath;
        draft.mCaptureDuration = recordModel.mCaptureDuration;
        draft.mBreakPoints = recordModel.mBreakPoints;
        draft.mLastTime = recordModel.mLastTime;
        draft.mAudioLastTime = recordModel.mAudioLastTime;
        draft.mMusicPath = recordModel.mMusicPath;
        draft.mBeatConfigPath = recordModel.mBeatConfigPath;
        draft.mMusicStartTime = recordModel.mMusicStartTime;
        draft.mBackMusicPath = recordModel.mBackMusicPath;
        draft.mMagicAudioPath = recordModel.mMagicAudioPath;
        draft.mMagicAudioStartTime = recordModel.mMagicAudioStartTime;
        draft.mMusicName = recordModel.mMusicName;
        draft.mMusicBtnIconUrl = recordModel.mMusicBtnIconUrl;
        draft.mMusicId = recordModel.mMusicId;
        draft.mLocalMusic = recordModel.mLocalMusic;
        draft.mCaptureMaxTimeMode = recordModel.mCaptureMaxTimeMode;
        draft.mCaptureMaxTime = recordModel.mCaptureMaxTime;
        draft.mBeautyIntensity = recordModel.mBeautyIntensity;
        draft.mThinFace = recordModel.mThinFace;
        draft.mBigEye = recordModel.mBigEye;
        draft.mExpressionPath = recordModel.mExpressionPath;
        draft.mFilterPath = recordModel.mFilterPath;
        draft.mFilterName = recordModel.mFilterName;
        draft.mSpeedMode = recordModel.mSpeedMode;
        draft.isFacing = recordModel.isFacing;
        draft.mBreakPointTimes = intStackToJson(recordModel.mBreakPointTimes);
        draft.mGameDataList = stringStackToJson(recordModel.mGameDataList);
        draft.mSaveVideoFileName = recordModel.mSaveVideoFileName;
        draft.mSaveVideoPath = recordModel.mSaveVideoPath;
        draft.mExpressionId = recordModel.mExpressionId;
        draft.mMusicExpressionId = recordModel.mMusicGroupExpressionId;
        draft.mExpressionType = recordModel.mExpressionType;
        draft.mResourceType = recordModel.mResourceType;
        draft.mShadowPicturePaths = stringStackToJson(recordModel.mShadowPicturePaths);
        // Runs after src and the other fields are set and fills the cover only when the draft has
        // none.
        fillCoverPath();

        draft.materialId = recordModel.getMaterialId();
        draft.materialType = recordModel.getMaterialType();
        draft.resourceType = recordModel.getResourceType();
        draft.gameDetail = recordModel.getGameDetails();
        // Serialised while holding the lock on the current map instance, the same object
        // restoreFromDraft installs.
        synchronized (recordModel.gameDetailMap) {
            draft.gameDetailMap = JsonUtils.toJson(recordModel.gameDetailMap);

        }
        draft.ofDetailMap = JsonUtils.toJson(recordModel.ofDetailMap);
        draft.expressionExtendinfo = JsonUtils.toJson(recordModel.expressionExtendinfo);
        draft.inspirations = recordModel.getInspirations();
        synchronized (recordModel.inspirationsMap) {
            draft.inspirationsMap = JsonUtils.toJson(recordModel.inspirationsMap);
        }
        draft.waitSignal = recordModel.waitSignal;
        draft.mTopicNames = recordModel.mTopicNames;

        draft.mMagicAudioListJson = MagicAudio.convertMagicAudioListToJson(recordModel.mMagicAudioList);

        draft.mTempBackMusicPath = recordModel.mTempBackMusicPath;
        draft.mVoiceVolume = recordModel.mVoiceVolume;
        draft.mMusicVolume = recordModel.mMusicVolume;
        draft.mAudioVolume = recordModel.mAudioVolume;
        draft.mHasGameExpression = recordModel.mHasGameExpression;
        draft.selectedTabInEP = recordModel.selectedTabInEP;
        draft.mEnableAudioRecord = recordModel.mEnableAudioRecord;
        draft.mAudioBreakPointTimes = intStackToJson(recordModel.mAudioBreakPointTimes);

        // Records the current value of the static entrance field, not something held in
        // recordModel.
        draft.mEnterRecordFrom = RecordEntrance.enterFrom;

        // Unlike saveDraft, an unset hashtag overwrites the draft with "" or 0, so the stored
        // values always match the model after a sync.
        if(!TextUtils.isEmpty(recordModel.musicHashTag))  {
            draft.musicHashTag = recordModel.musicHashTag;
        } else {
            draft.musicHashTag ="";
        }
        if(recordModel.materialHashTag > 0)  {
            draft.materialHashTag = recordModel.materialHashTag;
        } else {
            draft.materialHashTag = 0;
        }
            // Each sync that has a current filter with a positive id appends that id to mFilterId.
            // For example, filter 12 gives "12", a later sync with filter 15 gives "12_15", and a
            // repeated sync with 15 gives "12_15_15".
            if (recordPresenter != null && recordPresenter.getFilterController() != null
                    && recordPresenter.getFilterController().getCurrentFilter() != null
                    && recordPresenter.getFilterController().getCurrentFilter().info != null
                    && recordPresenter.getFilterController().getCurrentFilter().info.id > 0) {
                if (draft.mFilterId == null) {
                    draft.mFilterId = String.valueOf(recordPresenter.getFilterController().getCurrentFilter().info.id);
                } else {
                    draft.mFilterId = draft.mFilterId + "_" + recordPresenter.getFilterController().getCurrentFilter().info.id;
                }
            }

        //录完就是完成态，因此这个地方很多类似播放器的信息，需要清理
        if (draft.mBreakPoints <= 0) {
            clearMusicInfo();
        }
        draftManager.updateRecord(draftId, draft);
    }

    /**
     * Ids of 0 or below are ignored, so -1 leaves the current draft in place. Unlike initDraft,
     * this uses the existing draftManager, does not restore the model, and leaves draft null if no
     * record has that id.
     */
    public void loadDraft(long id) {
        if(id<=0){
            return;
        }
        draftId = id;
        draft = draftManager.getRecord(id);
        CameraModel.getInstance().setDraftId(draftId);
    }

    /**
     * Writes the edit status for the current draftId; backToRecordState uses it with 0 or 1.
     */
    public void setDraftStage(int state) {
        draftManager.updateEditStatus(draftId, state);
    }


}
