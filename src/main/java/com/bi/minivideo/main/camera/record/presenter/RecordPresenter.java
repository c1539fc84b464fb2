/*
 * Runs the camera recording screen. It creates one NewVideoRecord per instance, passes recorder
 * events to a RecordView, and stacks beauty, face-shaping, sticker and music effects on the
 * recorder's GpuFilter session. initVideoRecord has to run first: many other methods do nothing,
 * return a default, or need filterSession until the recorder exists. Effects are tracked by filter
 * ids kept in fields, where -1 means none, and slider values are copied into the RecordModel that
 * the view supplies. Recorder start and stop callbacks are posted to the main looper and folded
 * into the recording flag. onDestroy detaches the listeners, releases the recorder and drops any
 * pending posts.
 */
package com.bi.minivideo.main.camera.record.presenter;

import android.content.Context;
import android.widget.ProgressBar;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.collection.ArrayMap;

import com.bi.minivideo.main.camera.filter.VideoFilterPresenter;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.bi.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.bi.minivideo.main.camera.record.component.progressbar.RecordProgressBarComponent;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.presenter.orangefilter.OFEventCallBackManager;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bi.minivideo.utils.RecordFileUtils;
import com.app.utils.DeviceUtils2;
import com.google.common.io.Files;
import com.zalsaza.api.config.AspectRatioType;
import com.zalsaza.api.config.ResolutionType;
import com.zalsaza.api.videorecord.CameraDataUtils;
import com.zalsaza.api.videorecord.NewVideoRecord;
import com.zalsaza.api.videorecord.VideoSurfaceView;
import com.zalsaza.api.videorecord.RecordPreviewListener;
import com.zalsaza.api.videorecord.RecordStateListener;
import com.zalsaza.gpuimagefilter.filter.EffectReadyListener;
import com.zalsaza.gpuimagefilter.filter.FilterMessageListener;
import com.zalsaza.gpuimagefilter.filter.GpuFilter;
import com.zalsaza.gpuimagefilter.utils.FilterMessageKeys;
import com.zalsaza.mediarecord.VideoRecordException;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.rapidboot.RapidBoot;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import game.GameParam;

import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import app.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import session.RecordSessionManager;

import subscription.ComponentHolderImpl;

import tv.athena.core.axis.Axis;

/**
 * 录制页面-录制逻辑，业务逻辑，数据格式化等
 *
 */
public class RecordPresenter extends ComponentHolderImpl<RecordView> implements FilterProvider {

    /**
     * Id returned by filterSession.addFilter for the beauty filter. -1 means no filter is
     * attached, and the removal paths in setBeautyEffect and setBeautyIntensity reset it to -1.
     */
    public int beautyFilterId = -1; //美颜滤镜ID
    /**
     * Reused across calls rather than rebuilt. Key 1 carries the effect file path and key 2 the
     * string-keyed map below, and the whole map is sent with updateFilterParams.
     */
    public Map<Integer, Object> beautyParams = new ArrayMap<>();
    /**
     * Parameters nested under key 2. Only "0:Opacity" is written here, and it holds the current
     * beauty strength.
     */
    public Map<String, Object> beautyStringParams = new ArrayMap<>();

    /**
     * Thin-face and big-eye share this one filter. Either toggle being turned off removes it,
     * while the intensity setters remove it only when both strengths reach zero.
     */
    public int thinFaceFilterId = -1; //瘦脸滤镜ID
    public Map<Integer, Object> thinFaceParams = new ArrayMap<>();
    /**
     * Holds both "0:ThinfaceIntensity" and "0:BigEyeIntensity". Because the map persists, a call
     * that writes one key still sends the last value written for the other.
     */
    public Map<String, Object> thinFaceStringParams = new ArrayMap<>();

    /**
     * Filter id of the EFFECT sticker. stickerEffectType records whether it was added as type 22
     * or type 8, so setStickerEffect can tell when a new material needs the other type.
     */
    public int stickerEffectId = -1; //贴纸滤镜ID
    public int stickerEffectType = 0;

    /**
     * Music-magic counterpart of the sticker fields. musicEffectPath keeps the resolved effect
     * file so setStickerEffect can rebuild this filter later.
     */
    public int musicEffectId = -1;//音乐ID
    public int musicEffectType = 0;
    public String musicEffectPath = "";

    public Context appContext;
    public RecordView view;
    public NewVideoRecord videoRecord;

    /**
     * Callbacks sent to the sticker and music filters under key 16. setStickerEffect replaces them
     * and passes each one its current filter id.
     */
    public OFEventCallBackManager effectCallback;
    public OFEventCallBackManager musicCallback;
    public AudioVolumeListener recordCallback;

    /**
     * Counter sent under key 128 by applyExpressionParams and incremented on every call, so
     * consecutive updates carry 0, 1, 2 and so on.
     */
    public int expressionIndex = 0;

    /**
     * Must be set through setFilterController before resetFilter, getFilterLevel or
     * updateFilterProgress run. filterSession, below it, is taken from the recorder in
     * initVideoRecord.
     */
    public VideoFilterPresenter filterController;
    public GpuFilter filterSession;

    /**
     * Changed only by the start and stop tasks that run on the main looper, and read by
     * getRecordState.
     */
    public boolean recording = false;
    /**
     * Numeric capture state: 6 after construction, 2 after startRecord and 3 after pauseRecord.
     * pauseRecord returns early when it is 3.
     */
    public int captureState;

    /**
     * Built at construction from the application files directory obtained through BasicConfig.
     */
    public String beautyEffectPath =
            BasicConfig.getInstance().getAppContext().getFilesDir().getPath() + "/beautyFilter/effect0.ofeffect";

    public String thinFaceEffectPath =
            BasicConfig.getInstance().getAppContext().getFilesDir().getPath() + "/thinface//myeffect.ofeffect";

    public String frontFilterPath =
            BasicConfig.getInstance().getAppContext().getFilesDir().getPath() + "/filter/front/myeffect.ofeffect";

    public String backFilterPath =
            BasicConfig.getInstance().getAppContext().getFilesDir().getPath() + "/filter/back/myeffect.ofeffect";

    /**
     * Bound to the main looper so recorder start and stop reach the view on the UI thread.
     * onDestroy empties its queue.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Defaults that initVideoRecord overwrites. startRecordToFile and startRecordTo pass the
     * stored values to the recorder.
     */
    public int recordWidth = 544;
    public int recordHeight = 960;

    public RecordStateListener recordStateListener = new RecordStateListener() {
        @Override
        public void onProgress(float duration) {
            // Progress goes straight to the view on whatever thread delivers it; only start and
            // stop are posted.
            view.setProgress(duration);
        }

        @Override
        public void onStart(boolean recordStart) {
            MLog.info(TAG, "onStart: " + recordStart);
            if (recordStart) {
                // Posting moves the state change onto the main thread, and the task's own guard
                // drops a repeated start.
                mainHandler.post(startRecordTask);
            }
        }

        @Override
        public void onStop(boolean recordStop) {
            MLog.info(TAG, "onStop: " + recordStop + "; this =" + this);
            if (recordStop) {
                mainHandler.post(stopRecordTask);
            }
        }
    };

    public Runnable startRecordTask = new Runnable() {
        @Override
        public void run() {
            // Makes duplicate start notices harmless: a second post while recording does nothing,
            // so onRecordStart fires once per recording.
            if (recording) {
                return;
            }
            recording = true;
            view.onRecordStart();
        }
    };

    public Runnable stopRecordTask = new Runnable() {
        @Override
        public void run() {
            // Only a running recording is stopped, so onRecordStop and then onRecordFinish fire
            // once per recording, in that order.
            if (!recording) {
                return;
            }
            recording = false;
            view.onRecordStop();
            view.onRecordFinish();
        }
    };

    /**
     * Stores the context and view only. No recorder exists until initVideoRecord, and the capture
     * state starts at 6.
     */
    public RecordPresenter(Context context, RecordView view) {
        this.appContext = context;
        this.view = view;
        setCaptureState(6);
    }

    public VideoFilterPresenter getFilterController() {
        return filterController;
    }
    private void showCover(final Bitmap cover) {
        view.showCover(cover);
    }

    /**
     * Joins every line into one string with the line breaks dropped, which JSON parsing tolerates.
     * Returns null when the file is missing, unreadable or not a JSON object; try-with-resources
     * closes the reader in every case.
     */
    public final JSONObject readJsonFile(String path) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)))){
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return new JSONObject(sb.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only an effect added as type 22 counts. The sticker wins when both qualify, then the music
     * effect, and -1 means neither; for example, sticker type 8 with music type 22 returns
     * musicEffectId.
     */
    public int getActiveEffectId() {
        if (stickerEffectType == 22) {
            return stickerEffectId;
        } else if (musicEffectType == 22) {
            return musicEffectId;
        } else {
            return -1;
        }
    }



    /**
     * The record screen's progress bar view, or null while its component is not set up.
     */
    public ProgressBar getProgressBar() {
        // Returns null instead of failing when the model or its component manager is missing. The
        // component is looked up by the key "RecordProgressBar".
        RecordModel model = getRecordModel();
        if (model == null || model.recordComponentManager == null) {
            return null;
        }
        RecordProgressBarComponent component = (RecordProgressBarComponent) model.recordComponentManager.getComponent("RecordProgressBar");
        return component == null ? null : component.progressBar;
    }

    public final RecordModel getRecordModel(){
        return view.getModel();
    }

    public boolean getRecordState() {
        // With no recorder the answer is false, even if the recording flag was left true.
        if (videoRecord == null) {
            MLog.info(TAG, "getRecordState mVideoRecord =" + videoRecord);
            return false;
        }

        MLog.info(TAG, "getRecordState() isRecording = " + recording);
        return recording;
    }

    public float getThinFacearger() {
        // getRecordModel must return a model here, because the value is read from it without a
        // null check.
        return getRecordModel().mThinFace;
    }

    public NewVideoRecord getVideoRecord() {
        return videoRecord;
    }

    /**
     * True only when the whole chain holds: the path exists, its parent folder holds uiinfo.conf,
     * that JSON has videoConfig.mergedVideo, and its url names an existing file in the same
     * folder. For /x/fx/a.ofeffect with url v.mp4, the file /x/fx/v.mp4 must exist.
     */
    public final boolean isMergedVideo(String path) {
        if (!isValidFile(path)) {
            return false;
        }
        // Works from the parent directory, so the path should name a file inside the material
        // folder.
        File f = new File(path).getParentFile();
        String root = f.getAbsolutePath();
        String uiinfoPath = root + "/uiinfo.conf";
        if (!isValidFile(uiinfoPath)) {
            return false;
        }
        JSONObject uiinfo = readJsonFile(uiinfoPath);
        if (uiinfo == null) {
            return false;
        }
        JSONObject videoConfig = uiinfo.optJSONObject("videoConfig");
        if (videoConfig == null) {
            return false;
        }
        JSONObject mergedVideo = videoConfig.optJSONObject("mergedVideo");
        if (mergedVideo == null) {
            return false;
        }
        // A missing url yields an empty string, which is rejected before the folder is checked.
        String url = mergedVideo.optString("url");
        return !url.isEmpty() && isValidFile(root + "/" + url);
    }

    /**
     * Note the parameter order: recordHeight comes before recordWidth. Later calls skip creating
     * the recorder but still refresh filterSession, the record size, the app version and the
     * camera facing.
     */
    public void initVideoRecord(final VideoSurfaceView videoSurfaceView,
                         int initSurfaceWidth, int initSurfaceHeight, int recordHeight, int recordWidth, boolean frontState) {
        RapidBoot.sTicker.start("initVideoRecord");
        // The recorder is created once per instance, and the listeners attached here stay until
        // onDestroy.
        if (videoRecord == null) {
            RecordSessionManager.prepare();
            Logger.i("RecordPresenter", "record size=" + recordWidth + "x" + recordHeight);
            // Devices that DeviceUtils2 rates as rich record at 720p; all others record at
            // 576x1024.
            if (DeviceUtils2.isDeviceRich()) {
                Logger.i("RecordPresenter", "record 720p");
                videoRecord = new NewVideoRecord(appContext, videoSurfaceView, ResolutionType.R720P);
            } else {
                Logger.i("RecordPresenter", "record 576p");
                videoRecord = new NewVideoRecord(appContext, videoSurfaceView, ResolutionType.R576X1024);
            }

            videoRecord.setRecordStateListener(recordStateListener);
            recordCallback = new AudioVolumeListener();
            videoRecord.setAudioAmplitudeListener(recordCallback);
            videoRecord.setVideoRecordErrorListener(new MediaRecordErrorListener());
            videoRecord.setCameraStateListener(new CameraListener());
            RecordFileUtils.enableRecordCapture();
        }//if end
        RapidBoot.sTicker.stop("initVideoRecord");

        // Must come after creation, because the filter session belongs to the recorder; the filter
        // methods test filterSession rather than videoRecord.
        filterSession = videoRecord.getFilterSession();
        // Stored for startRecordToFile and startRecordTo, which reuse the size instead of taking
        // it again.
        this.recordWidth = recordWidth;
        this.recordHeight = recordHeight;

        RapidBoot.sTicker.start("onInitVideoRecord");
        videoRecord.setRecordSize(recordWidth, recordHeight);

        videoRecord.setAppVersion(VersionUtil.getLocalName(appContext));

        // frontState sets the lens explicitly on every call, including when an existing recorder
        // is reused.
        if (frontState){
            videoRecord.setCameraFacing(CameraDataUtils.CameraFacing.FacingFront);
        } else {
            videoRecord.setCameraFacing(CameraDataUtils.CameraFacing.FacingBack);
        }
        view.setRecording(true);
        RapidBoot.sTicker.stop("onInitVideoRecord");
    }

    /**
     * Unpauses and re-enables audio before release, detaches the state, amplitude and snapshot
     * listeners, then nulls the recorder so later calls take their no-recorder branches. Removing
     * all handler messages cancels any start or stop task still queued.
     */
    public void onDestroy() {
        MLog.info(TAG, "onDestroy");
        setRecordPause(false);
        if (videoRecord != null) {
            setEnableAudioRecord(true);
            recordStateListener = null;
            recordCallback = null;
            videoRecord.setRecordStateListener(null);
            videoRecord.setAudioAmplitudeListener(null);
            videoRecord.setSnapshotListener(null);
            videoRecord.release();
            videoRecord = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    public void onPause() {
        if (videoRecord != null) {
            videoRecord.onPause();
        }
    }

    /**
     * An exception from resuming the recorder is logged and not rethrown, so onResume always
     * returns normally.
     */
    public void onResume() {
        try {
            if (videoRecord != null) {
                MLog.info(TAG, "onResume");
                videoRecord.onResume();
            }
        } catch (Exception e){
            MLog.error(TAG, "alex-record onResume() error:",e);
        }
    }

    public void applyFilterSession(String config) {
        if (filterSession != null) {
            filterSession.applyFilterConfig(config);
        }
    }

    /**
     * Passes the music id and beat config path stored in the model; the repository decides how the
     * config is produced.
     */
    public Observable<MusicBeatConfig> getMusicBeatConfig() {
        return MusicDataRepository.getInstance().getBeatConfigObservable(
                getRecordModel().mMusicId, getRecordModel().mBeatConfigPath);
    }

    /**
     * Returns true when there is nothing to pause (no recorder, or state already 3) and after a
     * pause succeeds. Returns false only when a recorder exists but is not recording, and then the
     * state is left unchanged.
     */
    public boolean pauseRecord() {
        MLog.info(TAG, "alex-record pauseRecord() mCaptureState = "+ captureState + " mVideoRecord = " + videoRecord);
        if (captureState == 3 || videoRecord == null) {
            return true;
        }
        MLog.info(TAG, "recordPresenter pauseRecord" + getRecordState());
        if (!getRecordState()) {
            return false;
        }
        videoRecord.pauseRecord();
        setCaptureState(3);

        return true;
    }

    public void resumeRecord() {
    }

    public void pauseVideoRecord() {
        if (videoRecord != null) {
            videoRecord.pauseVideoRecord();
        }
    }

    public void setRecordMode(int mode) {
        if (videoRecord != null) {
            videoRecord.setRecordMode(mode);
        }
    }

    public void resetFilter() {
        // getCameraFacing gives 0 for a saved back-camera preference, which selects
        // backFilterPath; any other value keeps the front path. The blend is applied at ratio 1.0
        // with an empty second argument.
        String path = frontFilterPath;
        if (getCameraFacing() == 0) {
            path = backFilterPath;
        }
        MLog.info(TAG, "resetFilter : " + path);
        filterController.applyEffectBlend(path, "", 1.0f, false);
    }

    public void setCameraZoom(int zoom) {
        if (videoRecord != null) {
            videoRecord.setCameraZoom(zoom);
        }
    }

    public void seekVideoTo(int ts) {
        MLog.info(TAG, "seekVideoTo :" + ts);
        if (filterSession != null) {
            filterSession.seekVideoTo(ts);
        }
    }

    public void setGameConfig(int id, String path) {
        if (filterSession != null) {
            filterSession.setGameConfig(id, path);
        }
        MLog.debug(TAG, "setGameWithJson :"+path);
    }

    /**
     * Wraps the game value under FilterMessageKeys.KEY_MESSAGE and sends it as key 8. The same map
     * goes to the sticker and the music filter, and only filter ids above 0 are updated.
     */
    public void applyGameParams(GameParam s) {
        Map<Object, Object> gamveParam = new HashMap<>();
        gamveParam.put(FilterMessageKeys.KEY_MESSAGE, s.getValue());
        Map<Integer, Object> params = new HashMap<>();
        params.put(8, gamveParam);

        if (stickerEffectId > 0) {
            filterSession.updateFilterParams(stickerEffectId, params);
        }
        if (musicEffectId > 0) {
            filterSession.updateFilterParams(musicEffectId, params);
        }
    }

    public void setZoomRatio(float ratio) {
        if (videoRecord != null) {
            videoRecord.setZoomRatio(ratio);
        }
    }

    /**
     * -1 means no recorder exists; otherwise the recorder's own result is returned.
     */
    public int appendRecordSegment(String path, long begin, long duration, boolean mute, long offset) {
        return videoRecord != null ? videoRecord.appendRecordSegment(path, begin, duration, mute, offset) : -1;
    }

    /**
     * Turning on adds a filter only when none exists, starting it at opacity 0.6 and recording 0.6
     * in the model; an existing filter keeps its strength. Turning off removes the filter and
     * records 0. With no filter session nothing happens and the model is left as it was.
     */
    public void setBeautyEffect(boolean enable) {
        MLog.info(TAG, "setBeautyEffect : " + enable);
        if(filterSession != null) {
            if(enable) {
                if (beautyFilterId == -1) {
                    beautyFilterId = filterSession.addFilter(8,"-1");
                    beautyStringParams.put("0:Opacity", 0.6f);
                    beautyParams.put(1, beautyEffectPath);
                    beautyParams.put(2, beautyStringParams);
                    filterSession.updateFilterParams(beautyFilterId, beautyParams);

                    getRecordModel().mBeautyIntensity = 0.6f;
                }
            } else {
                if(beautyFilterId != -1) {
                    filterSession.removeFilter(beautyFilterId);
                    beautyFilterId = -1;

                    getRecordModel().mBeautyIntensity = 0f;
                }
            }
        }
    }

    /**
     * The equality check runs before clamping, so a request of 1.5 while the model holds 1.0 is
     * still processed and clamped to 1. A missing filter is added first, and a final strength of 0
     * removes it again, so calling with 0 and no filter adds one and removes it at once. With no
     * filter session the model is not updated.
     */
    public void setBeautyIntensity(float intensity) {
        Logger.info("RecordPresenter", "setBeautyIntensity, intensity = %f", intensity);
        if (getRecordModel().mBeautyIntensity == intensity) return;
        if(filterSession != null) {
            if(beautyFilterId < 0){
                Logger.info("RecordPresenter", "setBeautyIntensity, add beauty effect");
                beautyFilterId = filterSession.addFilter(8,"-1");
            }
            if (intensity < 0){
                intensity = 0f;
            } else if (intensity > 1){
                intensity = 1f;
            }
            getRecordModel().mBeautyIntensity = intensity;
            if (intensity != 0){
                beautyStringParams.put("0:Opacity",intensity);
                beautyParams.put(1, beautyEffectPath);
                beautyParams.put(2, beautyStringParams);
                filterSession.updateFilterParams(beautyFilterId, beautyParams);
            } else if (beautyFilterId != -1){
                filterSession.removeFilter(beautyFilterId);
                beautyFilterId = -1;
            }
        }
        else{
            Logger.e("RecordPresenter", "setBeautyIntensity, mFilterSession is null", "");
        }
    }

    public float getBeautyIntensity(){
        return getRecordModel().mBeautyIntensity;
    }

    @Override
    public GpuFilter getFilter (){
        return filterSession;
    }

    /**
     * With no filter, creates the shared filter at big-eye 0.3 and thin-face 0. With a filter
     * whose big-eye is 0, it raises only big-eye to 0.3 and keeps the thin-face value last stored
     * in the shared map. Turning off removes the filter and zeroes both strengths, so it also
     * cancels thin-face.
     */
    public void setBigEyeEffect(boolean enable){
        MLog.info(TAG, "setBigEyeEffect : " + enable);
        if(filterSession != null) {
            if(enable){
                if(thinFaceFilterId == -1){
                    thinFaceFilterId = filterSession.addFilter(8,"-1");
                    thinFaceStringParams.put("0:ThinfaceIntensity",0.f);
                    thinFaceStringParams.put("0:BigEyeIntensity",0.3f);
                    thinFaceParams.put(1,thinFaceEffectPath);
                    thinFaceParams.put(2,thinFaceStringParams);
                    filterSession.updateFilterParams(thinFaceFilterId, thinFaceParams);

                    getRecordModel().mThinFace = 0f;
                    getRecordModel().mBigEye  = 0.3f;
                } else if (getRecordModel().mBigEye == 0f){
                    thinFaceStringParams.put("0:BigEyeIntensity",0.3f);
                    thinFaceParams.put(1,thinFaceEffectPath);
                    thinFaceParams.put(2,thinFaceStringParams);
                    filterSession.updateFilterParams(thinFaceFilterId, thinFaceParams);
                    getRecordModel().mBigEye  = 0.3f;
                }
            } else {
                if(thinFaceFilterId != -1) {
                    filterSession.removeFilter(thinFaceFilterId);
                    thinFaceFilterId = -1;

                    getRecordModel().mThinFace = 0f;
                    getRecordModel().mBigEye  = 0f;
                }
            }
        }
    }

    public void setBigEyeIntensity(float intensity){
        Logger.info("RecordPresenter", "setBigEyeIntensity, intensity = %f", intensity);
        // Compared before clamping, so only an exact match with the stored value skips the update.
        if(getRecordModel().mBigEye == intensity) return;
        if(filterSession != null) {

            if(thinFaceFilterId < 0){
                Logger.info("RecordPresenter", "setBigEyeIntensity, add bigEye effect");
                thinFaceFilterId = filterSession.addFilter(8,"-1");
            }
            if (intensity < 0){
                intensity = 0f;
            } else if (intensity > 1){
                intensity = 1f;
            }
            getRecordModel().mBigEye = intensity;
            // The stored thin-face value is clamped as well, because both strengths are sent
            // together below.
            if (getRecordModel().mThinFace < 0) {
                getRecordModel().mThinFace = 0f;
            }else if (getRecordModel().mThinFace > 1){
                getRecordModel().mThinFace = 1f;
            }

            // The shared filter goes only when both strengths are zero; big-eye 0 with thin-face
            // 0.3 keeps it and sends the update.
            if (intensity == 0f && getRecordModel().mThinFace == 0f){
                if (thinFaceFilterId != -1){
                    filterSession.removeFilter(thinFaceFilterId);
                    thinFaceFilterId = -1;
                }
            } else {

                // Piecewise mapping. Below 0.3 the value passes through unchanged, since
                // (i/0.3)*0.3 = i. From 0.3 to 1 it is stretched onto 0.3 to 0.8, so 0.65 sends
                // 0.3 + (0.35/0.7)*0.5 = 0.55 and 1.0 sends 0.8.
                if(intensity < 0.3){
                    thinFaceStringParams.put("0:BigEyeIntensity",(intensity /0.3)*0.3);
                } else {
                    thinFaceStringParams.put("0:BigEyeIntensity",(0.3+((intensity -0.3)/0.7)*0.5));
                }
                // Thin-face strength is scaled by 0.52, so a model value of 0.5 sends 0.26.
                thinFaceStringParams.put("0:ThinfaceIntensity",getRecordModel().mThinFace*0.52);

                thinFaceParams.put(1,thinFaceEffectPath);
                thinFaceParams.put(2,thinFaceStringParams);
                filterSession.updateFilterParams(thinFaceFilterId, thinFaceParams);
            }
        }
        else{
            Logger.e("RecordPresenter", "setBigEyeIntensity, mFilterSession is null", "");
        }
    }

    public float getBigEye(){
        return getRecordModel().mBigEye;
    }

    /**
     * Asks the recorder to start and sets capture state 2 at once. The recording flag turns true
     * only later, when onStart(true) posts startRecordTask.
     */
    public boolean startRecord() {
        if (videoRecord != null) {
            MLog.info(TAG, " startRecord ");
            videoRecord.startRecord();
            setCaptureState(2);

            return true;
        }
        return false;
    }

    public void stopRecord() {
    }

    public int getCaptureState() {
        MLog.info(TAG, "getCaptureState = " + captureState);
        return captureState;
    }

    public Context getContext() {
        return appContext;
    }

    public void clearFilters() {
        if(filterSession != null) {
            filterSession.clearFilters();
        }
    }

    public void setCaptureState(int captureState) {
        MLog.info(TAG, "setCaptureState = " + captureState);
        this.captureState = captureState;
    }

    public void setEnableAudioRecord(boolean needPostVolume) {
        if (videoRecord != null) {
            MLog.debug(TAG, "setEnableAudioRecord =" + needPostVolume);
            videoRecord.setEnableAudioRecord(needPostVolume);
        }
    }

    public void setFaceDetectionCallback(com.zalsaza.facedetection.FacePointInfoListener callback) {
        if (videoRecord != null) {
            videoRecord.setFaceDetectionCallback(callback);
        }
    }

    // 按保存的前置摄像头设置返回：前置为1，后置为0
    public int getCameraFacing() {
        CameraDataUtils.CameraFacing facing = CameraDataUtils.CameraFacing.FacingUnknown;
        if (videoRecord != null) {
            videoRecord.getCameraFacing();
        }
        // A missing preference counts as front, so the result is then 1.
        boolean defaultFrontState = CommonPref.instance().getBoolean("pref_camera_front_state", true);

        return defaultFrontState ? 1 : 0;
    }

    /**
     * A true result only means a recorder existed to take the request.
     */
    public boolean switchCamera() {
        if (videoRecord != null) {
            videoRecord.switchCamera();
            return true;
        }
        return false;
    }

    /**
     * Sends expressionId under key 64, the constant 1 under key 32 and the running index under key
     * 128 to the filter that matches the expression type. The index advances while the map is
     * built, so it moves on even when no filter matches.
     */
    public void applyExpressionParams(int expressionId, GroupExpandJson.ExpressionType expressionType) {
        Map<Integer, Object> params = new HashMap<>();
        params.put(64, expressionId);
        params.put(32, 1);
        params.put(128, expressionIndex++);
        if ((expressionType == GroupExpandJson.ExpressionType.EFFECT) && stickerEffectId > -1) {
            filterSession.updateFilterParams(stickerEffectId, params);
        } else if ((expressionType == GroupExpandJson.ExpressionType.MUSIC_MAGIC) && musicEffectId > -1) {
            filterSession.updateFilterParams(musicEffectId, params);
        }
    }

    public void setFilterController(VideoFilterPresenter controller) {
        this.filterController = controller;
    }

    public void setFlashMode(CameraDataUtils.FlashMode mod) {
        if (videoRecord != null) {
            videoRecord.setFlashMode(mod);
        }
    }

    public float getFilterLevel() {
        // Reads the strength from the controller, not from the filter session.
        return filterController.getRatio();
    }

    public void setFilterListener(int id, EffectReadyListener callback) {
        if (filterSession != null) {
            filterSession.setFilterListener(id, callback);
        }
    }

    public void setRecordCallback(com.zalsaza.api.videorecord.SampleExtraInfoListener callback) {
        if (videoRecord != null) {
            videoRecord.setSampleExtraInfoListener(callback);
        }
    }

    public long getRecordDuration() {
        // Returns 0 when no recorder exists.
        return videoRecord != null ? videoRecord.getRecordDuration() : 0;
    }

    public int addRecordSegment(String path, long begin, long duration, boolean mute, long offset, boolean transition) {
        return videoRecord != null ?
                videoRecord.addRecordSegment(path, begin, duration, mute, offset, transition) : -1;
    }

    /**
     * A VideoRecordException raised while registering is printed and not rethrown.
     */
    public void setRecordListener(RecordPreviewListener listener) {
        if (videoRecord != null) {
            try {
                videoRecord.setRecordListener(listener);
            } catch (VideoRecordException exception) {
                exception.printStackTrace();
            }
        }
    }

    public void setRecordOutputFile(final String file) {
        MLog.debug(TAG, "[combine_log] setRecordOutputFile =" + file);
        // With no recorder, the call logs and returns without effect.
        if (videoRecord == null) {
            MLog.debug(TAG, "[combine_log] mVideoRecord = null");
            return;
        }
        videoRecord.setRecordOutputFile(file);
    }

    /**
     * Fixes the aspect ratio to 16:9 before starting, then passes the size stored by
     * initVideoRecord. startRecordTo below differs only in the recorder start call it makes.
     */
    public void startRecordToFile(String filePath) {
        if (videoRecord != null) {
            videoRecord.setAspectRatio(AspectRatioType.ASPECT_RATIO_16_9,0,0);
            videoRecord.startRecordToFile(filePath,
                    recordWidth,
                    recordHeight,
                    0,
                    100, false);
        }
    }

    public void startRecordTo(String outputPath) {
        if (videoRecord != null) {
            videoRecord.setAspectRatio(AspectRatioType.ASPECT_RATIO_16_9,0,0);
            videoRecord.startRecordTo(outputPath,
                    recordWidth,
                    recordHeight,
                    0,
                    100,false);
        }
    }

    /**
     * Integer.MIN_VALUE is returned instead of a texture id when no recorder exists, so callers
     * can tell that case apart.
     */
    public int processFrame(float[] matrix, int inTextureId) {
        return videoRecord != null ? videoRecord.processFrame(matrix, inTextureId) : Integer.MIN_VALUE;
    }

    public void setExposure(float level) {
        if (videoRecord != null) {
            videoRecord.setExposure(level);
        }
    }

    public void updateFilterProgress(float progress) {
        filterController.setBlendProgress(progress);
    }

    /**
     * When enabled, each snapshot bitmap goes to view.showCover on the thread the recorder calls
     * back on. onDestroy also clears this listener.
     */
    public void setSnapshotEnabled(boolean enable) {
        if (videoRecord != null) {
            if (enable) {
                videoRecord.setSnapshotListener(bitmap -> {
                    showCover(bitmap);
                });
            } else {
                videoRecord.setSnapshotListener(null);
            }
        }
    }

    public void setRecordPause(boolean pause) {
        if (videoRecord != null) {
            videoRecord.setRecordPause(pause);
        }
    }

    /**
     * Null and empty paths are rejected without touching the file system. Any existing path
     * passes, directories included, because only File.exists is checked.
     */
    public final boolean isValidFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File f = new File(path);
        return f.exists();
    }


    /**
     * Installs or clears one effect on the filter session, chosen by expressionType. An empty path
     * clears that type's filter and stores the callback. Any other path is resolved to an effect
     * file, the filter is rebuilt when its type must change between 22 and 8, and the path and
     * callback are sent under keys 1 and 16. Other expression types leave both filters alone apart
     * from the sticker message listener.
     */
    public void setStickerEffect(final String path, GroupExpandJson.ExpressionType expressionType, final OFEventCallBackManager custom) {
        if (filterSession == null) {
            return;
        }
        if (getRecordModel() != null) {
            // Stores the raw folder path, not the resolved file, and stores an empty string when
            // clearing.
            getRecordModel().mExpressionPath = path;
        }
        if (StringUtils.isEmpty(path)) {
            Logger.i(TAG, "begin to force clear effect= " + expressionType);
            //说明此时为强制清除
            if (expressionType == GroupExpandJson.ExpressionType.EFFECT) {
                if (stickerEffectId > -1) {
                    Logger.i(TAG, "force clear StickerEffect= " + stickerEffectId);
                    filterSession.removeFilter(stickerEffectId);

                }
                // Reset even when no filter existed, and the caller's callback replaces the old
                // one even when clearing.
                stickerEffectId = -1;
                effectCallback = custom;
            } else if (expressionType == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
                if (musicEffectId > -1) {
                    Logger.i(TAG, "force clear StickerEffect= " + musicEffectId);
                    filterSession.removeFilter(musicEffectId);
                }
                musicEffectId = -1;
                // Emptying musicEffectPath stops the sticker branch from re-adding this music
                // effect later.
                musicEffectPath = "";
                musicCallback = custom;
            }

        } else {
            Logger.i(TAG, "add StickerEffect= ");
            // Resolved once here. realPath may be empty when the folder holds no effect file, and
            // that empty path is still sent.
            String realPath = resolveEffectPath(path);
            if (expressionType == GroupExpandJson.ExpressionType.EFFECT) {
                // 合成视频素材用类型22，其他用类型8，类型变化时先移除旧滤镜
                if (isMergedVideo(realPath) && stickerEffectType != 22) {
                    filterSession.removeFilter(stickerEffectId);
                    stickerEffectId = -1;
                    stickerEffectType = 22;
                } else if (!isMergedVideo(realPath) && stickerEffectType != 8) {
                    filterSession.removeFilter(stickerEffectId);
                    stickerEffectId = -1;
                    stickerEffectType = 8;
                }
                // Reached with -1 on first use or after a type change; otherwise the existing
                // filter is kept and only its parameters change.
                if (stickerEffectId < 0) {
                    stickerEffectId = filterSession.addFilter(
                            stickerEffectType,
                            "-1");
                }
                effectCallback = custom;
                // custom must be non-null on this path, because the id is pushed into it before
                // the parameters are sent.
                effectCallback.setEffectID(stickerEffectId);

                Map<Integer, Object> params = new HashMap<>();
                params.put(1, realPath);
                params.put(16, effectCallback);
                filterSession.updateFilterParams(stickerEffectId, params);


                //重新添加当前的音乐效果滤镜
                if (musicEffectId > 0) {
                    IExpressionCore expressionCore = Axis.Companion.getService(IExpressionCore.class);
                    if (expressionCore.getCurrentExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC) != null
                            && musicEffectPath.length() > 0) {
                        filterSession.removeFilter(musicEffectId);
                        musicEffectId = filterSession.addFilter(musicEffectType, "-1");

                        musicCallback.setEffectID(musicEffectId);

                        Map<Integer, Object> musicParams = new HashMap<>();
                        musicParams.put(1, musicEffectPath);
                        musicParams.put(16, musicCallback);

                        filterSession.updateFilterParams(musicEffectId, musicParams);
                    }
                }

            } else if (expressionType == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
                Logger.i(TAG, "setmagicmusicEffect= " + musicEffectType + "  " + musicEffectId);
                // Same type switch as in the sticker branch, applied to the music filter.
                if (isMergedVideo(realPath) && musicEffectType != 22) {
                    filterSession.removeFilter(musicEffectId);
                    Logger.i(TAG, "removemervideo==" + musicEffectId);
                    musicEffectId = -1;
                    musicEffectType = 22;
                } else if (!isMergedVideo(realPath) && musicEffectType != 8) {
                    filterSession.removeFilter(musicEffectId);
                    Logger.i(TAG, "remove not mervideo==" + musicEffectId);
                    musicEffectId = -1;
                    musicEffectType = 8;
                }
                if (musicEffectId < 0) {
                    musicEffectId = filterSession.addFilter(musicEffectType, "-1");
                    Logger.i(TAG, " add magicmusic type==" + musicEffectType + " " + musicEffectId);
                }
                musicCallback = custom;
                musicCallback.setEffectID(musicEffectId);

                Map<Integer, Object> params = new HashMap<>();
                params.put(1, realPath);
                params.put(16, musicCallback);
                // Kept so a later sticker change can rebuild this music filter with the same file.
                musicEffectPath = realPath;
                filterSession.updateFilterParams(musicEffectId, params);

            }

            // Registered after either branch, so a music change also re-registers the listener on
            // the current sticker filter.
            if (stickerEffectId > 0) {
                filterSession.setFilterMessageListener(stickerEffectId, new FilterMessageListener() {
                    @Override
                    public void onFilterMessage(int index) {
                        IExpressionCore expressionCore = Axis.Companion.getService(IExpressionCore.class);
                        // Only bit 0 of the message index decides face-sticker use: 3 sets true
                        // and 2 sets false.
                        if ((index & 0x1) > 0) {
                            expressionCore.setIsUsingFaceSticker(true);
                        } else {
                            expressionCore.setIsUsingFaceSticker(false);
                        }
                    }
                });
            }
        }

    }

    /**
     * 通过查找文件夹下的配置文件确定实际使用的ofeffect
     *
     * @param effectPath 素材文件夹
     * @return 实际使用的ofeffect的路径
     */
    public final String resolveEffectPath(String effectPath) {
        // Tries in order: the first entry of effectList in effectconfig.conf, then
        // myeffect.ofeffect, then effect0.ofeffect, then the first .ofeffect file found by a
        // breadth-first walk, and finally an empty string. An unreadable config, or a missing or
        // empty effectList, falls through to the next step. If effectList in folder /m starts with
        // a.ofeffect, the result is /m/a.ofeffect whether or not that file exists.
        String configPath = effectPath + File.separator + "effectconfig.conf";
        if (FileUtil.isFileExist(configPath)) {
            JSONObject obj = null;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(configPath)))){
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                obj = new JSONObject(sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (obj != null) {
                try {
                    JSONArray effects = obj.getJSONArray("effectList");
                    if (effects.length() > 0) {
                        String ofeffect = effects.getString(0);
                        return effectPath + File.separator + ofeffect;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        String offEffect = effectPath + File.separator + "myeffect.ofeffect";
        if (FileUtil.isFileExist(offEffect)) {
            return offEffect;
        }
        offEffect = effectPath + File.separator + "effect0.ofeffect";
        if (FileUtil.isFileExist(offEffect)) {
            return offEffect;
        }
        // Breadth-first order means files near the top of the folder are found before deeper ones.
        Iterable<File> fs = Files.fileTraverser().breadthFirst(new File(effectPath));
        for (File f : fs) {
            if (f.isFile() && f.getName().endsWith(".ofeffect")) {
                return f.getPath();
            }
        }
        return "";
    }


    /**
     * Mirrors setBigEyeEffect. A new filter starts at thin-face 0.156 and big-eye 0, and an
     * existing filter whose thin-face is 0 is raised to 0.156. Turning off removes the shared
     * filter and zeroes both strengths in the model.
     */
    public void setThinFaceEffect(boolean enable){
        MLog.info(TAG, "setThinFaceEffect : " + enable);
        if(filterSession != null) {
            if(enable) {
                if(thinFaceFilterId == -1) {
                    thinFaceFilterId = filterSession.addFilter(8,"-1");
                    thinFaceStringParams.put("0:ThinfaceIntensity",0.156f);
                    thinFaceStringParams.put("0:BigEyeIntensity",0.0f);
                    thinFaceParams.put(1,thinFaceEffectPath);
                    thinFaceParams.put(2,thinFaceStringParams);
                    filterSession.updateFilterParams(thinFaceFilterId, thinFaceParams);

                    getRecordModel().mThinFace = 0.156f;
                    getRecordModel().mBigEye  = 0f;

                } else if(getRecordModel().mThinFace == 0f){
                    thinFaceStringParams.put("0:ThinfaceIntensity",0.156f);
                    thinFaceParams.put(1,thinFaceEffectPath);
                    thinFaceParams.put(2,thinFaceStringParams);
                    filterSession.updateFilterParams(thinFaceFilterId, thinFaceParams);
                    getRecordModel().mThinFace = 0.156f;
                }
            } else {
                if(thinFaceFilterId != -1) {
                    filterSession.removeFilter(thinFaceFilterId);
                    thinFaceFilterId = -1;
                    getRecordModel().mThinFace = 0f;
                    getRecordModel().mBigEye  = 0f;
                }
            }
        }
    }

    /**
     * Counterpart of setBigEyeIntensity with the roles swapped. The request is clamped to 0..1,
     * the stored big-eye is clamped too, and both at zero removes the filter. Otherwise thin-face
     * is sent as intensity times 0.52, so 1.0 sends 0.52, and big-eye goes through the same
     * piecewise mapping, so a stored 0.2 sends 0.2.
     */
    public void setThinFaceIntensity(float intensity){
        Logger.info("RecordPresenter", "setThinFaceIntensity, intensity = %f", intensity);
        // Compared before clamping, so an unchanged value skips all work, including adding a
        // filter.
        if(getRecordModel().mThinFace == intensity) return;
        if(filterSession != null) {
            if(thinFaceFilterId < 0){
                Logger.info("RecordPresenter", "setThinFaceIntensity, add thinFace effect");
                thinFaceFilterId = filterSession.addFilter(8,"-1");
            }
            if (intensity < 0){
                intensity = 0f;
            } else if (intensity > 1){
                intensity = 1f;
            }
            getRecordModel().mThinFace = intensity;
            if (getRecordModel().mBigEye < 0) {
                getRecordModel().mBigEye = 0f;
            }else if (getRecordModel().mBigEye > 1){
                getRecordModel().mBigEye = 1f;
            }
            if (intensity == 0f && getRecordModel().mBigEye == 0f){
                if(thinFaceFilterId != -1) {
                    filterSession.removeFilter(thinFaceFilterId);
                    thinFaceFilterId = -1;
                }
            } else {
                thinFaceStringParams.put("0:ThinfaceIntensity",intensity*0.52);
                if(getRecordModel().mBigEye < 0.3){
                    thinFaceStringParams.put("0:BigEyeIntensity",(getRecordModel().mBigEye /0.3)*0.3);
                } else {
                    thinFaceStringParams.put("0:BigEyeIntensity",(0.3+((getRecordModel().mBigEye -0.3)/0.7)*0.5));
                }

                thinFaceParams.put(1,thinFaceEffectPath);
                thinFaceParams.put(2,thinFaceStringParams);
                filterSession.updateFilterParams(thinFaceFilterId, thinFaceParams);
            }
        } else{
            Logger.e("RecordPresenter", "setThinFaceIntensity, mFilterSession is null", "");
        }
    }

    public void notifyViewReady(){
        // Calls onRecordFinish directly, without changing the recording flag or posting to the
        // main handler.
        view.onRecordFinish();
    }

    public void setFilterEnabled(boolean enabled){
        if(filterSession != null) {
            filterSession.setFilterEnabled(enabled);
        }
    }

    public void setFilterIntensity(float intensity){
        if(filterSession != null) {
            filterSession.setFilterIntensity(intensity);
        }
    }

    private static final String TAG = "RecordPresenter";

}
