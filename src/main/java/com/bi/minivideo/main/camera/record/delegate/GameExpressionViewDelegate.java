/*
 * Runs a game-type camera expression during recording. addGameExpression or restoreGame loads the
 * expression file into the GPU filter as a game filter, and the returned currentGameID then
 * addresses every later game action and JSON config message. Game callbacks arrive through the
 * listener registered on the LuaCallBackManager and update the shared RecordModel: music paths,
 * volumes, notice image or SVGA overlays, waitSignal and gameDetailMap. Relative file names in
 * those events are resolved against expressionDir, so it must be set before the game is loaded.
 * Selection and cancel requests arrive as Sly messages through the generated binder. release()
 * unsubscribes, removes the game filter and frees the preview audio player.
 */
package com.bi.minivideo.main.camera.record.delegate;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.basesdk.util.ScreenUtil;
import com.bi.basesdk.util.StringUtils2;
import com.bi.minivideo.data.core.ISmallVideoCore;
import com.bi.minivideo.main.camera.filter.RecordFilterPresenter;
import com.bi.minivideo.main.camera.record.component.ComponentManager;
import com.bi.minivideo.main.camera.record.component.progressbar.RecordProgressBarComponent;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.game.event.OnCancelGameEvent;
import com.bi.minivideo.main.camera.record.game.event.OnChangeExpressionEvent;
import com.bi.minivideo.main.camera.record.game.event.OnSelectGameEvent;
import com.bi.minivideo.main.camera.record.lua.LuaCallBackManager;
import com.bi.minivideo.main.camera.record.lua.game.LuaGameEvent;
import com.bi.minivideo.main.camera.record.lua.game.LuaGameEventListener;
import com.bi.minivideo.main.camera.record.model.MagicAudio;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.bi.minivideo.main.camera.statistic.RecordHiido;
import com.bi.minivideo.main.events.IExpressionClient_cancelFaceSticker_EventArgs;
import com.bi.minivideo.main.events.IExpressionClient_decompressFaceStickerFileSuccess_EventArgs;
import com.bi.minivideo.main.expression.ExpressionExtInfo;
import com.bi.minivideo.main.expression.ExpressionInfo;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zalsaza.audio.AudioPlayEditor;
import com.zalsaza.gpuimagefilter.filter.FilterMessageListener;
import com.zalsaza.gpuimagefilter.filter.GpuFilter;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import app.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.jetbrains.annotations.NotNull;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;

import app.login.LoginStatus;

import app.json.JsonUtils;

public class GameExpressionViewDelegate {

    public static final String TAG = "GameExpressionViewDelegate";

    /**
     * A value of -1 means no file is loaded in audioPlayer. Every removeAudioFile call is guarded
     * by a check that the id is >= 0.
     */
    private int audioPlayerId = -1;

    private RecordModel recordModel;

    private GpuFilter filterSession;
    private RecordPresenter recordPresenter;

    /**
     * Built by startGame for each game launch, then stamped with the round's game object in
     * onGameEnd and stored in gameDetailMap under the current breakpoint count.
     */
    private LuaGameEvent.GameDetails gameDetails;

    /**
     * The parent folder of the expression file, with a trailing slash. It prefixes every relative
     * path that game events carry (music, video, notice image, SVGA). While it is empty, those
     * paths stay relative.
     */
    private String expressionDir = "";
    private AudioPlayEditor audioPlayer;

    /**
     * The notice fields are written by onGameNotice and read later by the posted notice tasks.
     * They must be set before the post, because the task reads them when it runs, not when it is
     * posted.
     */
    private String noticeImgUrl = "";

    /**
     * Location and size are fractions of the screen size. A location of 0.5 centres the notice on
     * that axis, and a size of 0 means the notice keeps its natural size.
     */
    private float noticeLocationX = 0.5f;
    private float noticeLocationY = 0.5f;
    private float noticeWidth = 0;
    private float noticeHeight = 0;

    private String noticeSvgaFile = "";

    private ComponentManager componentManager;

    /**
     * A Handler built without a Looper is bound to the thread that constructs the delegate, so
     * scene music handling runs on that thread.
     */
    private Handler handler = new Handler();
    private LuaCallBackManager luaCallbackManager;
    private LuaGameEventListener gameEventListener = new LuaGameEventListener() {

        // If saved game data exists, a recover message is sent first. Volumes then come as
        // percentages and are scaled, so 80 becomes 0.8f; a negative value leaves the stored temp
        // volume unchanged. Nothing is applied when mHasGameExpression is set.
        @Override
        public void onGameInitCallback(LuaGameEvent.GameInitCallbackEvent event) {
            if (!recordModel.mGameDataList.isEmpty()) {
                doRecoverGame();
            }
            if (recordModel.mHasGameExpression) {
                return;
            }

            if (recordModel == null) {
                return;
            }

            if (event.audioMagicVolume >= 0) {
                recordModel.mTempAudioVolume = (float)event.audioMagicVolume / 100.0f;
            }
            if (event.musicVolume >= 0) {
                recordModel.mTempMusicVolume = (float)event.musicVolume / 100.0f;
            }
            if (event.voiceVolume >= 0) {
                recordModel.mTempVoiceVolume = (float)event.voiceVolume / 100.0f;
            }
            recordModel.tempSelectedTabInEP = event.selectedTabInEP;
        }

        // Music the user already chose is kept unless forceReplace is nonzero. With play == 1 the
        // file becomes the main music and is no longer marked as coming from the music store;
        // otherwise it is only stored as mTempBackMusicPath. With example == 1 it is also
        // previewed through the local audio player.
        @Override
        public void onBackgroundMusic(LuaGameEvent.GameMusicEvent event) {
            if (recordModel == null) {
                return;
            }
            if (recordModel.mHasGameExpression) {
                return;
            }
            if (!BlankUtil.isBlank(recordModel.mMusicPath) && event.forceReplace == 0) {
                return;
            }
            // This wipes the previous music before either branch runs, and it may extend the
            // maximum capture time.
            clearMusicState();
            if (event.play == 1) {
                recordModel.mMusicPath = expressionDir + event.music;
                recordModel.isFromMusicStore = false;
            } else {
                recordModel.mTempBackMusicPath = expressionDir + event.music;
            }

            if (event.example == 1) {
                playExampleAudio(expressionDir + event.music);
            }
        }

        @Override
        public void onSceneMusic(LuaGameEvent.GameSceneMusicEvent event) {
            MLog.debug(TAG, " onSceneMusic event:" + event);
            if (BlankUtil.isBlank(event.music)) {
                return;
            }
            // Scene music work is deferred to the handler's thread. Events with a blank file name
            // are dropped before the post.
            handler.post(()-> handleSceneMusic(event));
        }

        @Override
        public void onGameNotice(LuaGameEvent.GameNoticeEvent event) {
            MLog.debug(TAG, " onGameNotice event:" + event);
            // type selects the overlay (0 is an image, 1 is SVGA) and show selects the action (0
            // hides, 1 shows). Any other value does nothing.
            if (event.type == 0) {
                // 游戏公告类型，0-img 1-svga
                if (event.show == 0) {
                    // 隐藏图片
                    recordModel.mGameNoticeImg.post(hideNoticeImgTask);
                } else if (event.show == 1) {
                    // 显示图片
                    noticeImgUrl = event.imgUrl;
                    noticeLocationX = event.locationX;
                    noticeLocationY = event.locationY;
                    noticeWidth = event.width;
                    noticeHeight = event.height;

                    // 异步加载图像，跟ui布局
                    recordModel.mGameNoticeImg.post(loadNoticeImageTask);
                }
            } else if (event.type == 1) {
                // 游戏公告类型，0-img 1-svga
                if (event.show == 0) {
                    // 隐藏SVGA
                    recordModel.mGameNoticeSVGA.post(stopNoticeSvgaTask);
                } else if (event.show == 1) {
                    // 显示SVGA
                    if (recordModel.mGameNoticeSVGA.getVisibility() != View.VISIBLE) {
                        // A show request is ignored while the SVGA view is already visible. This
                        // keeps a running animation from being restarted and keeps its layout
                        // fields from being overwritten.
                        noticeSvgaFile = event.imgUrl;
                        noticeLocationX = event.locationX;
                        noticeLocationY = event.locationY;
                        noticeWidth = event.width;
                        noticeHeight = event.height;
                        recordModel.mGameNoticeSVGA.post(playNoticeSvgaTask);
                    }
                }
            }
        }

        @Override
        public void onGameVideo(LuaGameEvent.GameVideo event) {
            // The video file is applied as the filter source and restarted from position 0. The
            // playback speed is used as the filter intensity, and recording is unpaused.
            if (!event.path.isEmpty() && event.play == 1) {
                recordPresenter.applyFilterSession(expressionDir + event.path);
                recordPresenter.seekVideoTo(0);
                recordPresenter.setFilterIntensity(recordModel.mSpeed);
                recordPresenter.setFilterEnabled(true);
                recordPresenter.setRecordPause(false);
            }
        }

        @Override
        public void onGameEnd(LuaGameEvent.GameEndEvent event) {
            MLog.debug(TAG, " onGameEnd event:" + event);
            // End events are deduplicated by ts. A repeat with the same ts as the stored game
            // object is ignored, so waitSignal drops only once per round; for example, two end
            // events with ts 42 cause a single decrement.
            LuaGameEvent.GameObject object = LuaGameEvent.GameObject.clone(event);
            if (gameDetails.gameObject == null || gameDetails.gameObject.ts != object.ts) {
                gameDetails.gameObject = object;
                // The map is guarded by its own monitor and keyed by mBreakPoints, so each
                // recorded segment keeps the details of the round played in it.
                synchronized (recordModel.gameDetailMap) {
                    recordModel.gameDetailMap.put(recordModel.mBreakPoints, gameDetails);
                }
                // This balances the increment in onGameStart before the presenter is told the view
                // is ready.
                recordModel.waitSignal--;
                recordPresenter.notifyViewReady();
            }
            MLog.debug(TAG, " onGameEnd mRecordModel.gameDetail:" + recordModel.gameDetailMap);
        }

        @Override
        public void onGameStart(LuaGameEvent.GameStartEvent event) {
            MLog.debug(TAG, " onGameStart event:" + event);
            // When the previous round already has its end object, a new GameDetails is built from
            // it. This way the instance already stored in gameDetailMap is not changed by the next
            // onGameEnd.
            if (gameDetails != null && gameDetails.gameObject != null) {
                gameDetails = new LuaGameEvent.GameDetails(gameDetails);
            }
            recordModel.waitSignal++;
        }

        @Override
        public void onGameData(LuaGameEvent.GameDataEvent event) {
            if (recordModel != null) {
                // doRecoverGame reads this collection with peek, so the most recently pushed data
                // is what a recovery replays.
                recordModel.mGameDataList.push(event.data);
            }
        }

        @Override
        public void onGameStatistic(LuaGameEvent.GameStatistic gameStatistic) {
            RecordHiido.gameStatistic = gameStatistic;
        }
    };

    public GameExpressionViewDelegate(RecordModel recordModel,
                                      RecordPresenter recordPresenter,
                                      LuaCallBackManager luaCallback) {
        // The filter is read once here, and every later game filter call goes through this
        // reference. release() clears it, after which sendGameAction and removeGameExpression do
        // nothing.
        this.recordModel = recordModel;
        this.filterSession = recordPresenter.getFilter();
        this.recordPresenter = recordPresenter;
        this.luaCallbackManager = luaCallback;
        luaCallbackManager.addListener(gameEventListener);
        Sly.Companion.subscribe(this);
    }

    public void setComponentManager(ComponentManager componentManager) {
        this.componentManager = componentManager;
    }

    /**
     * Stops any preview audio and sends game action 1. Recording is paused while the video seeks
     * to the captured duration (skipped when that duration is 0), then the filter is enabled and
     * recording resumes.
     */
    public void onResume() {
        pauseAudioPlayer();
        stopAudioPlayer();

        // 游戏收到"启动"事件
        sendGameStartAction();
        recordPresenter.setRecordPause(true);
        // seek到最新时间点
        if (recordModel.mCaptureDuration > 0) {
            recordPresenter.seekVideoTo((int) recordModel.mCaptureDuration);
        }
        recordPresenter.setFilterEnabled(true);
        recordPresenter.setRecordPause(false);
    }

    public void onPause() {
        stopAudioPlayer();
        recordPresenter.setRecordPause(true);
    }

    /**
     * The player is kept for reuse by playExampleAudio, whereas releaseAudioPlayer also frees it
     * and sets it to null so that a new player is built next time.
     */
    private void stopAudioPlayer() {
        if (audioPlayer != null) {
            if (audioPlayerId >= 0) {
                audioPlayer.removeAudioFile(audioPlayerId);
                audioPlayerId = -1;
            }
            audioPlayer.stop();
        }
    }

    private void releaseAudioPlayer() {
        if (audioPlayer != null) {
            if (audioPlayerId >= 0) {
                audioPlayer.removeAudioFile(audioPlayerId);
                audioPlayerId = -1;
            }
            audioPlayer.stop();
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    /**
     * setComponentManager must have been called first; otherwise componentManager is null and this
     * call throws NullPointerException.
     */
    private RecordProgressBarComponent getRecordProgressBar() {
        return (RecordProgressBarComponent) componentManager.getComponent("RecordProgressBar");
    }

    /**
     * Unsubscribing first stops further Sly messages. clearGameNotice runs before filterSession is
     * nulled because it needs the session to remove the game filter, and any queued notice tasks
     * are removed before the audio player and filters are released.
     */
    public void release() {
        Sly.Companion.unSubscribe(this);
        if (filterSession != null) {
            clearGameNotice(recordModel.currentGameID);
            // 移除滤镜中对当前游戏会话的引用
            filterSession = null;
        }
        if (recordModel != null && recordModel.mGameNoticeImg != null) {
            recordModel.mGameNoticeImg.removeCallbacks(loadNoticeImageTask);
            recordModel.mGameNoticeImg.removeCallbacks(hideNoticeImgTask);
        }
        if (recordModel != null && recordModel.mGameNoticeSVGA != null) {
            recordModel.mGameNoticeSVGA.removeCallbacks(playNoticeSvgaTask);
            recordModel.mGameNoticeSVGA.removeCallbacks(stopNoticeSvgaTask);
        }
        releaseAudioPlayer();
        recordPresenter.clearFilters();
    }

    /**
     * The game filter is removed and currentGameID reset to -1 only while a filter session exists.
     * The overlays are hidden through posted tasks, so each hide runs after any show already
     * queued on the same view.
     */
    private void clearGameNotice(int gameID) {
        if (filterSession != null) {
            filterSession.removeGameFilter(gameID);
            recordModel.currentGameID = -1;
        }

        if (recordModel != null && recordModel.mGameNoticeImg != null) {
            recordModel.mGameNoticeImg.post(hideNoticeImgTask);
        }
        if (recordModel != null && recordModel.mGameNoticeSVGA != null) {
            recordModel.mGameNoticeSVGA.post(stopNoticeSvgaTask);
        }
    }

    /**
     * stopGame and pauseGame have the same body: game action 4, recording paused, then the audio
     * state is saved.
     */
    public void stopGame() {
        // 游戏收到"停止"事件
        sendGameStopAction();
        recordPresenter.setRecordPause(true);
        // 停止音频播放
        pauseAudioPlayer();
    }

    public void pauseGame() {
        // 游戏收到"停止"事件
        sendGameStopAction();
        recordPresenter.setRecordPause(true);
        // 停止音频播放
        pauseAudioPlayer();
    }

    /**
     * The same speed value drives both the preview audio playback rate and the filter intensity.
     */
    public void applyPlaybackSpeed() {
        if (audioPlayer != null) {
            audioPlayer.setPlaybackSpeed(recordModel.mSpeed);
        }

        recordPresenter.setFilterIntensity(recordModel.mSpeed);
    }

    public void recoverGame() {
        doRecoverGame();
    }

    /**
     * Sends event 999 with the latest saved game data (no data field when the list is empty) to
     * the current game as JSON. Recording is paused and the video is moved back to the captured
     * duration; nothing here resumes recording.
     */
    private void doRecoverGame() {
        LuaGameEvent.RecoverGameEvent event = new LuaGameEvent.RecoverGameEvent();
        event.event = 999;
        if (!recordModel.mGameDataList.isEmpty()) {
            event.gameData = recordModel.mGameDataList.peek();
        }
        String data = JsonUtils.toJson(event);
        sendGameMessage(recordModel.currentGameID, data);
        recordPresenter.setRecordPause(true);
        //seek到最新时间点
        recordPresenter.seekVideoTo((int) recordModel.mCaptureDuration);
    }

    public void restoreGame() {
        // 恢复游戏
        if (luaCallbackManager == null) {
            MLog.error(TAG, "onRestore mLuaCallback is null");
            return;
        }

        // Only operation type "5" is restored as a game; any other expression type makes this a
        // no-op.
        if ("5".equals(recordModel.mExpressionType)) {

            if (StringUtils2.isEmpty(recordModel.mExpressionPath)) {
                return;
            }
            File expressionFile = new File(recordModel.mExpressionPath);
            expressionDir = expressionFile.getParent() + "/";

            disableBeautyIfNeeded();
            Axis.Companion.getService(IExpressionCore.class).setIsUsingGameExpression(true);

            // 加载资源
            recordModel.currentGameID = filterSession.addGameFilter(recordModel.mExpressionPath);

            //这里可以接收到index回调
            if (recordModel.currentGameID > 0) {
                // An id > 0 means the game filter was added. In the message index only bit 0
                // matters: an index of 3 turns the face-sticker flag on, and 2 turns it off.
                filterSession.setFilterMessageListener(recordModel.currentGameID, new FilterMessageListener() {
                    @Override
                    public void onFilterMessage(int index) {
                        IExpressionCore expressionCore = Axis.Companion.getService(IExpressionCore.class);
                        if ((index & 0x1) > 0) {
                            expressionCore.setIsUsingFaceSticker(true);
                        } else {
                            expressionCore.setIsUsingFaceSticker(false);
                        }
                    }
                });
            }
            filterSession.setLuaCallback(recordModel.currentGameID, luaCallbackManager);
            // 开始游戏
            startGame(recordModel.mExpressionId,
                    recordModel.mExpressionType,
                    recordModel.mResourceType);
        }
    }

    public void onPausePreview() {
    }

    /**
     * A value of -1 means nothing has been saved, so restoreBeauty then depends only on the
     * model's current values.
     */
    private float savedBeautyIntensity = -1.0f;
    private float savedThinFace = -1.0f;
    private float savedBigEye = -1.0f;

    /**
     * Looks in expressionDir for the first file whose name ends in .ofeffect; which one is first
     * follows the order listFiles returns. The beauty, thin-face and big-eye effects are switched
     * off, and their current values saved, when either funnyfacelifting.oflua is present or that
     * effect file names one of the listed filters.
     */
    private void disableBeautyIfNeeded() {
        if (recordPresenter == null) {
            return;
        }
        File dir = new File(expressionDir);
        String effectFilePath = null;
        if (dir.exists()) {
            for (File expressionFile : dir.listFiles()) {
                if (expressionFile.getName().endsWith(".ofeffect")) {
                    effectFilePath = expressionFile.getAbsolutePath();
                    break;
                }
            }
        }

        boolean needApplyFaceBeauty = FileUtil.isFileExist(expressionDir + "/funnyfacelifting.oflua");

        if (effectFilePath != null && !needApplyFaceBeauty) {
            // A name counts only when it appears in double quotes. For example, the text
            // "BasicThinFaceFilter" inside quotes matches, while the same word without quotes does
            // not.
            String[] checkStrs = {
                    "FaceLiftingFilter",
                    "FaceLiftingOptFilter",
                    "I18nFaceLiftingFilter",
                    "ComiclFaceLiftingFilter",
                    "BasicThinFaceFilter",
                    "funnyfacelifting(lua)",
            };
            try {
                File file = new File(effectFilePath);
                byte[] array = new byte[(int) file.length()];
                FileInputStream inputStream = new FileInputStream(file);
                inputStream.read(array);
                inputStream.close();
                String checkStr = new String(array, "UTF-8");
                for (int i = 0; i < checkStrs.length; i++) {
                    if (checkStr.contains("\"" + checkStrs[i] + "\"")) {
                        // 使用了美颜相关的类型
                        needApplyFaceBeauty = true;
                    }
                }
            } catch (Exception e) {
                // Read errors are only logged, so needApplyFaceBeauty keeps the value it had
                // before the file check.
                Logger.d(TAG, "disableBeauty error, cause:%s, message:%s", e, e.getCause(), e.getMessage());
            }

        }

        if (needApplyFaceBeauty) {
            savedBeautyIntensity = recordModel.mBeautyIntensity;
            savedThinFace = recordModel.mThinFace;
            savedBigEye = recordModel.mBigEye;
            recordPresenter.setBeautyEffect(false);
            recordPresenter.setThinFaceEffect(false);
            recordPresenter.setBigEyeEffect(false);
        }

    }

    /**
     * Each effect is switched back on if a value was saved (> 0) or the model currently holds a
     * value > 0, and the saved value is then reset to -1. For example, with savedThinFace at -1
     * and mThinFace at 0.3, thin face is still re-enabled.
     */
    private void restoreBeauty() {
        if (recordPresenter == null) {
            return;
        }
        if (recordModel != null &&
                (savedBeautyIntensity > 0 || recordModel.mBeautyIntensity > 0)) {
            recordPresenter.setBeautyEffect(true);
            if (savedBeautyIntensity > 0) {
                savedBeautyIntensity = -1.0f;
            }
        }

        if (recordModel != null &&
                (savedThinFace > 0 || recordModel.mThinFace > 0)) {
            recordPresenter.setThinFaceEffect(true);
            if (savedThinFace > 0) {
                savedThinFace = -1.0f;
            }
        }

        if (recordModel != null &&
                (savedBigEye > 0 || recordModel.mBigEye > 0)) {
            recordPresenter.setBigEyeEffect(true);

            if (savedBigEye > 0) {
                savedBigEye = -1.0f;
            }
        }

    }

    private void clearMusicState() {
        recordModel.mMusicName = null;
        recordModel.mMusicPath = null;
        recordModel.mMusicSinger = null;
        recordModel.mMusicId = 0;
        recordModel.mLocalMusic = 0;
        recordModel.mMusicStartTime = 0;
        recordModel.mTempBackMusicPath = null;
        recordModel.mMagicAudioPath = null;
        recordModel.mMagicAudioStartTime = 0;
        // 录制时间
        if (recordModel.mCaptureMaxTime < recordModel.mCaptureMaxTimeMode) {
            // The maximum time is only raised, never lowered, back to the mode's value. For
            // example, 15 against a mode value of 60 becomes 60, and the progress bar is relaid.
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
            if (getRecordProgressBar() != null) {
                getRecordProgressBar().relayoutProgress();
            }
        }
    }

    /**
     * 加载公告图片
     */
    private Runnable loadNoticeImageTask = new Runnable() {
        // The image view is reset to wrap_content first, so the previous notice's size and rules
        // do not carry over. The bitmap is then preloaded from expressionDir plus the notice URL.
        // A failed load is ignored, so the view stays as it was. Returning false from both
        // callbacks leaves Glide's normal handling in place.
        @Override
        public void run() {
            resetNoticeParams();
            ImageLoader2.preloadBitmap(
                    recordModel.mGameNoticeImg.getContext(),
                    expressionDir + noticeImgUrl,
                    new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // 显示图片
                    recordModel.mGameNoticeImg.setVisibility(View.VISIBLE);
                    // 设置布局
                    MLog.info(TAG, "notice img width =" + resource.getWidth() +
                            "; notice img height =" + resource.getHeight());
                    applyNoticeImageLayout(resource, resource.getWidth(), resource.getHeight());
                    return false;
                }
            });
        }
    };

    /**
     * Uses INVISIBLE rather than GONE, so the view keeps its place in the layout.
     */
    private Runnable hideNoticeImgTask = new Runnable() {
        @Override
        public void run() {
            recordModel.mGameNoticeImg.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * The view is made visible before decoding starts. Parse errors are ignored, and a missing
     * file is only logged. On success the drawable is set, the animation starts, and the layout is
     * applied from the notice fields.
     */
    private Runnable playNoticeSvgaTask = new Runnable() {
        @Override
        public void run() {
            recordModel.mGameNoticeSVGA.setVisibility(View.VISIBLE);
            FileInputStream inputStream = null;
            File expressionFile = new File(expressionDir + noticeSvgaFile);
            try {
                inputStream = new FileInputStream(expressionFile);
                new SVGAParser(BasicConfig.getInstance().getAppContext())
                        .decodeFromInputStream(inputStream, "", new SVGAParser.ParseCompletion() {
                            @Override
                            public void onError() {
                            }

                            @Override
                            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                                MLog.debug(TAG, "onComplete SVGA ,time = " + System.currentTimeMillis());
                                SVGADrawable drawable = new SVGADrawable(videoItem);
                                recordModel.mGameNoticeSVGA.setImageDrawable(drawable);
                                recordModel.mGameNoticeSVGA.startAnimation();
                                applySvgaLayout();
                            }
                        }, false);
            } catch (FileNotFoundException e) {
                MLog.error(TAG, e);
            } finally {
                FileUtil.safeClose(inputStream);
            }
        }
    };

    private Runnable stopNoticeSvgaTask = new Runnable() {
        @Override
        public void run() {
            recordModel.mGameNoticeSVGA.stopAnimation();
            recordModel.mGameNoticeSVGA.clearAnimation();
            recordModel.mGameNoticeSVGA.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * 更新重置游戏公共数据
     */
    public void resetGameExpression() {
        // Music state and capture state are kept when segments have already been recorded or the
        // music came from the music store. Otherwise the music is cleared and the capture state is
        // set back to 0.
        if (Axis.Companion.getService(ISmallVideoCore.class).getRecordBreakPoints() > 0 ||
                recordModel.isFromMusicStore) {
            //重新录制了或者有音乐商店
        } else {
            clearMusicState();
            recordPresenter.setCaptureState(0);
        }
        clearGameNotice(recordModel.currentGameID);
        pauseAudioPlayer();
        stopAudioPlayer();

        // clearGameNotice only posted hide tasks, and the removeCallbacks calls below cancel those
        // tasks too. The direct stop and visibility calls here are therefore what actually hide
        // the overlays.
        recordModel.mGameNoticeSVGA.stopAnimation();
        recordModel.mGameNoticeSVGA.clearAnimation();
        recordModel.mGameNoticeSVGA.setVisibility(View.INVISIBLE);
        // Pending notice tasks are dropped so none runs after the reset.
        recordModel.mGameNoticeSVGA.removeCallbacks(playNoticeSvgaTask);
        recordModel.mGameNoticeSVGA.removeCallbacks(stopNoticeSvgaTask);
        recordModel.mGameNoticeImg.setVisibility(View.INVISIBLE);
        recordModel.mGameNoticeImg.removeCallbacks(loadNoticeImageTask);
        recordModel.mGameNoticeImg.removeCallbacks(hideNoticeImgTask);
    }

    private void resetNoticeParams() {
        MLog.info(TAG, "resetNoticeParams");
        recordModel.mGameNoticeImg.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Starts the game with the expression's own id, operation type and resource type.
     */
    private void playExpressionInfo(ExpressionExtInfo expressionExtInfo) {
        ExpressionInfo expressionInfo = expressionExtInfo.expressionInfo;
        startGame(expressionInfo.mImgId,
                expressionInfo.operationType,
                expressionInfo.mResourceType);
    }

    /**
     * Sends init event 0 with the user id, material id and capture offset to currentGameID, so the
     * game filter must already be added. A new GameDetails is then created; its type is
     * "expression" only for operation type "5". Non-numeric ids are parsed with safeParseInt.
     */
    private void startGame(String materialId, String operationType, String resourceType) {
        LuaGameEvent.GameInitEvent gameInitEvent = new LuaGameEvent.GameInitEvent();
        gameInitEvent.event = 0;
        gameInitEvent.uid = LoginStatus.getUid();
        gameInitEvent.materialId = materialId;
        gameInitEvent.resourceType = StringUtils2.safeParseInt(resourceType);
        gameInitEvent.offset = recordModel.mCaptureDuration;
        String data = JsonUtils.toJson(gameInitEvent);
        sendGameMessage(recordModel.currentGameID, data);
        //新增游戏表情记录
        gameDetails = new LuaGameEvent.GameDetails();
        gameDetails.mId = StringUtils2.safeParseInt(materialId);
        gameDetails.mType = "5".equals(operationType) ? "expression" : "";
        gameDetails.resourceType = StringUtils2.safeParseInt(resourceType);
    }

    /**
     * Resets the camera zoom and adds the music as a record segment. The returned id is stored in
     * mAudioPlayId, which pauseAudioPlayer later uses.
     */
    private void playBackgroundMusic(String musicPath) {
        recordPresenter.setCameraZoom(0);
        recordModel.mAudioPlayId = recordPresenter.addRecordSegment(
                musicPath,
                0,
                -1,
                false,
                0,
                true);
    }

    /**
     * The player is created lazily with the application context and follows the recording speed.
     * Any file already loaded is removed first, so only one example clip plays at a time.
     */
    public void playExampleAudio(String musicPath) {
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayEditor();
            audioPlayer.init(BasicConfig.getInstance().getAppContext());
        }

        audioPlayer.setPlaybackSpeed(recordModel.mSpeed);
        if (audioPlayerId >= 0) {
            audioPlayer.removeAudioFile(audioPlayerId);
        }
        audioPlayerId = audioPlayer.addAudioFile(musicPath,
                0, -1, true, 0);

        audioPlayer.start();
    }

    public void pauseAudioPlayer() {
        MLog.info(TAG, "setPauseOrStopAudioPlayer pausePlay");
        // The recorded segment's id is passed to setRecordMode only when such a segment exists and
        // no main music is set. Each magic audio's duration is then set to the total captured
        // duration.
        if (recordModel.mAudioPlayId >= 0 && BlankUtil.isBlank(recordModel.mMusicPath)) {
            recordPresenter.setRecordMode(recordModel.mAudioPlayId);
        }
        for (MagicAudio audio : recordModel.mMagicAudioList) {
            audio.setDuration((int) recordModel.mCaptureDuration);
        }
    }

    /**
     * Action codes: 1 starts the game and 4 stops it.
     */
    public void sendGameStartAction() {
        sendGameAction(1);
    }

    public void sendGameStopAction() {
        sendGameAction(4);
    }

    /**
     * The action is dropped when there is no filter session or no valid game id, for example after
     * clearGameNotice has reset the id to -1.
     */
    public void sendGameAction(int action) {
        if (filterSession != null && recordModel.currentGameID > 0) {
            // 传递事件
            filterSession.sendGameAction(recordModel.currentGameID, action);
        }
    }

    /**
     * Config data goes through the presenter rather than directly to filterSession, and the game
     * id is passed in by the caller.
     */
    public void sendGameMessage(int gameID, String data) {
        recordPresenter.setGameConfig(gameID, data);
    }

    private void handleSceneMusic(LuaGameEvent.GameSceneMusicEvent event){
        if (recordModel == null) {
            return;
        }
        // 2 表示正在录制
        if (recordPresenter.getCaptureState() == 2) {
            MagicAudio magicAudio = new MagicAudio();
            magicAudio.mMagicAudioPath = expressionDir + event.music;
            magicAudio.mStartTime = (int) recordModel.mCaptureDuration;
            recordModel.mMagicAudioList.add(magicAudio);
            recordModel.mMagicAudioPath = expressionDir + event.music;
            recordModel.mMagicAudioStartTime = (int) recordModel.mCaptureDuration;
        }
        // The scene clip replaces the background music only when no main music is set. Capture
        // state 2 also logs it as magic audio that starts at the current captured duration.
        if (BlankUtil.isBlank(recordModel.mMusicPath) && event.play == 1) {
            // 停止原录音
            pauseAudioPlayer();
            // 播放新录音
            playBackgroundMusic(expressionDir + event.music);
        }
    }

    /**
     * Size is a screen fraction when that fraction is > 0; otherwise the bitmap's pixel size is
     * halved and treated as dp, so a 200-pixel-wide bitmap gives dpToPx(100). For example, on a
     * 1080-wide screen with width 0.5 and x 0.5, the target width is 540 and the left margin is
     * 540 - 270 = 270.
     */
    private void applyNoticeImageLayout(Bitmap bitmap, int noticeImgWidth, int noticeImgHeight) {
        int screenWidth = ScreenUtil.getScreenWidth(BasicConfig.getInstance().getAppContext());
        int screenHeight = ScreenUtil.getScreenHeight(BasicConfig.getInstance().getAppContext());
        int targetWidth = 0;
        int targetHeight = 0;

        if (noticeWidth > 0) {
            targetWidth = (int) (screenWidth * noticeWidth);
        } else {
            targetWidth = (int) ScreenUtil.dpToPx(noticeImgWidth / 2.0f, BasicConfig.getInstance().getAppContext());
        }
        if (noticeHeight > 0) {
            targetHeight = (int) (screenHeight * noticeHeight);
        } else {
            targetHeight = (int) ScreenUtil.dpToPx(noticeImgHeight / 2.0f, BasicConfig.getInstance().getAppContext());
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recordModel.mGameNoticeImg.getLayoutParams();
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(layoutParams);
        // A negative coordinate skips the margins and falls back to centring on both axes.
        if (noticeLocationX >= 0 && noticeLocationY >= 0) {
            int left = (int) (screenWidth * noticeLocationX - targetWidth * 0.5);
            int top = (int) (screenHeight * noticeLocationY - targetHeight * 0.5);
            int right = 0;
            int bottom = 0;
            margin.setMargins(left, top, right, bottom);
        } else {
            noticeLocationX = 0.5f;
            noticeLocationY = 0.5f;
        }

        // The new params are built from MarginLayoutParams, so RelativeLayout rules from earlier
        // notices are not copied. Centring is added again below, only when a coordinate is exactly
        // 0.5.
        RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(margin);
        linearLayoutParams.width = targetWidth;
        linearLayoutParams.height = targetHeight;

        if (noticeLocationX == 0.5f) {
            linearLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        if (noticeLocationY == 0.5f) {
            linearLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        recordModel.mGameNoticeImg.setLayoutParams(linearLayoutParams);
        recordModel.mGameNoticeImg.setImageBitmap(bitmap);
    }

    /**
     * Starts from the view's current size and replaces each dimension only when its fraction is >
     * 0. Margins and centring follow the same rules as the image notice.
     */
    private void applySvgaLayout() {
        int screenWidth = ScreenUtil.getScreenWidth(BasicConfig.getInstance().getAppContext());
        int screenHeight = ScreenUtil.getScreenHeight(BasicConfig.getInstance().getAppContext());
        int targetWidth = recordModel.mGameNoticeSVGA.getWidth();
        int targetHeight = recordModel.mGameNoticeSVGA.getHeight();

        if (noticeWidth > 0) {
            targetWidth = (int) (screenWidth * noticeWidth);
        }
        if (noticeHeight > 0) {
            targetHeight = (int) (screenHeight * noticeHeight);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recordModel.mGameNoticeSVGA.getLayoutParams();
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(layoutParams);
        if (noticeLocationX >= 0 && noticeLocationY >= 0) {
            int left = (int) (screenWidth * noticeLocationX - targetWidth * 0.5);
            int top = (int) (screenHeight * noticeLocationY - targetHeight * 0.5);
            int right = 0;
            int bottom = 0;
            margin.setMargins(left, top, right, bottom);
        } else {
            noticeLocationX = 0.5f;
            noticeLocationY = 0.5f;
        }

        RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(margin);
        // The explicit size is applied only when both fractions are set; otherwise the width and
        // height copied from the old params are kept.
        if (noticeWidth > 0 && noticeHeight > 0) {
            linearLayoutParams.width = targetWidth;
            linearLayoutParams.height = targetHeight;
        }

        if (noticeLocationX == 0.5f) {
            linearLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        if (noticeLocationY == 0.5f) {
            linearLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        recordModel.mGameNoticeSVGA.setLayoutParams(linearLayoutParams);
    }


    /**
     * Removes the game or sticker for the cancel type, then reapplies the current filter. This
     * requires the presenter's filter controller to be a RecordFilterPresenter, or the cast fails.
     */
    @MessageBinding(scheduler = 2)
    public void onCancelGameExpression(OnCancelGameEvent event) {
        MLog.debug(TAG, "onCancelGameExpression");
        removeGameExpression(event.getCancelType());
        ((RecordFilterPresenter) recordPresenter.getFilterController()).reapplyCurrentFilter();
    }

    /**
     * A change of expression is treated as removing one of the EFFECT type.
     */
    @MessageBinding(scheduler = 2)
    public void onChangeExpression(OnChangeExpressionEvent event) {
        MLog.debug(TAG, "onChangeExpression");
        removeGameExpression(GroupExpandJson.ExpressionType.EFFECT);
    }

    /**
     * expressionDir is updated and beauty may be disabled for every selection, game or not. Only
     * operation type "5" is loaded here; any other type is passed on as a decompress-success
     * message.
     */
    @MessageBinding
    public void onSelectGameExpressionItem(OnSelectGameEvent event) {
        ExpressionExtInfo extInfo = event.expressionExtInfo;
        MLog.debug(TAG, "onSelectGameExpressionItem extInfo =" + extInfo);
        if (!TextUtils.isEmpty(extInfo.filePath)) {
            expressionDir = new File(extInfo.filePath).getParent() + "/";
        }
        disableBeautyIfNeeded();
        if(extInfo.expressionInfo.operationType.equals("5")){
            addGameExpression(extInfo);
        }else{
            Sly.Companion.postMessage(new IExpressionClient_decompressFaceStickerFileSuccess_EventArgs(true, extInfo));
        }
    }

    /**
     * A game already in use is reset before the new one loads, and the current sticker of the same
     * effect type is cancelled. The model and the expression core are updated before the filter is
     * added. currentGameID must be set before playExpressionInfo, because startGame sends to that
     * id.
     */
    public void addGameExpression(ExpressionExtInfo extInfo) {
        MLog.debug(TAG, "addGameExpression extInfo =" + extInfo);
        if (luaCallbackManager == null) {
            MLog.error(TAG, "addGameExpression mLuaCallback is null");
            return;
        }

        if (filterSession == null) {
            MLog.error(TAG, "addGameExpression mRecordFilterSessionWrapper is null");
            return;
        }
        if (TextUtils.isEmpty(extInfo.filePath)) {
            MLog.error(TAG, "addGameExpression filePath is null");
            return;
        }

        File expressionFile = new File(extInfo.filePath);
        expressionDir = expressionFile.getParent() + "/";

        String filePath = extInfo.filePath;

        //如果现在是游戏表情，则先取消
        if (Axis.Companion.getService(IExpressionCore.class).isUsingGameExpression()) {
            resetGameExpression();
        }

        if (StringUtils2.isEmpty(filePath)) {
            return;
        }

        cancelExpressionSticker(extInfo.expressionInfo.getEffectType());
        Axis.Companion.getService(IExpressionCore.class).setClickPosition(0, "");
        Axis.Companion.getService(IExpressionCore.class).setIsUsingGameExpression(true);
        Axis.Companion.getService(IExpressionCore.class).setCurrentExpression(extInfo.expressionInfo,
                extInfo.expressionInfo.getEffectType());

        recordModel.mExpressionPath = filePath;
        // A music-magic expression stores its id in a separate field, so mExpressionId keeps the
        // previous value.
        if (extInfo.expressionInfo.getEffectType() == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            recordModel.mMusicGroupExpressionId = extInfo.expressionInfo.mImgId;
        } else {
            recordModel.mExpressionId = extInfo.expressionInfo.mImgId;
        }
        recordModel.mExpressionType = extInfo.expressionInfo.operationType;
        recordModel.mResourceType = extInfo.expressionInfo.mResourceType;

        recordModel.currentGameID = filterSession.addGameFilter(filePath);
        if (recordModel.currentGameID > 0) {
            filterSession.setFilterMessageListener(recordModel.currentGameID, new FilterMessageListener() {
                @Override
                public void onFilterMessage(int index) {
                    IExpressionCore expressionCore = Axis.Companion.getService(IExpressionCore.class);
                    if ((index & 0x1) > 0) {
                        expressionCore.setIsUsingFaceSticker(true);
                    } else {
                        expressionCore.setIsUsingFaceSticker(false);
                    }
                }
            });
        }
        filterSession.setLuaCallback(recordModel.currentGameID, luaCallbackManager);

        playExpressionInfo(extInfo);
    }

    /**
     * Does nothing once release has cleared the filter. A running game gets a full reset and the
     * game flag cleared; otherwise only the sticker of the given type is cancelled. Beauty is
     * restored in both cases, and the current expression for that type is cleared.
     */
    public void removeGameExpression(GroupExpandJson.ExpressionType sender) {
        if(filterSession == null) return;

        if (Axis.Companion.getService(IExpressionCore.class).isUsingGameExpression()) {
            resetGameExpression();
            Axis.Companion.getService(IExpressionCore.class).setIsUsingGameExpression(false);
        } else {
            cancelExpressionSticker(sender);
        }
        restoreBeauty();
        Axis.Companion.getService(IExpressionCore.class).setCurrentExpression(null, sender);
    }

    /**
     * Does nothing when no expression is current for the type. Otherwise a cancel message is
     * posted with the current expression's operation and effect types.
     */
    private void cancelExpressionSticker(GroupExpandJson.ExpressionType expressionType) {
        if (Axis.Companion.getService(IExpressionCore.class).getCurrentExpression(expressionType) == null) {
            return;
        }
        ExpressionInfo info = Axis.Companion.getService(IExpressionCore.class).getCurrentExpression(expressionType);
        Sly.Companion.postMessage(new IExpressionClient_cancelFaceSticker_EventArgs(info.operationType,
                info.getEffectType()));
    }
}
