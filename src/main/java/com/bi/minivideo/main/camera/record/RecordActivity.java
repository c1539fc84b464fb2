/*
 * Runs the camera recording screen. onCreate injects route extras and redirects to a guide screen
 * when permissions are missing. It then builds the presenter, the model and its ComponentManager,
 * adds the process component and starts the camera through the presenter. Most components, the
 * draft, and the music and material setup from the Intent wait until the presenter's record
 * listener posts delayInitRunnable, and needDelayInit limits delayInit to one run. Lifecycle
 * callbacks and Sly events are forwarded to components that are looked up by string name. The
 * draft controller exists only after initDraft, so callers check it for null.
 */
package com.bi.minivideo.main.camera.record;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ai.fly.utils.MediaStoreUtils;
import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bi.baseapi.user.KickOffEvent;
import com.bi.basesdk.util.ScreenUtil;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.baseui.utils.DebouncedClickListener;
import com.bi.minivideo.laucher.InitializeManager;
import com.bi.minivideo.main.GuideRecordActivity;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.FromTypeConstants;
import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.main.camera.filter.FilterModel;
import com.bi.minivideo.main.camera.localvideo.VideoLocalActivity;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.component.ComponentManager;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.bi.minivideo.main.camera.record.component.capturebtn.CaptureBtnComponent;
import com.bi.minivideo.main.camera.record.component.filter.RecordFilterComponent;
import com.bi.minivideo.main.camera.record.component.focus.FocusComponent;
import com.bi.minivideo.main.camera.record.component.game.RecordGameComponent;
import com.bi.minivideo.main.camera.record.component.localvideo.LocalVideoComponent;
import com.bi.minivideo.main.camera.record.component.material.MaterialEntryComponent;
import com.bi.minivideo.main.camera.record.component.material.MvEntryComponent;
import com.bi.minivideo.main.camera.record.component.progressbar.RecordProgressBarComponent;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.camera.record.component.speedbar.SpeedBarComponent;
import com.bi.minivideo.main.camera.record.component.topbar.TopBarComponent;
import com.bi.minivideo.main.camera.record.draft.RecordDraftController;
import com.bi.minivideo.main.camera.record.event.CameraOpenFailEvent;
import com.bi.minivideo.main.camera.record.event.OnRecordStartEvent;
import com.bi.minivideo.main.camera.record.event.SettingMenuShowEvent;
import com.bi.minivideo.main.camera.record.game.GameListDataPreLoadHelper;
import com.bi.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.bi.minivideo.main.camera.record.game.event.OnMusicReadyEvent;
import com.bi.minivideo.main.camera.record.game.event.OnShowGameListEvent;
import com.bi.musicstore.music.beat.BeatInfo;
import com.bi.musicstore.music.beat.PcmInfo;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.bi.minivideo.main.camera.record.presenter.RecordView;
import com.bi.minivideo.main.camera.record.recordhome.HideRecordHomeEvent;
import com.bi.minivideo.main.camera.record.recordhome.RecordHomeFragment;
import com.bi.minivideo.main.camera.record.setting.RecordNewSettingComponent;
import com.bi.minivideo.main.camera.record.setting.RecordNewSettingFragment;
import com.bi.minivideo.main.camera.statistic.RecordHiido;
import com.bi.minivideo.main.events.RecordDialogsShow_EventArgs;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bi.minivideo.ofdebug.OfDebugClient;
import com.bi.minivideo.ofdebug.OfDebugCmdLiveData;
import com.bi.minivideo.ofdebug.OfDebugEvent;
import com.bi.minivideo.opt.DraftChangeEvent;
import com.bi.minivideo.utils.RecordFileUtils;
import com.bi.musicstore.music.MusicItem;
import com.dralavo.commonutil.system.RuntimeContext;
import com.zalsaza.api.videorecord.SampleExtraInfoListener;
import com.zalsaza.ymrmodel.MediaSampleExtraInfo;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.rapidboot.RapidBoot;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import events.FinishActivityEvent;
import init.RuntimeInitializer;
import app.log.Logger;
import magic.MagicComponent;
import app.nav.AppNavigator;
import app.nav.NavigationIntentParser;
import preview.RecordPreviewComponent;
import app.publish.StickerReporter;
import session.RecordSessionManager;
import shadow.ShadowComponent;

import java.io.IOException;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;

/**
 * 拍摄界面
 */
@Route(path = "/Record/Activity/")
public class RecordActivity extends BaseActivity implements RecordView,RecordProcessComponent.RecordListener {

  private static final String TAG = "RecordActivity";

  /**
   * These fields are filled by ARouter inject in onCreate and again in onNewIntent. A key missing
   * from the Intent leaves the field at its initializer or at the value from an earlier Intent.
   */
  @Autowired(name = "materialId")
  public String materialId;
  @Autowired(name = "materialType")
  public String materialType;
  @Autowired(name = "materialIds")
  public String materialIds;
  @Autowired(name = "hashTag")
  public long hashTag = 0;
  @Autowired(name = "musicTagId")
  public String musicTagId;
  @Autowired(name = "musicTagLocalPath")
  public String musicTagLocalPath;
  @Autowired(name = "musicTagLocalName")
  public String musicTagLocalName;
  /**
   * "99" is the fallback source; initFromIntent restores it when parsing yields null, and replaces
   * it with "33" whenever extPushId is positive.
   */
  @Autowired(name = "source_from")
  public String sourceFrom = "99";
  //推送跳转到拍摄界面时，来源
  @Autowired(name = "ext_push_id")
  public long extPushId = 0;

  /**
   * Created in onCreate before the ComponentManager, which receives it; this activity is passed in
   * as the RecordView callback target.
   */
  public RecordPresenter capturePresenter;
  /**
   * Shared state for the activity and every component; the ComponentManager itself is stored on it
   * as recordComponentManager.
   */
  public RecordModel recordModel;
  /**
   * Null until initDraft runs from delayInit, onActivityResult or onNewIntent, so every caller
   * checks it first; each initDraft call replaces it with a new controller.
   */
  public RecordDraftController draftController;
  public RecordProcessComponent processComponent;
  public View recordContainer;
  /**
   * -1 means no draft. It is read from the "KEY_DATA_DRAFT_ID" extra and, failing that, from saved
   * state; initDraft and onNewIntent use it.
   */
  public long draftId = -1;
  /**
   * The first onResume follows camera setup in onCreate, so it skips capturePresenter.onResume;
   * later resumes call it.
   */
  public boolean isFirstResume = true;
  /**
   * Cleared after the first delayInit, so later record-listener callbacks only hide the surface
   * background.
   */
  public boolean needDelayInit = true;
  public boolean permissionsGranted;
  /**
   * true: 前置摄像头 false: 后置摄像头
   */
  public boolean useFrontCamera = CommonPref.instance().getBoolean("pref_camera_front_state", true);

  /**
   * Starts an OfDebugClient connection to the given value; initOfDebugConnection passes the saved
   * ip and runs this on the UI thread.
   */
  public static void logOfDebug(String val) {
    OfDebugClient.INSTANCE.connect(val);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Runtime initialisation runs first because the injection and component setup below use shared
    // services.
    RuntimeInitializer.ensureInit(RuntimeContext.getApplicationContext());
    MLog.info(TAG, this + " onCreate() " + savedInstanceState);
    MLog.info(TAG, "isTask %s, taskid %s", isTaskRoot(), getTaskId());
    ScreenUtils.getInstance().init(this);

    // If ARouter was not initialised, it is initialised with the Application and injection is
    // retried once; a second failure propagates out of onCreate.
    try {
      ARouter.getInstance().inject(this);
    } catch (InitException e) {
      Logger.d(TAG, "ARouter inject error, cause=%s, message=%s", e, e.getCause(), e.getMessage());
      ARouter.init(getApplication());
      ARouter.getInstance().inject(this);
    }

    //permission check before init camera
    if (MediaStoreUtils.isAndroid13Plus()) {
      // From Android 13 the granular READ_MEDIA_* permissions apply, so storage access is checked
      // with them instead of the external storage permissions.
      permissionsGranted = hasAllPermissions(
              Manifest.permission.CAMERA,
              Manifest.permission.RECORD_AUDIO,
              Manifest.permission.READ_MEDIA_IMAGES,
              Manifest.permission.READ_MEDIA_VIDEO,
              Manifest.permission.READ_MEDIA_AUDIO);
    } else {
      permissionsGranted = hasAllPermissions(
              Manifest.permission.CAMERA,
              Manifest.permission.RECORD_AUDIO,
              Manifest.permission.WRITE_EXTERNAL_STORAGE,
              Manifest.permission.READ_EXTERNAL_STORAGE
      );
    }
    // With any permission missing, the guide screen is started with this Intent's extras and this
    // activity finishes. onCreate still continues below, which is why delayInit and
    // runPostCreateHook check isFinishing.
    if (!permissionsGranted) {
      final Intent i = new Intent(this, GuideRecordActivity.class);
      i.replaceExtras(getIntent());
      startActivity(i);
      finish();
    }

    // Window flags are set before super.onCreate so the base class sets up an already full-screen
    // window.
    setFullScreen();
    setStatusBarColor(R.color.transparent);

    // bundle preparation needs materialId and materialType, which inject above has already filled.
    super.onCreate(savedInstanceState);
    //prepare bundle, Deal with go this way, when from materialId activity
    prepareBundleFromMaterial();
    //Screen Always ON
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    View v = getLayoutInflater().inflate(R.layout.activity_record1, null, false);
    setContentView(v);
    recordContainer = v.findViewById(R.id.record_container_lay);
    // The presenter must exist before the ComponentManager on the next lines, because the manager
    // is constructed with it.
    capturePresenter = new RecordPresenter(this, this);
    //注册View,init控制器
    recordModel = new RecordModel();
    // 组件管理
    recordModel.recordComponentManager = new ComponentManager(recordModel, capturePresenter, v, this);

    // Needs recordModel.recordComponentManager, because the process component is added to it and
    // the close button is read from recordModel; camera settings follow because their listener
    // relies on this setup.
    initProcessComponent();

    //init Camera
    initCameraSettings();
    // An Intent draft id takes priority over saved state; for example, no extra and a saved id of
    // 42 gives draftId 42, while an extra of 7 keeps 7.
    if (getIntent().getExtras() != null) {
      draftId = getIntent().getExtras().getLong("KEY_DATA_DRAFT_ID", -1);
      MLog.info(TAG, "onCreate extras != null" + draftId);
    }
    if (savedInstanceState != null && draftId < 0) {

      draftId = savedInstanceState.getLong("KEY_DATA_DRAFT_ID", -1);

      MLog.info(TAG, "getdraftid from savetanceStates==" + draftId);
    }
    initOfDebugConnection();

    GameListDataPreLoadHelper.preLoadGameList();

    // Only flags that music was passed in, so onResume reports source "1"; the music itself is
    // applied later by runPostCreateHook and handleMusicInfoIntent.
    MusicItem musicItem = getIntent().getParcelableExtra("music_info");
    if (musicItem != null) {
      hasMusicInput = true;
    }

    // Static flag shared with the settings fragment; reset so each new recording screen starts
    // outside sticker-game mode.
    RecordNewSettingFragment.stickerGameMode = false;

    // Resolves sourceFrom and reports it; onNewIntent calls this again for each new Intent.
    initFromIntent(getIntent());
    RapidBoot.sTicker.stop("RecordActivity onCreate");

  }

  /**
   * Builds a "bundle" extra only when none exists and both materialId and materialType are set.
   * materialType is always written as "expression" whatever value arrived. After this,
   * initMaterialBundle sees a non-null bundle and only logs its "from" value.
   */
  public final void prepareBundleFromMaterial() {
    Logger.i(TAG, "mMaterialId==" + materialId + " materialIds=" + materialIds);
    if (getIntent().getBundleExtra("bundle") == null && !TextUtils.isEmpty(materialId) && !TextUtils.isEmpty(materialType)) {
      Bundle bundle = new Bundle();
      bundle.putString("materialId", materialId);
      bundle.putString("materialType", "expression");
      bundle.putString("materialIds", materialIds);
      bundle.putString("resourceType", "0");
      getIntent().putExtra("bundle", bundle);
    }
  }

  /**
   * Auto-connects the debug client only when the switch pref and the auto-connect pref are both
   * true and an ip is saved.
   */
  public final void initOfDebugConnection() {
    boolean isOpenConnect = CommonPref.instance().getBoolean("conf_key_switch", false);
    if (!isOpenConnect) return;

    String ip = CommonPref.instance().getString("conf_key_ip");
    boolean isAutoConnect = CommonPref.instance().getBoolean("conf_auto_connect", false);
    if (!isAutoConnect || "".equals(ip)) return;

    //没有连接成功
    if (OfDebugClient.INSTANCE.getState() == 0) {
      // The observer is registered before the connection starts so the toast handlers in
      // onOfDebugConnectChanged receive its result.
      OfDebugCmdLiveData.INSTANCE.observe(this, this::onOfDebugConnectChanged);
      this.runOnUiThread(() -> logOfDebug(ip));
    }
  }

  /**
   * Event 1 reports a connection. Event 0 reports failure and turns auto-connect off, so later
   * launches skip initOfDebugConnection until the pref is set again. Null events and other values
   * are ignored.
   */
  private void onOfDebugConnectChanged(OfDebugEvent ofDebugEvent) {
    if (ofDebugEvent == null) return;

    if (ofDebugEvent.getEvent() == 1) {
      showToast("OF debug 已连接");
    }

    if (ofDebugEvent.getEvent() == 0) {
      showToast("OF debug 连接失败，关闭自动连接");
      CommonPref.instance().putBoolean("conf_auto_connect", false);
    }
  }

  /**
   * 延时初始化：添加组件、处理 intent 参数、加载草稿
   */
  public final void delayInit() {
    // Runs through hideSurfaceAndDelayInit once the presenter's record listener fires. Components
    // are added first so the later getComponent lookups find them. initDraft runs before
    // initDraftFromExtras because that method saves through draftController.
    MLog.info(TAG, "Start delay Init");
    // The activity may already be finishing, for example after the permission redirect in
    // onCreate, so nothing is set up then.
    if (isFinishing() || (Build.VERSION.SDK_INT >= 17) && isDestroyed()) {
      Logger.i(TAG, "delayInit activity is finish");
      return;
    }
    addComponents();
      handleMusicInfoIntent();
    initMaterialBundle();
    initDraft();
    initDraftFromExtras();
    handlePushMusicStore();
    // A null argument makes applyMusicTagFromIntent read the activity's current Intent.
    applyMusicTagFromIntent(null);
    MLog.info(TAG, "Finish delay Init");
  }

  /**
   * RecordProcessComponent was already added in onCreate, so these are all the remaining
   * components. They are added in this order and started together by the single onStart call at
   * the end.
   */
  public final void addComponents() {
    // 音乐入口
    recordModel.recordComponentManager.addComponent(new MusicEntryComponent());
    //游戏
    recordModel.recordComponentManager.addComponent(new RecordGameComponent());
    // 变速
    recordModel.recordComponentManager.addComponent(new SpeedBarComponent());
    // 拍摄进度条
    recordModel.recordComponentManager.addComponent(new RecordProgressBarComponent());
    // 顶部栏
    recordModel.recordComponentManager.addComponent(new TopBarComponent());
    // 滤镜
    recordModel.recordComponentManager.addComponent(new RecordFilterComponent());
    // 预览
    recordModel.recordComponentManager.addComponent(new RecordPreviewComponent());
    //设置对焦框
    recordModel.recordComponentManager.addComponent(new FocusComponent());
    // 魔法
    recordModel.recordComponentManager.addComponent(new MagicComponent());
    //init CaptureBtnComponent
    recordModel.recordComponentManager.addComponent(new CaptureBtnComponent());
    //影子
    recordModel.recordComponentManager.addComponent(new ShadowComponent());
    recordModel.recordComponentManager.addComponent(new LocalVideoComponent());
    //"素材"入口
    recordModel.recordComponentManager.addComponent(new MaterialEntryComponent());
    //"mv"入口
    recordModel.recordComponentManager.addComponent(new MvEntryComponent());
    //设置
    recordModel.recordComponentManager.addComponent(new RecordNewSettingComponent());
    recordModel.recordComponentManager.onStart();
  }

  /**
   * Acts only when homeFragment is set and a fragment tagged "tag_home_fragment" is still
   * attached. It removes the fragment, restarts components with onCreate, swaps the home container
   * for the record container and animates the controls in. commitAllowingStateLoss permits this
   * even after state has been saved.
   */
  public final synchronized void removeHomeFragment() {
    if (!isActivityAlive())
      return;
    if (homeFragment != null) {
      Fragment find = getSupportFragmentManager().findFragmentByTag("tag_home_fragment");
      if (find != null) {
        getSupportFragmentManager().beginTransaction().remove(homeFragment).commitAllowingStateLoss();
        if (recordModel != null && recordModel.recordComponentManager != null) {
          recordModel.recordComponentManager.onCreate();
        }
        homeFragment = null;
        findViewById(R.id.record_home_fragment).setVisibility(View.GONE);
        recordContainer.setVisibility(View.VISIBLE);
        animateShowRecordViews();
      }
    }
  }

  /**
   * initialize preview
   */
  @Override
  public void runPostCreateHook() {
    MLog.info(TAG, "onUIReady");
    if (isFinishing() || (Build.VERSION.SDK_INT >= 17) && isDestroyed()) return;
    super.runPostCreateHook();
    if (recordModel.recordComponentManager != null) {
      recordModel.recordComponentManager.onPreviewReady();
    }
    if (BasicConfig.getInstance().isDebuggable()) {
      InitializeManager.INSTANCE.prepareBlockCanary();
    }

    if (!isExternalStorageReady()) {
      showLowSpaceDialog();
    }
    applyMusicInfo(getIntent());
  }

  @Override
  public void onSetupFinished() {
    super.onSetupFinished();
    MLog.debug(TAG, "uiBeforeInitializeService");

  }

  /**
   * Stops any recording in progress after the base class handles the kick-off.
   */
  @Override
  public void onKickOff(KickOffEvent event) {
    super.onKickOff(event);
    if (processComponent != null) {
      processComponent.handleRecordStop();
    }
  }

  @Override
  public RecordModel getModel() {
    return recordModel;
  }

  /**
   * Has no effect before initDraft has created draftController.
   */
  @Override
  public void setCaptureStatus(int state) {
    if (draftController != null)
      draftController.setDraftStage(state);
  }

  /**
   * Stores the camera-open result on the model for components to read.
   */
  @Override
  public void setRecording(boolean openCameraSucceed) {
    recordModel.openCameraSucceed = openCameraSucceed;
  }

  /**
   * The progress bar is registered under the name "RecordProgressBar", the same name
   * loadMusicDuration uses.
   */
  @Override
  public void setProgress(float progress) {
    MLog.debug(TAG, "onRecordProgress :" + progress);
    RecordProgressBarComponent recordProgress = (RecordProgressBarComponent) recordModel.recordComponentManager.getComponent("RecordProgressBar");
    recordProgress.updateSdkProgress(progress);
  }

  /**
   * Only stores the bitmap on the model as mCurrentShadowBitmap; components read it from there.
   */
  @Override
  public void showCover(Bitmap cover) {
    recordModel.mCurrentShadowBitmap = cover;

  }

  /**
   * Record controls are prepared on the process component before the other components are told
   * recording started.
   */
  @Override
  public void onRecordStart() {
    MLog.info(TAG, "onRecordStart" + " ; captureState =" + capturePresenter.getCaptureState());
    processComponent.prepareRecordControls();

    if (recordModel.recordComponentManager != null) {
      recordModel.recordComponentManager.onRecordStart();
    }
  }

  @Override
  public void onRecordStop() {
    MLog.debug(TAG, "onRecordStop");
    if (recordModel.recordComponentManager != null) {
      recordModel.recordComponentManager.onRecordStop();
    }
  }

  @Override
  public void onFinishRecording() {
    if (recordModel.recordComponentManager != null) {
      recordModel.recordComponentManager.onLayoutChanged();
    }
  }

  @Override
  public void onRecordFinish() {
    onRecordChanged();
  }

  /**
   * After a segment is deleted, components are refreshed through their onResume callback.
   */
  @Override
  public void onSegmentDeleted() {
    if (recordModel.recordComponentManager != null) {
      recordModel.recordComponentManager.onResume();
    }
  }

  /**
   * A reset of the recording ends this screen.
   */
  @Override
  public void onReset() {
    finish();
  }

  @Override
  public void onRecordChanged() {
    if (draftController != null)
      draftController.syncToDraft();
  }

  /**
   * Only in game-expression mode: a positive temporary tab index becomes the selected tab. The
   * temporary music path and volumes are copied once, because mHasGameExpression blocks later
   * appends from overwriting them. Components are then shown in every case.
   */
  @Override
  public void onTopicAppend() {
    final IExpressionCore service = Axis.Companion.getService(IExpressionCore.class);
    if (service.isUsingGameExpression()) {
      int randomTabIndex = recordModel.tempSelectedTabInEP;
      if (randomTabIndex > 0) {
        recordModel.selectedTabInEP = randomTabIndex;
      }

      if (!recordModel.mHasGameExpression) {
        recordModel.mBackMusicPath = recordModel.mTempBackMusicPath;
        recordModel.mVoiceVolume = recordModel.mTempVoiceVolume;
        recordModel.mAudioVolume = recordModel.mTempAudioVolume;
        recordModel.mMusicVolume = recordModel.mTempMusicVolume;
        recordModel.mHasGameExpression = true;
      }
    }
    //显示mv等入口
    if (recordModel.recordComponentManager != null) {
      recordModel.recordComponentManager.onShow();
    }
  }

  /**
   * Static bridge used by the anonymous sample listener in initCameraSettings.
   */
  public static void pushRhythmData(RecordActivity recordActivity, MediaSampleExtraInfo mediaSampleExtraInfo) {
    recordActivity.fillRhythmFrequency(mediaSampleExtraInfo);
  }

  /**
   * Does nothing without a presenter or an info object. Otherwise it fills 512 spectrum floats
   * through processFrame and stores them as bytes on the sample.
   */
  public final void fillRhythmFrequency(MediaSampleExtraInfo mediaSampleExtraInfo) {
    if (capturePresenter != null) {
      if (mediaSampleExtraInfo != null) {
        float fft[] = new float[512];
        byte[] fftdata = new byte[512];
        capturePresenter.processFrame(fft, fft.length);
        // 频谱数据按 0~255 缩放后转为字节
        for (int i = 0; i < 512; i++) {
          // The float is scaled, truncated to int, then narrowed to byte. For example 0.5f gives
          // 127, and 0.8f gives 204, which is stored as the byte -52 (its low eight bits).
          byte value = (byte) (int) (fft[i] * 255.0f);
          if (value >= -128 && value <= 127) {
            fftdata[i] = value;
          }
        }
        mediaSampleExtraInfo.setRhythmFrequencyData(fftdata);
      }
    }
  }

  /**
   * These static getters are called from the anonymous click listener in initCloseButton.
   */
  public static RecordProcessComponent getProcessComponent(RecordActivity recordActivity) {
    return recordActivity.processComponent;
  }

  public static RecordDraftController getDraftController(RecordActivity recordActivity) {
    return recordActivity.draftController;
  }

  /**
   * Runs only when the Intent has extras. hashTag defaults to 0, and musicTagId becomes an empty
   * string when absent. The draft is saved only when draftController exists, so a call from
   * onNewIntent before delayInit sets the model tags without saving them.
   */
  public final void initDraftFromExtras() {

    Intent intent = getIntent();
    Bundle extras = intent.getExtras();
    if (extras != null) {
      recordModel.materialHashTag = intent.getLongExtra("hashTag", 0);
      if (intent.hasExtra("musicTagId")) {
        recordModel.musicHashTag = intent.getStringExtra("musicTagId");
      } else {
        recordModel.musicHashTag = "";
      }
      if (draftController != null) {
        draftController.saveDraft();
      }

    }
  }

  /**
   * Null unless a home fragment has been assigned. removeHomeFragment clears it, and initDraft and
   * onResume use it to decide whether the record container is shown or reported.
   */
  public RecordHomeFragment homeFragment;

  /**
   * Opens the music store only when the push-notification flag extra is true; the category id
   * defaults to -1 when absent.
   */
  public final void handlePushMusicStore() {
    Intent intent = getIntent();
    if (!intent.getBooleanExtra("start_from_push_notification_to_music_srore", false)) {
      return;
    }

    int rootcatid = intent.getIntExtra("to_music_srore_id_extra", -1);
    AppNavigator.openMusicStoreDefault(this, 5, 15, "music_from_push", rootcatid);
  }

  /**
   * Repeats the bundle creation from prepareBundleFromMaterial for the same conditions. It then
   * logs the "from" value of whichever bundle exists.
   */
  public final void initMaterialBundle() {
    Bundle bundle = getIntent().getBundleExtra("bundle");
    if (bundle == null && !TextUtils.isEmpty(materialId) && !TextUtils.isEmpty(materialType)) {
      bundle = new Bundle();
      bundle.putString("materialId", materialId);
      bundle.putString("materialIds", materialIds);
      bundle.putString("materialType", "expression");
      bundle.putString("resourceType", "0");
      getIntent().putExtra("bundle", bundle);
    }
    if (bundle != null) {
      FromTypeConstants.logInitFromType(bundle.getString("from"));
    }
  }


  /**
   * Request code 3 returns to onActivityResult, which rebuilds the draft. MV mode also opens the
   * picker on tab 1.
   */
  public void openLocalVideo(boolean mvMode) {
    Intent intentLocal = new Intent(this, VideoLocalActivity.class);
    Bundle bundle = new Bundle();
    bundle.putBoolean("key_from_mv", mvMode);
    if (mvMode) {
      bundle.putInt("tab", 1);
    }
    intentLocal.putExtra("key_record_extras", bundle);
    startActivityForResult(intentLocal, 3);
  }

  /**
   * The exit animation is overridden after super.finish, so every finish path slides out the same
   * way.
   */
  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(0, R.anim.slide_exit_from_top);
    MLog.info(TAG, "by finished ??");
  }


  public static RecordPresenter getCapturePresenter(RecordActivity recordActivity) {
    return recordActivity.capturePresenter;
  }

  public static RecordModel getRecordModel(RecordActivity recordActivity) {
    return recordActivity.recordModel;
  }

  /**
   * Generates a new file name and controller on each call. Status 1 restores beauty and topics and
   * notifies components. Status 2 takes the save path from CameraModel's draft id. Status 0
   * finishes the activity. Any other status does none of these. Components are then paused, and
   * the record container is shown unless a visible home fragment covers it.
   */
  public final void initDraft() {
    MLog.info(TAG, "initDraft begin");
    recordModel.mSaveVideoFileName = RecordFileUtils.generateFileName();
    draftController = new RecordDraftController(recordModel, capturePresenter);
    int state = draftController.initDraft(draftId, recordModel.mSaveVideoFileName);
    MLog.info(TAG, "initDraft DraftID: %s SaveFileName: %s Status: %s", draftId, recordModel.mSaveVideoFileName, state);
    if (state == 1) {
      recordModel.shouldRecoverBeauty = true;
      TopicDataManager.INSTANCE.restoreTopicState(recordModel.mTopicNames);
      if (recordModel.recordComponentManager != null) {
        recordModel.recordComponentManager.onBeforeRecord();
      }
    } else if (state == 2) {
      recordModel.mSaveVideoPath = draftController.getDraftDirectory(CameraModel.getInstance().getDraftId());
    } else if (state == 0) {
      finish();
    }

    if (recordModel.recordComponentManager != null) {
      MLog.info(TAG, "initDraft end, show all component");
      recordModel.recordComponentManager.setPaused(true);
    }
    if (homeFragment == null || !homeFragment.isVisible()) {
      MLog.info(TAG, "recordContainer visible");
      recordContainer.setVisibility(View.VISIBLE);
    }
    MLog.info(TAG, "initDraft end");

  }

  /**
   * This runs before the other components exist, so the preview is sized and this activity is
   * registered as the record listener first.
   */
  public final void initProcessComponent() {
    processComponent = new RecordProcessComponent();
    recordModel.recordComponentManager.addComponent(processComponent);
    processComponent.adjustPreviewSize();
    processComponent.setRecordListener(this);

    initCloseButton();
  }

  /**
   * Clicks are debounced twice, by the listener and by the 800 ms isFastClick check. The draft is
   * synced first, then the abandon confirmation is told whether the draft is a local-video draft,
   * the same steps onBackPressed takes.
   */
  public final void initCloseButton() {
    recordModel.mCloseRecordBtn.setOnClickListener(new DebouncedClickListener() {

      @Override
      public void onDebouncedClick(View v) {
        if (CommonUtils.isFastClick(800)) {
          return;
        }
        MLog.info("RecordHomeFragment", "closeclick mRecordProcessComponent = " + getProcessComponent(RecordActivity.this) + " mRecordDraftController = " + getDraftController(RecordActivity.this)
                + " recordModel.mBreakPoints=" + getRecordModel(RecordActivity.this).mBreakPoints);
        if (getDraftController(RecordActivity.this) != null) {
          getDraftController(RecordActivity.this).syncToDraft();
        }
        if (getProcessComponent(RecordActivity.this) != null) {
          boolean isDraft = getDraftController(RecordActivity.this) != null ?
                  getDraftController(RecordActivity.this).isLocalVideoDraft() : false;
          getProcessComponent(RecordActivity.this).confirmAbandonRecord(isDraft);
        }
        RecordHiido.reportCloseClick();
      }

      @Override
      public void onFastClick() {

      }
    });
  }

  /**
   * source_from may arrive as a String or as an int. If reading it as a String gives null, it is
   * read as an int with a default of 99.
   */
  public final void initFromIntent(Intent intent) {
    // If the key is absent, sourceFrom keeps its injected or earlier value. An int extra of 5
    // makes getStringExtra return null, so the int read gives "5".
    if (intent != null && intent.hasExtra("source_from")) {
      try {
        sourceFrom = intent.getStringExtra("source_from");
        if (sourceFrom == null) {
          sourceFrom = "" + intent.getIntExtra("source_from", 99);
        }
      } catch (Exception e) {
        try {
          sourceFrom = "" + intent.getIntExtra("source_from", 99);
        } catch (Exception e2) {
          Logger.d(TAG, "intent ", e2);
        }
      }
    }
    Logger.i("morgan", "initFromIntent===" + sourceFrom + " " + hashTag + " " + musicTagId + " " + materialIds + "  " + musicTagLocalPath);
    // Afterwards a null source becomes "99", and a positive extPushId forces "33". For example,
    // extra "12" with extPushId 7 reports "33".
    if (sourceFrom == null) {
      sourceFrom = "99";
    }
    if (extPushId > 0) {
      sourceFrom = "33";
    }
    StickerReporter.INSTANCE.reportStickers(sourceFrom);
  }

  /**
   * The two filter strings are stored in static fields of VideoRecordConstants, and the front or
   * back one becomes the model's filter name. The presenter starts with recording paused; its
   * record listener only posts delayInitRunnable.
   */
  public final void initCameraSettings() {
    VideoRecordConstants.tempVideoPath = BasicConfig.getInstance().getAppContext().getString(R.string.fillter_front);
    VideoRecordConstants.tempAudioPath = BasicConfig.getInstance().getAppContext().getString(R.string.fillter_back);
    recordModel.mFilterName = useFrontCamera ? VideoRecordConstants.tempVideoPath : VideoRecordConstants.tempAudioPath;
    //init YY video record
    capturePresenter.initVideoRecord(recordModel.mPreviewGLSurfaceView, 24000000, 30,
            VideoRecordConstants.getPreviewWidth(), VideoRecordConstants.getPreviewHeight(), useFrontCamera);
    capturePresenter.setExposure(recordModel.mSpeed);
    capturePresenter.setRecordPause(true);
    capturePresenter.setRecordCallback(new SampleExtraInfoListener() {
      @Override
      public void onSampleExtraInfo(MediaSampleExtraInfo mediaSampleExtraInfo) {
        // Uses the presenter's current record duration as the audio time.
        onSampleExtraInfoAt(mediaSampleExtraInfo, capturePresenter.getRecordDuration());
      }

      @Override
      public void onSampleExtraInfoAt(MediaSampleExtraInfo mediaSampleExtraInfo, long audioRecordTime) {
        // Beat and PCM data are looked up at the music start offset plus the recorded time. For
        // example, a start of 3000 and a time of 1500 query 4500. With no beat config or a zero
        // time this is skipped, but the frequency data is still filled below.
        if (recordModel.mMusicBeatConfig != null && audioRecordTime > 0) {
          BeatInfo beatInfo = recordModel.mMusicBeatConfig.findRhythmInfoBeat(recordModel.mMusicStartTime + audioRecordTime);
          if (beatInfo != null) {
            MLog.debug(TAG, "[audioTime:%d][quality:%f]", audioRecordTime, beatInfo.getQuality());
            mediaSampleExtraInfo.setRhythmQuality(beatInfo.getQuality());
          }
          PcmInfo pcmInfo = recordModel.mMusicBeatConfig.findRhythmInfoPcm(recordModel.mMusicStartTime + audioRecordTime);
          if (pcmInfo != null) {
            MLog.debug(TAG, "[audioTime:%d][strength_ratio:%f][smooth_strength_ratio:%f]", audioRecordTime, pcmInfo.strengthRatio, pcmInfo.smoothStrengthRatio);
            mediaSampleExtraInfo.setRhythmStrengthRatio(pcmInfo.strengthRatio);
            mediaSampleExtraInfo.setRhythmSmoothRatio(pcmInfo.smoothStrengthRatio);
          }
        }
        pushRhythmData(RecordActivity.this, mediaSampleExtraInfo);
      }
    });
    capturePresenter.setRecordListener(() -> postDelayInit());
  }

  /**
   * Posting to the main handler runs delayInit on the main thread whatever thread the presenter
   * calls back on.
   */
  private void postDelayInit() {
    getMainHandler().post(delayInitRunnable);
  }

  /**
   * Kept in a field so onDestroy can remove a post that has not run yet.
   */
  public Runnable delayInitRunnable = () -> hideSurfaceAndDelayInit();

  /**
   * The background is hidden on every callback. needDelayInit is cleared even when delayInit
   * returned early because the activity was finishing.
   */
  private void hideSurfaceAndDelayInit() {
    //开始输出数据后隐藏背景，显示SurfaceView
    recordModel.mSurfaceBgView.setVisibility(View.GONE);
    if (needDelayInit) {
      delayInit();
      needDelayInit = false;
    }
  }

  /**
   * Hides components and broadcasts OnRecordStartEvent on the Sly bus.
   */
  @Override
  public void onCaptureReady() {
    if (recordModel.recordComponentManager != null) {
      recordModel.recordComponentManager.onHide();
    }
    Sly.Companion.postMessage(new OnRecordStartEvent());
  }

  /**
   * Dealing with on New Intent.
   *
   * @param intent
   */
  @Override
  public void onNewIntent(Intent intent) {
    // setIntent comes first so the getIntent-based helpers below read the new extras. inject then
    // refreshes only the fields whose keys are present.
    setIntent(intent);
    ARouter.getInstance().inject(this);
    MLog.info(TAG, this + " onNewIntent()  intent = " + intent);
    super.onNewIntent(intent);
    resetComponentsOnNewIntent();
    // 从通知栏点击过来的，需要先跳转到特点位置
    NavigationIntentParser.INSTANCE.handlePushIntent(this, intent);
    //onNewIntent 可以走来自applyMusicInfo的intent
    if (intent.getParcelableExtra("music_info") != null) {
      applyMusicInfo(intent);
    } else if ("FROM_EDIT_DRAFT".equals(intent.getStringExtra("record_from"))) {
      /**
       * 从剪辑page 返回进来
       */
      long extraDraftId = intent.getLongExtra("KEY_DATA_DRAFT_ID", -1);
      // Only a positive draft id different from the current one counts. With no controller yet,
      // the id is just stored for the later initDraft. If the controller has the current draft,
      // that draft is deleted and initDraft runs with the new id; otherwise the current draft is
      // kept. For example, draftId 10, extra 12 and hasDraft(10) true lead to delete and reinit
      // with 12.
      if (draftId != extraDraftId && extraDraftId > 0) {
        if (null == draftController) {
          MLog.info(TAG, "Had Not init, Draft Changed %s -> %s, Draft", draftId, extraDraftId);
          draftId = extraDraftId;
        } else if (draftController.hasDraft(draftId)) {
          MLog.info(TAG, "remove pre empty draft, reinit ", draftId, extraDraftId);
          draftController.deleteDraft();
          draftId = extraDraftId;
          initDraft();
        } else {
          MLog.info(TAG, "Cur Draft valid, Skip recover draft: %s", extraDraftId);
        }
      } else {
        MLog.info(TAG, "Draft NO Changed %s", draftId);
      }
    }

    // These run for every new Intent, whichever branch above was taken.
    initFromIntent(intent);

    applyMusicTagFromIntent(intent);
    initDraftFromExtras();
    applyGameMaterial(intent);

  }

  @Override
  public void onRestart() {
    super.onRestart();
    // When the activity comes back, the filter selected in FilterModel is applied again, if one is
    // selected.
    RecordComponent filterComponent = recordModel.recordComponentManager.getComponent("RecordFilterComponent");
    if (FilterModel.getInstance().getSelectedItem() != null && filterComponent instanceof RecordFilterComponent) {
      ((RecordFilterComponent) filterComponent).applyFilter(FilterModel.getInstance().getSelectedItem());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    final StringBuilder sb = new StringBuilder();
    sb.append("onResume");
    MLog.info(TAG, sb.toString());
    RecordSessionManager.notifyResume();

    // The first resume is skipped because the camera was just initialised in onCreate.
    if (!isFirstResume && capturePresenter != null) {
      capturePresenter.onResume();
    }
    isFirstResume = false;
    if (recordModel != null && recordModel.recordComponentManager != null) {
      recordModel.recordComponentManager.onResume();
    }

    // Restores the draft's record state, passing whether the home fragment is currently visible.
    if (draftController != null) {
      boolean homeVisible = homeFragment != null ? homeFragment.isVisible() : false;
      draftController.backToRecordState(homeVisible);
    }
    // The pairing is reported only when no home fragment is set or it is absent or hidden.
    if (homeFragment == null || (getSupportFragmentManager().findFragmentByTag("tag_home_fragment") == null || getSupportFragmentManager().findFragmentByTag("tag_home_fragment").isHidden())) {
      // jump_command_from "2" or "3" maps to "4", "1" to "3", "4" to "5", and anything else to
      // "2". Music input overrides all of these with "1".
      String uploadFrom = "2";
      String jumpFrom = getIntent().getStringExtra("jump_command_from");
      if ("2".equals(jumpFrom) || "3".equals(jumpFrom)) {
        uploadFrom = "4";
      } else if ("1".equals(jumpFrom)) {
        uploadFrom = "3";
      } else if ("4".equals(jumpFrom)) {
        uploadFrom = "5";
      }
      if (hasMusicInput) {
        uploadFrom = "1";
      }
      Bundle bundle = getIntent().getBundleExtra("bundle");

      RecordHiido.reportPair(uploadFrom, bundle != null ? bundle.getString("topic") : null);

    }
  }


  /**
   * When finishing, resources are released here, and onDestroy calls releaseResources again.
   */
  @Override
  public void onPause() {
    super.onPause();
    MLog.info(TAG, "onPause");
    if (recordModel.recordComponentManager != null) {
      recordModel.recordComponentManager.onPause();
    }
    if (isFinishing()) {
      MLog.info(TAG, "isFinishing()");
      releaseResources();
    }
  }

  @Override
  public void onDestroy() {
    MLog.info(TAG, "onDestroy()");
    // A non-null recordContainer shows that setContentView ran, so a delayInit post may still be
    // pending and is removed.
    if (delayInitRunnable != null && recordContainer != null) {
      Logger.w(TAG, "remove delayRunnable");
      getMainHandler().removeCallbacks(delayInitRunnable);
    }
    releaseResources();
    super.onDestroy();
    // The FilterModel listener is cleared after super.onDestroy so the singleton no longer points
    // at this screen.
    FilterModel.getInstance().listener = null;
  }

  /**
   * Deletes the draft through the controller when one exists, destroys components, and resets the
   * expression service and from-type logging.
   */
  public final void releaseResources() {
    MLog.info(TAG, "deInit");
    if (draftController != null) {
      draftController.deleteDraft();
    }
    if (recordModel.recordComponentManager != null) {
      recordModel.recordComponentManager.onDestroy();
    }
    Axis.Companion.getService(IExpressionCore.class).reset();
    FromTypeConstants.logResetFromType();

  }

  @Override
  public void onStop() {
    MLog.info(TAG, "onStop");
    super.onStop();
    // The background view is shown again here, and only hideSurfaceAndDelayInit hides it.
    if (recordModel != null && recordModel.mSurfaceBgView != null) {
      recordModel.mSurfaceBgView.setVisibility(View.VISIBLE);
    }
    if (recordModel.recordComponentManager != null) {
      recordModel.recordComponentManager.onAfterRecord();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    Logger.i(TAG, "onSaveInstanceStatue=====");
    // Only positive draft ids are saved. onCreate reads this key only when the Intent gave no id.
    if (draftController != null && draftController.getDraftId() > 0) {
      outState.putLong("KEY_DATA_DRAFT_ID", draftController.getDraftId());
      Logger.i(TAG, " save draftID=" + draftController.getDraftId() + " into bundle");
    }

  }

  /**
   * All areas fade in from 0 to 1 together. The setting area slides down from -120 dp, the music
   * and expression areas rise from 50 dp over 300 ms, and the capture area rises from 175 dp over
   * 260 ms, with the slides accelerating.
   */
  public final void animateShowRecordViews() {
    if (recordModel != null) {
      int per = 300;
      ObjectAnimator animationAlphaProgressbarArea = ObjectAnimator.ofFloat(recordModel.mRecordProgressbarArea, "alpha", 0f, 1f);
      animationAlphaProgressbarArea.setDuration(per);

      ObjectAnimator animationTranslationSettingArea = ObjectAnimator.ofFloat(recordModel.mRecordSettingArea, "translationY",
              -ScreenUtil.dpToPx(120f, this), 0f);
      animationTranslationSettingArea.setDuration(per);
      animationTranslationSettingArea.setInterpolator(new AccelerateInterpolator());
      ObjectAnimator animationAlphaSettingArea = ObjectAnimator.ofFloat(recordModel.mRecordSettingArea, "alpha", 0f, 1f);
      animationAlphaSettingArea.setDuration(per);

      ObjectAnimator animationTranslationMusicArea = ObjectAnimator.ofFloat(recordModel.mRecordMusicArea, "translationY",
              ScreenUtil.dpToPx(50f, this), 0f);
      animationTranslationMusicArea.setDuration(per);
      animationTranslationMusicArea.setInterpolator(new AccelerateInterpolator());
      ObjectAnimator animationAlphaMusicArea = ObjectAnimator.ofFloat(recordModel.mRecordMusicArea, "alpha", 0f, 1f);
      animationAlphaMusicArea.setDuration(per);

      ObjectAnimator animationTranslationExpressionArea = ObjectAnimator.ofFloat(recordModel.mRecordExpressionArea, "translationY",
              ScreenUtil.dpToPx(50f, this), 0f);
      animationTranslationExpressionArea.setDuration(per);
      animationTranslationExpressionArea.setInterpolator(new AccelerateInterpolator());
      ObjectAnimator animationAlphaExpressionArea = ObjectAnimator.ofFloat(recordModel.mRecordExpressionArea, "alpha", 0f, 1f);
      animationAlphaExpressionArea.setDuration(per);

      ObjectAnimator animationTranslationCaptureArea = ObjectAnimator.ofFloat(recordModel.mRecordCaptureArea, "translationY",
              ScreenUtil.dpToPx(175f, this), 0f);
      animationTranslationCaptureArea.setDuration(per - 40);
      animationTranslationCaptureArea.setInterpolator(new AccelerateInterpolator());
      ObjectAnimator animationAlphaCaptureArea = ObjectAnimator.ofFloat(recordModel.mRecordCaptureArea, "alpha", 0f, 1f);
      animationAlphaCaptureArea.setDuration(per - 40);

      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.playTogether(animationAlphaProgressbarArea,
              animationTranslationSettingArea, animationAlphaSettingArea,
              animationTranslationMusicArea, animationAlphaMusicArea,
              animationTranslationExpressionArea, animationAlphaExpressionArea,
              animationTranslationCaptureArea, animationAlphaCaptureArea
      );
      animatorSet.start();

    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Full screen and the transparent status bar are reapplied each time the window regains focus.
    if (hasFocus) {
      setFullScreen();
      setStatusBarColor(R.color.transparent);


    }
  }

  @MessageBinding
  public void openCameraFail(CameraOpenFailEvent openFailEvent) {
    Logger.i(TAG, " openCameraFail " + openFailEvent);
    // Acts only below API 23 when camera permission is missing. Confirming finishes the screen and
    // opens this app's system settings page, and a failure to open it is only printed.
    if (Build.VERSION.SDK_INT < 23 && !hasCameraPermission(true)) {
      checkCameraAndMicWithListener(true, new ConfirmDialog.Builder.ConfirmListener() {
        @Override
        public void onConfirm() {
          finish();
          try {
            Intent _intent = new Intent();
            _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            _intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(_intent);
          } catch (Exception e) {
            e.printStackTrace();

          }

        }
      });
    }
  }

  @MessageBinding(scheduler = 2)
  public void onAutoDownloadMusicReady(OnMusicReadyEvent onMusicReadyEvent) {
    // Ignores null events and null music data. The music is applied from start time 0 with the
    // event's duration, and MusicEntryComponent is assumed to be registered.
    if (onMusicReadyEvent == null || onMusicReadyEvent.musicStoreInfoData == null) {
      return;
    }
    MusicEntryComponent musicEntryComponent = (MusicEntryComponent) recordModel.recordComponentManager.getComponent("MusicEntryComponent");
    musicEntryComponent.applyMusicInfo(onMusicReadyEvent.musicStoreInfoData, 0, onMusicReadyEvent.during);
  }

  /**
   * Set in onCreate and applyMusicInfo, cleared on back press, and read by onResume to report
   * source "1".
   */
  public boolean hasMusicInput = false;

  /**
   * Dealing with music info input.
   */
  public final void handleMusicInfoIntent() {
    final Intent intent = getIntent();
    if (intent.getParcelableExtra("music_info") != null) {
      applyMusicInfo(intent);
    }

  }

  @Override
  public void onBackPressed() {
    // Game mode, the beauty panel and the settings page are checked in that order, and the first
    // that consumes the press stops it. While the beauty panel shows, the press is simply ignored.
    if (recordModel.recordComponentManager != null) {
      /**
       * 游戏模式
       */
      RecordComponent component = recordModel.recordComponentManager.getComponent("RecordGameComponent");
      if (component instanceof RecordGameComponent) {
        if (((RecordGameComponent) component).handleBackPressed()) {
          return;
        }
      }
      /**
       * 美颜框
       */
      RecordComponent recordComponent = recordModel.recordComponentManager.getComponent("RecordFilterComponent");
      if (recordComponent instanceof RecordFilterComponent) {
        if (((RecordFilterComponent) recordComponent).isBeautyPanelShowing())
          return;
      }
      //设置page
      RecordComponent recordNewSettingComponent = recordModel.recordComponentManager.getComponent("RecordNewSettingComponent");
      if (recordNewSettingComponent instanceof RecordNewSettingComponent) {
        RecordNewSettingComponent recordNewSettingComponent1 = (RecordNewSettingComponent) recordNewSettingComponent;
        if (recordNewSettingComponent1.onBackPressed()) {
          return;
        }
      }

    }
    // Unhandled presses sync the draft and ask to abandon the recording, just like the close
    // button.
    hasMusicInput = false;
    MLog.info(TAG, "onBackPressed mRecordProcessComponent=" + processComponent + " recordModel.mBreakPoints=" + recordModel.mBreakPoints);
    if (draftController != null) {
      draftController.syncToDraft();
    }
    if (processComponent != null) {
      boolean isDraft = draftController != null ? draftController.isLocalVideoDraft() : false;
      processComponent.confirmAbandonRecord(isDraft);
    }

  }

  /**
   * Resets filter, top bar, music selection and game so that a new Intent starts from a clean
   * state.
   */
  public final void resetComponentsOnNewIntent() {
    updateFilterName();
    updateTopBar();
    resetMusicEntry();
    resetGameComponent();
  }

  public final void applyMusicInfo(Intent intent) {
    MusicItem musicInfo = intent.getParcelableExtra("music_info");
    if (musicInfo == null) {
      return;
    }
    // The model keeps the music even when the component is missing. Start time and duration
    // default to 0.
    recordModel.musicInfo = musicInfo;
    int startTime = intent.getIntExtra("music_start_time", 0);
    int during = intent.getIntExtra("music_record_duration", 0);
    RecordComponent musicEntryComponent = recordModel.recordComponentManager.getComponent("MusicEntryComponent");
    if (musicEntryComponent instanceof MusicEntryComponent) {
      ((MusicEntryComponent) musicEntryComponent).applyMusicInfo(musicInfo, startTime, during);
    }
    hasMusicInput = true;
  }

  public final void updateTopBar() {

    RecordComponent topBarComponent = recordModel.recordComponentManager.getComponent("TopBarComponent");
    if (topBarComponent instanceof TopBarComponent) {

      ((TopBarComponent) topBarComponent).resetRecordSettings();
    }
  }

  public final void resetMusicEntry() {

    RecordComponent musicEntryComponent = recordModel.recordComponentManager.getComponent("MusicEntryComponent");
    if (musicEntryComponent instanceof MusicEntryComponent) {
      ((MusicEntryComponent) musicEntryComponent).clearMusicSelection();
    }
  }

  public final void resetGameComponent() {
    RecordComponent recordGameComponent = recordModel.recordComponentManager.getComponent("RecordGameComponent");
    if (recordGameComponent instanceof RecordGameComponent) {
      ((RecordGameComponent) recordGameComponent).cancelGame();
    }
  }

  /**
   * 设置滤镜
   */
  public final void updateFilterName() {
    // Facing value 1 picks the same string that initCameraSettings uses for the front camera.
    recordModel.mFilterName = recordModel.isFacing == 1 ? VideoRecordConstants.tempVideoPath : VideoRecordConstants.tempAudioPath;
    RecordComponent recordFilterComponent = recordModel.recordComponentManager.getComponent("RecordFilterComponent");
    if (recordFilterComponent != null && recordFilterComponent instanceof RecordFilterComponent) {
      ((RecordFilterComponent) recordFilterComponent).applySavedFilter();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Code 3 rebuilds the draft whatever the result code. Code 5 applies the returned music and
    // removes the home fragment, but only when data is returned.
    switch (requestCode) {
      case 3: {
        initDraft();
        break;
      }
      case 5: {
        MLog.info(TAG, "onActivityResult RESULT_CODE_TO_MUSICSTORE");
        if (data != null) {
          applyMusicInfo(data);
          removeHomeFragment();
        }
      }
    }

  }


  @MessageBinding
  public void onDBChange(DraftChangeEvent draftChangeEvent) {
    if (draftChangeEvent == null) {
      return;
    }
    // Reloads the draft named by the event's new record. Before initDraft there is no controller
    // and the event is ignored.
    long updateDraftId = draftChangeEvent.now.id;
    if (draftController != null) {
      draftController.loadDraft(updateDraftId);
    }

  }

  @MessageBinding(scheduler = 2)
  public void onRecordDialogsShow(RecordDialogsShow_EventArgs dialogsShow) {
    boolean show = dialogsShow.getShow();
    MLog.info(TAG, "[onExpressionShow] showWithAnim = " + show);
    // Controls are restored only when the dialogs close; processComponent exists from onCreate
    // onward.
    if (!show) {
      processComponent.restoreControls();
    }
  }

  @MessageBinding
  public void onFinishAcitivty(FinishActivityEvent finishActivityEvent) {
    MLog.info(TAG, "Finish Record Activity!");
    finish();
  }

  @MessageBinding
  public void onSetingNewShowEvent(SettingMenuShowEvent settingShowEvent) {
    Logger.i("morgan", "onNewSettingMenuShow");
    setFullScreen();
    setStatusBarColor(R.color.transparent);
  }

  @MessageBinding
  public void preloadFailShowGameList(OnShowGameListEvent onShowGameListEvent) {
    // The game is resumed only for screens opened from a push, which have a positive extPushId.
    if (extPushId > 0) {
      RecordComponent component = recordModel.recordComponentManager.getComponent("RecordGameComponent");
      if (component instanceof RecordGameComponent) {
        ((RecordGameComponent) component).resumeGame();
      }
    }

  }

  @MessageBinding
  public void onResetImmersiveStickyEvent(HideRecordHomeEvent hideRecordHomeEvent) {

    removeHomeFragment();
  }

  public final void applyGameMaterial(Intent intent) {
    // Either id set is enough to send the game event with both values.
    if (!TextUtils.isEmpty(materialIds)
            || !TextUtils.isEmpty(materialId)) {
      RecordComponent component = recordModel.recordComponentManager.getComponent("RecordGameComponent");
      if (component != null && component instanceof RecordGameComponent) {
        ((RecordGameComponent) component).sendGameEvent(materialId, materialIds);
      }
    }

  }

  public final void applyMusicTagFromIntent(Intent intent) {
    try {
      // A null argument reads the activity's current Intent.
      final Intent _tIntent = intent == null ? getIntent() : intent;
      String musicPath = _tIntent.getStringExtra("musicTagLocalPath");
      String musicTag = _tIntent.getStringExtra("musicTagId");
      String musicName = _tIntent.getStringExtra("musicTagLocalName");
      // Needs both a tag id and a local path. Any exception, including one from loadMusicDuration,
      // is caught and printed, so a failed duration read leaves the capture limits unchanged.
      if (!TextUtils.isEmpty(musicTag) && !TextUtils.isEmpty(musicPath)) {
        RecordComponent musicEntryComponent = recordModel.recordComponentManager.getComponent("MusicEntryComponent");
        if (musicEntryComponent != null && musicEntryComponent instanceof MusicEntryComponent) {
          MusicEntryComponent musicEntryComponent2 = (MusicEntryComponent) musicEntryComponent;
          musicEntryComponent2.setMusicPathAndName(musicPath, musicName);
        }
        loadMusicDuration(musicPath);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  //设置预设了音乐，音乐时长生效
  public final void loadMusicDuration(String musicPath) {

    // The retriever is released in finally whether or not reading succeeds.
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    String _time;
    try {
      retriever.setDataSource(musicPath);
      _time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    } finally {
      try {
        retriever.release();

      } catch (IOException exception) {
        exception.printStackTrace();
        Logger.w(TAG, "afterDecompressFaceStickerFile " + exception.getMessage());
      }
    }
    // The duration is in milliseconds, and musicInfoDuration is its whole seconds. For example,
    // 15500 gives 15.
    int t = Integer.parseInt(_time);
    recordModel.mMusicDuration = t;
    recordModel.musicInfoDuration = t / 1000;
    // Music sets the cap only when it is longer than 2000 and shorter than the mode limit. With a
    // limit of 60000, 15000 becomes the cap, while 1500 or 90000 fall back to 60000.
    if (t > 2000 && t < recordModel.mCaptureMaxTimeMode) {
      recordModel.mCaptureMaxTime = t;
    } else {
      recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
    }
    RecordProgressBarComponent progress = (RecordProgressBarComponent) recordModel.recordComponentManager.getComponent("RecordProgressBar");
    if (progress != null) {
      progress.setProgressAndLeastPoint();
    }

  }
}
