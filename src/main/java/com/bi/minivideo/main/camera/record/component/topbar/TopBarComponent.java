/*
 * Drives the record screen's top button row: settings, camera switch, speed, beauty and flash.
 * setView binds the buttons and click handlers, then restores beauty, camera facing and the speed
 * icon. It also installs a double-tap gesture on the filter area that switches camera. Handlers
 * work through sibling components fetched by name from the manager, such as the speed bar, filter,
 * settings, material entry, shadow and progress bar. State is shared through recordModel and
 * CommonPref keys such as "pref_camera_speed_state" and "pref_camera_front_state". Settings
 * LiveData are observed lazily on the first settings click, and record lifecycle callbacks hide or
 * show the speed bar, flash and buttons.
 */
package com.bi.minivideo.main.camera.record.component.topbar;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.CameraSettings;
import com.bi.minivideo.main.camera.filter.VideoFilterLayout;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.bi.minivideo.main.camera.record.component.filter.RecordFilterComponent;
import com.bi.minivideo.main.camera.record.component.material.MvEntryComponent;
import com.bi.minivideo.main.camera.record.component.progressbar.RecordProgressBarComponent;
import com.bi.minivideo.main.camera.record.component.speedbar.SpeedBarComponent;
import com.bi.minivideo.main.camera.record.event.SettingMenuShowEvent;
import com.bi.minivideo.main.camera.record.setting.RecordNewSettingComponent;
import com.bi.minivideo.main.camera.record.setting.RecordNewSettingViewModel;
import com.bi.minivideo.main.camera.statistic.RecordHiido;
import com.bi.minivideo.utils.RecordFileUtils;
import com.zalsaza.api.videorecord.CameraDataUtils;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import app.log.Logger;

import shadow.ShadowComponent;

import tv.athena.core.sly.Sly;

public class TopBarComponent extends RecordComponent {


    public TextView setButton;
    public TextView speedButton;
    public TextView beautyButton;
    public TextView flashButton;
    public TextView rotateButton;
    /**
     * Set on the first settings click so that observeSettings runs once per instance. Registering
     * again would add duplicate observers, and each setting change would then be applied several
     * times.
     */
    private boolean settingsObserved;

    /**
     * 绑定View
     *
     * @param parentView 父View
     */
    @Override
    public void setView(View parentView) {
        super.setView(parentView);
        setButton = parentView.findViewById(R.id.record_set_btn);
        rotateButton = parentView.findViewById(R.id.record_rotate_btn);
        speedButton = parentView.findViewById(R.id.record_speed_btn);
        beautyButton = parentView.findViewById(R.id.record_beauty_btn);
        flashButton = parentView.findViewById(R.id.record_flash_btn);
        // All button fields must be assigned before this call, because it dereferences each of
        // them.
        bindClickListeners();
        recoverBeautyIfNeeded();
        // The presenter must already be set here, since updateFacingState calls it without a null
        // check.
        updateFacingState();
        // Reads recordModel.isSpeedOn as it stands now. In this code that field is loaded from
        // preferences by SpeedBarComponent.restoreSpeedState.
        updateSpeedIcon(recordModel.isSpeedOn);
        setupFilterGesture(parentView);
    }



    public void resetRecordSettings() {
        // disableBeauty turns the effects off only when RecordFileUtils.isFeatureDisabled() is
        // true. Otherwise it re-enables them with the saved intensities.
        resetSpeedState();
        disableBeauty();
        setShadowCaptureDefaults();
    }

    public void hideAllButtons() {
        setButton.setVisibility(View.INVISIBLE);
        rotateButton.setVisibility(View.INVISIBLE);
        speedButton.setVisibility(View.INVISIBLE);
        beautyButton.setVisibility(View.INVISIBLE);
        flashButton.setVisibility(View.INVISIBLE);
    }


    public void hideTopBarButtons(){
        setButton.setVisibility(View.INVISIBLE);
        rotateButton.setVisibility(View.INVISIBLE);
        speedButton.setVisibility(View.INVISIBLE);
        beautyButton.setVisibility(View.INVISIBLE);
        flashButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLayoutChanged() {
        super.onLayoutChanged();
        // Any change of layout forces the flash off without a toast.
        turnOffFlashIfOn();
    }

    @Override
    public String getComponentName() {
        return "TopBarComponent";
    }

    public final void bindClickListeners() {
        rotateButton.setOnClickListener(this::onSwitchClick);
        setButton.setOnClickListener(this::onSettingClick);
        speedButton.setOnClickListener(this::onSpeedClick);
        beautyButton.setOnClickListener(this::onBeautyClick);
        flashButton.setOnClickListener(this::onFlashClick);

        // The key defaults to true (front camera). The flash button is hidden for the front
        // camera, and the exposure report is sent only when the button ends up visible.
        boolean isFront = CommonPref.instance().getBoolean("pref_camera_front_state", true);
        flashButton.setVisibility(isFront ? View.INVISIBLE : View.VISIBLE);
        if (flashButton.getVisibility() == View.VISIBLE) {
            RecordHiido.reportFlashBtnExpose();
        }
    }

    public final void recoverBeautyIfNeeded() {
        if (recordModel == null) {
            return;
        }

        // When a draft's beauty values should be recovered, this path is skipped and
        // onRecordResume applies the stored intensities instead.
        if (recordModel.shouldRecoverBeauty) {
            return;
        }
        // With the feature disabled only the model's intensities are zeroed and the presenter is
        // not called. Otherwise enableBeauty switches the effects on and loads the saved
        // intensities.
        if (RecordFileUtils.isFeatureDisabled()) {
            recordModel.mBeautyIntensity = 0;
            recordModel.mThinFace = 0;
            recordModel.mBigEye = 0;
        } else {
            enableBeauty();
        }
    }

    public final void updateFacingState() {
        // Copies the presenter's facing into the model; the presenter must be non-null.
        recordModel.isFacing = presenter.getCameraFacing();
    }

    public final void observeSettings() {
        // The view model is scoped to the activity, so any caller using the same activity gets the
        // same instance. Observers stay bound to the activity's lifecycle.
        RecordNewSettingViewModel viewModel = ViewModelProviders.of(this.activity).get(RecordNewSettingViewModel.class);
        viewModel.delayTime.observe(this.activity, this::applyCountdownSetting);
        viewModel.beautyEnabled.observe(this.activity, this::applyBeautySetting);
        viewModel.captureDuration.observe(this.activity, this::applyCaptureMode);
        viewModel.shadowEnabled.observe(this.activity, this::applyShadowSetting);
        viewModel.seekProgress.observe(this.activity, this::applyCaptureTime);
    }

    private void applyCountdownSetting(Integer mode) {
        // LiveData may deliver null, so null values are ignored here and in the other apply*
        // observers.
        if (mode == null) {
            return;
        }
        saveCaptureReadyMode(mode);
    }

    private void applyBeautySetting(Boolean enabled) {
        if (enabled != null && this.presenter != null) {
            // The single boolean switches beauty, thin-face and big-eye effects together.
            this.presenter.setBeautyEffect(enabled);
            this.presenter.setThinFaceEffect(enabled);
            this.presenter.setBigEyeEffect(enabled);
        }
    }

    private void applyCaptureMode(Integer mode) {
        if (mode == null) {
            return;
        }
        // Recomputes mCaptureMaxTime from the selected music and the current mCaptureMaxTimeMode.
        applyMusicCaptureTime(mode);
    }

    private void applyShadowSetting(Boolean enabled) {
        if (enabled == null || getShadowComponent() == null) {
            return;
        }
        getShadowComponent().setShadowEnabled(enabled);
    }

    private void applyCaptureTime(Integer progress) {
        if (progress == null) {
            return;
        }
        this.recordModel.mCountDownProgress = progress;
        // Example: with mCaptureMaxTime 15000, a progress of 15000 moves the point to 60000 and
        // hides the countdown marker. A progress of 8000 moves it to 8000 and leaves its
        // visibility unchanged.
        if (progress == this.recordModel.mCaptureMaxTime) {
            this.getProgressBar().moveCountDownPointTo(60000.0F);
            this.getProgressBar().setCountDownVisibility(View.INVISIBLE);
        } else {
            this.getProgressBar().moveCountDownPointTo(progress);
        }
    }

    public final void setupFilterGesture(View parentView) {
        //滤镜支持双击转换前后向摄像头
        VideoFilterLayout filterLayout = (VideoFilterLayout) parentView.findViewById(R.id.video_filter_container);
        // A double tap does the same as the switch button, but without the fast-click guard and
        // without the switch statistic. The inherited onDoubleTap returns false.
        GestureDetector videoFilterTouchGestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                switchCamera();
                hideMaterialEntry();
                return super.onDoubleTap(e);
            }
        });
        filterLayout.setVideoFilterTouchGestureDetector(videoFilterTouchGestureDetector);
    }

    private void onSwitchClick(View view) {
        // The click is dropped when CommonUtils.isFastClick(800) reports it as a repeat; the same
        // guard is used for the settings, speed and beauty buttons.
        if (CommonUtils.isFastClick(800)) {
            return;
        }
        MLog.info("TopBarComponent", "Switch Button Clicked");
        switchCamera();
        hideMaterialEntry();
        RecordHiido.reportSwitchCamera();
    }

    private void onSettingClick(View view) {
        // The log runs before the fast-click guard here, so dropped clicks are still logged.
        MLog.info("TopBarComponent", "Setting Button Clicked");
        if (CommonUtils.isFastClick(800)) {
            return;
        }
        hideMaterialEntry();

        // The event is posted before the settings fragment is shown.
        Sly.Companion.postMessage(new SettingMenuShowEvent());
        if (!settingsObserved) {
            settingsObserved = true;
            observeSettings();
        }
        RecordComponent component = manager.getComponent("RecordNewSettingComponent");
        // The instanceof test also rejects null, so a missing component only logs an error.
        if (component == null || !(component instanceof RecordNewSettingComponent)) {
            Logger.error("TopBarComponent", "mBeautyBtn click error, get RecordFilterComponent -> return null", "");
        } else {
            ((RecordNewSettingComponent) component).showSettingFragment();
        }
        RecordHiido.reportSettingClick();
    }

    private void onSpeedClick(View view) {
        if (CommonUtils.isFastClick(800)) {
            return;
        }
        MLog.info("TopBarComponent", "Speed Button Clicked");
        // Toggles the model flag first, so the icon, the bar and the saved preference all use the
        // new value.
        boolean isSpeedOn = !recordModel.isSpeedOn;
        recordModel.isSpeedOn = isSpeedOn;
        updateSpeedIcon(isSpeedOn);
        hideMaterialEntry();

        RecordComponent component = manager.getComponent("SpeedBarComponent");
        if (component == null || !(component instanceof SpeedBarComponent)) {
            Logger.error("TopBarComponent", "mSpeedBtn click error, get SpeedBarComponent -> return null", "");
        } else {
            if (isSpeedOn) {
                ((SpeedBarComponent) component).showSpeedBar();
            } else {
                ((SpeedBarComponent) component).hideSpeedBar();
            }
        }
        // Persisting the flag lets SpeedBarComponent.restoreSpeedState bring back the same
        // visibility the next time its view is set.
        CommonPref.instance().putBoolean("pref_camera_speed_state", isSpeedOn);
        RecordHiido.reportSpeedClick(isSpeedOn ? "1" : "0");
    }

    private void onBeautyClick(View view) {
        MLog.info("TopBarComponent", "Beauty Button Clicked");
        if (CommonUtils.isFastClick(800)) {
            return;
        }

        hideMaterialEntry();

        RecordComponent component = manager.getComponent("RecordFilterComponent");
        if (component == null || !(component instanceof RecordFilterComponent)) {
            Logger.error("TopBarComponent", "mBeautyBtn click error, get RecordFilterComponent -> return null", "");
        } else {
            ((RecordFilterComponent) component).showBeautyFragment();
        }

        RecordHiido.reportBeautyClick();
    }

    private void onFlashClick(View view) {
        // Toggles from the model flag and shows a toast. Unlike the other buttons, there is no
        // fast-click guard.
        setFlashOn(!recordModel.isFlashOn);
        RecordHiido.reportFlashBtnClick();
    }


    public void updateSpeedIcon(boolean isSpeedOn) {
        Drawable drawable = activity.getResources().getDrawable( isSpeedOn ? R.drawable.film_speed_activted : R.drawable.film_speed);
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds must be set or
        // the icon would not appear.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        speedButton.setCompoundDrawables(null,drawable,null,null);
    }


    @Override
    public void onRecordStart() {
        super.onRecordStart();
        // While recording, an open speed bar is hidden; onRecordStop shows it again.
        // recordModel.isSpeedOn is left unchanged, so the toggle state survives the recording.
        boolean isSpeedOn = recordModel.isSpeedOn;
        RecordComponent component = manager.getComponent("SpeedBarComponent");
        if (component == null || !(component instanceof SpeedBarComponent)) {
            Logger.error("TopBarComponent", "mSpeedBtn click error, get SpeedBarComponent -> return null", "");
        } else {
            if (isSpeedOn) {
                ((SpeedBarComponent) component).hideSpeedBar();
            }
        }

    }

    @Override
    public void onRecordStop() {
        super.onRecordStop();
        boolean isSpeedOn = recordModel.isSpeedOn;
        RecordComponent component = manager.getComponent("SpeedBarComponent");
        if (component == null || !(component instanceof SpeedBarComponent)) {
            Logger.error("TopBarComponent", "mSpeedBtn click error, get SpeedBarComponent -> return null", "");
        } else {
            if (isSpeedOn) {
                ((SpeedBarComponent) component).showSpeedBar();
            }
        }
    }

    @Override
    public void onAfterRecord() {
        super.onAfterRecord();
        turnOffFlashIfOn();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRecordPause() {
        // Restores the buttons after a pause. Flash is shown only for facing 0, the rear camera,
        // and a hidden flash stays hidden for the front camera.
        rotateButton.setVisibility(View.VISIBLE);
        setButton.setVisibility(View.VISIBLE);
        speedButton.setVisibility(View.VISIBLE);
        beautyButton.setVisibility(View.VISIBLE);
        if (recordModel.isFacing == 0) {//后向摄像头
            flashButton.setVisibility(View.VISIBLE);
        }
    }

    public void showTopBarButtons(){
        setButton.setVisibility(View.VISIBLE);
        rotateButton.setVisibility(View.VISIBLE);
        speedButton.setVisibility(View.VISIBLE);
        beautyButton.setVisibility(View.VISIBLE);
        if (recordModel.isFacing == 0) {//后向摄像头
            flashButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRecordResume() {
        // Aligns the presenter with the model. Example: model 1 (front) and presenter 0 make
        // switchCamera set the model to 1 and switch the presenter to the front camera.
        if (recordModel.isFacing != presenter.getCameraFacing()) {
            switchCamera();
        }
        if (recordModel != null && recordModel.shouldRecoverBeauty) {
            Logger.info("TopBarComponent", "drft resume beatuty" + recordModel.mBeautyIntensity + " " + recordModel.mThinFace + " " + recordModel.mBigEye);
            if(presenter != null){
                //开变了美颜值才启用 美颜值为0是关闭
                if(recordModel.mBeautyIntensity > 0){
                    // Each stored intensity above 0 is applied. A value of 0 or less turns that
                    // effect off instead.
                    presenter.setBeautyIntensity(recordModel.mBeautyIntensity);
                }else {
                    presenter.setBeautyEffect(false);
                }
                if(recordModel.mThinFace > 0){
                    presenter.setThinFaceIntensity(recordModel.mThinFace);
                }else {
                    presenter.setThinFaceEffect(false);
                }
                if(recordModel.mBigEye > 0){
                    presenter.setBigEyeIntensity(recordModel.mBigEye);
                }else {
                    presenter.setBigEyeEffect(false);
                }
            }
        }
    }


    public void switchCamera() {
        if (this.presenter == null) {
            return;
        }
        // Facing 0 is the rear camera and 1 the front. The model gets the opposite of the
        // presenter's current facing, and the presenter is switched after that.
        int facing = this.presenter.getCameraFacing();
        if (facing == 0) {//切换前向摄像头
            recordModel.isFacing = 1;
            if (recordModel.isFlashOn) {
                // A lit flash is switched off without a toast, because the front camera gets no
                // flash button.
                applyFlash(false, false);
            }
            if (flashButton != null && flashButton.getVisibility() != View.INVISIBLE) {
                flashButton.setVisibility(View.INVISIBLE);
            }
        } else {//切换后向摄像头
            recordModel.isFacing = 0;
            if (flashButton != null && flashButton.getVisibility() != View.VISIBLE) {
                flashButton.setVisibility(View.VISIBLE);
                // The exposure report is sent only when the button actually changes to visible.
                RecordHiido.reportFlashBtnExpose();
            }
        }
        // Saved before the presenter switches; bindClickListeners reads this key to decide the
        // flash button's initial visibility.
        CommonPref.instance().putBoolean("pref_camera_front_state", recordModel.isFacing == 1);
        this.presenter.switchCamera();
        // 恢复滤镜
        if (TextUtils.isEmpty(recordModel.mFilterName)) {
            this.presenter.resetFilter();
        } else {
            // The cast has no instanceof check, unlike the other lookups in this class.
            RecordFilterComponent component = (RecordFilterComponent) manager.getComponent("RecordFilterComponent");
            if (component != null) {
                // 回复以前的滤镜
                component.restoreSavedFilter();
            }
        }
    }

    public void enableBeauty() {
        if (presenter != null) {
            presenter.setBeautyEffect(true);
            presenter.setThinFaceEffect(true);
            presenter.setBigEyeEffect(true);
        } else {
            Logger.error("TopBarComponent", "setBeautyAndThinFace, recordPresenter == null");
        }
        // Called even when the presenter is null, in which case it only logs and returns false.
        recoverBeautyParams();
    }

    public final boolean recoverBeautyParams() {
        if (presenter == null) {
            Logger.info("TopBarComponent", "recoveryBeautyParams, recordPresenter == null");
            return false;
        }
        // Each saved intensity is applied only if it lies within 0 to 1, and out-of-range values
        // are skipped. Example: beauty 0.6, thin face 1.5 and big eye 0.3 apply beauty and big
        // eye, and the method returns true.
        CameraSettings.BeautySettings lastSettings = CameraSettings.INSTANCE.loadSettings();
        float beautyIntensity = lastSettings.getBeautyIntensity();
        float thinFaceIntensity = lastSettings.getThinFaceIntensity();
        float bigEyeIntensity = lastSettings.getBigEyeIntensity();
        boolean changed = false;
        if (beautyIntensity >= 0 && beautyIntensity <= 1) {
            Logger.info("TopBarComponent", "recoveryBeautyParams, beautyIntensity:%f", beautyIntensity);
            presenter.setBeautyIntensity(beautyIntensity);
            changed = true;
        }
        if (thinFaceIntensity >= 0 && thinFaceIntensity <= 1) {
            Logger.info("TopBarComponent", "recoveryBeautyParams, thinFaceIntensity:%f", thinFaceIntensity);
            presenter.setThinFaceIntensity(thinFaceIntensity);
            changed = true;
        }
        if (bigEyeIntensity >= 0 && bigEyeIntensity <= 1) {
            Logger.info("TopBarComponent", "recoveryBeautyParams, bigEyeIntensity:%f", bigEyeIntensity);
            presenter.setBigEyeIntensity(bigEyeIntensity);
            changed = true;
        }
        return changed;
    }


    public void setFlashOn(boolean isFlashOn) {
        applyFlash(isFlashOn, true);
    }

    /**
     * 设置闪光灯
     *
     * @param isFlashOn      是否开启闪光灯, true:开启闪光灯，false：关闭闪光灯
     * @param shouldShowTips false:不显示提示，true:显示提示
     */
    public void applyFlash(boolean isFlashOn, boolean shouldShowTips) {
        if (this.presenter == null) {
            return;
        }

        // The model is updated only after the null check, so with no presenter the flag keeps its
        // old value.
        recordModel.isFlashOn = isFlashOn;

        if (isFlashOn) {
            this.presenter.setFlashMode(CameraDataUtils.FlashMode.FlashTorch);
            if (shouldShowTips) {
                ToastUtil.showToast(activity.getString(R.string.flashlight_trun_on));
            }
        } else {
            this.presenter.setFlashMode(CameraDataUtils.FlashMode.FlashOff);
            if (shouldShowTips) {
                ToastUtil.showToast(activity.getString(R.string.flashlight_trun_off));
            }
        }

        if (flashButton != null) {
            // Resource id 0 leaves that side without a drawable, and intrinsic bounds are used for
            // the top icon.
            flashButton.setCompoundDrawablesWithIntrinsicBounds(0,
                    isFlashOn ? R.drawable.film_flash_turn_on : R.drawable.film_flash_turn_off, 0, 0);
        }

    }

    public void turnOffFlashIfOn() {

        // Turns the flash off only when the model says it is on, and shows no toast.
        if (recordModel.isFlashOn) {
            applyFlash(false, false);
        }

    }

    /**
     * 关闭素材入口View
     */
    public final void hideMaterialEntry() {
        RecordComponent mvEntryComponent = manager.getComponent("NewMaterialMvEntryComponent");
        if (mvEntryComponent != null && mvEntryComponent instanceof MvEntryComponent) {
            MvEntryComponent entryComponent = (MvEntryComponent) mvEntryComponent;
            // Closes the material-entry guide, which every top-bar button action does before its
            // own work.
            entryComponent.forceCloseGuide();
        }
    }

    public final ShadowComponent getShadowComponent() {
        // May return null; applyShadowSetting checks for that before use.
        return (ShadowComponent) this.manager.getComponent("ShadowComponent");
    }

    public final RecordProgressBarComponent getProgressBar() {
        // Reached through recordModel.recordComponentManager, whereas setCaptureMaxTime uses this
        // component's manager.
        return (RecordProgressBarComponent) this.recordModel.recordComponentManager.getComponent("RecordProgressBar");
    }

    public final void disableBeauty() {
        if (RecordFileUtils.isFeatureDisabled()) {
            if (presenter != null) {
                presenter.setBeautyEffect(false);
                presenter.setThinFaceEffect(false);
                presenter.setBigEyeEffect(false);
            }
        } else {
            enableBeauty();
        }
    }

    public final void resetSpeedState() {
        if (recordModel == null) {
            return;
        }
        // The presenter is not null-checked below, so this reset requires an attached presenter.
        recordModel.isSpeedOn = false;
        CommonPref.instance().putBoolean("pref_camera_speed_state", false);
        updateSpeedIcon(false);

        // Resets to speed mode 2 with exposure, zoom ratio and speed all at 1.0.
        recordModel.mSpeedMode = 2;
        presenter.setExposure(1.0f);
        presenter.setZoomRatio(1.0f);
        recordModel.mSpeed = 1.0f;

        RecordComponent component = manager.getComponent("SpeedBarComponent");
        // If the speed bar is missing, the model, preference and presenter are already reset; only
        // the bar's view is left unsynced.
        if (component == null || !(component instanceof SpeedBarComponent)) {
            return;
        }
        ((SpeedBarComponent) component).setSpeedMode(recordModel.mSpeedMode);
        ((SpeedBarComponent) component).hideSpeedBar();
    }

    /**
     * 记住用户设置的延时模式
     */
    public void saveCaptureReadyMode(int mode) {
        recordModel.mCaptureReadyMode = mode;
        // Stored both in the model and under "pref_camera_first_time_countdown".
        CommonPref.instance().putInt("pref_camera_first_time_countdown", mode);
    }

    /**
     * 支持多种时间
     */
    public void setCaptureMaxTime(int mode) {
        // Mode 0 gives 15000 and any other value gives 60000; mCaptureMaxTime then follows the
        // chosen mode.
        if (mode == 0) {
            recordModel.mCaptureMaxTimeMode = 15000;
        } else {
            recordModel.mCaptureMaxTimeMode = 60000;
        }
        recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        // The progress bar is refreshed only when mBreakPoints is 0 or less.
        if (recordModel.mBreakPoints <= 0) {
            RecordProgressBarComponent component = (RecordProgressBarComponent)
                    manager.getComponent("RecordProgressBar");
            if (component != null) {
                component.setProgressAndLeastPoint();
            }
        }
    }


    public final void setShadowCaptureDefaults() {
        if (recordModel != null) {
            // Defaults: countdown mode 0, shadow on and a 15000 capture limit.
            recordModel.mCaptureReadyMode = 0;
            recordModel.isShadow = true;
            recordModel.mCaptureMaxTimeMode = 15000;
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        }
    }

    public void applyMusicCaptureTime(int mode) {

        // The branch needs a music path and a stored duration that is positive and shorter than
        // the mode limit. The start offsets are then reset and mMusicDuration is recomputed from
        // musicInfoDuration in seconds.
        if (!TextUtils.isEmpty(recordModel.mMusicPath) && recordModel.mMusicDuration > 0 && recordModel.mMusicDuration < recordModel.mCaptureMaxTimeMode) {
            recordModel.mMusicStartTime = 0;//截取为0，则后面从头开始截取
            recordModel.musicInfoStartTime = 0;
            recordModel.mMusicDuration = recordModel.musicInfoDuration * 1000;
            if (recordModel.musicInfoDuration * 1000 < recordModel.mCaptureMaxTimeMode) {//歌曲时间小于录制时间
                // Example: limit 60000 and musicInfoDuration 20 give mMusicDuration 20000 and
                // mCaptureMaxTime 20000, and the toast shows "20".
                recordModel.mCaptureMaxTime = recordModel.musicInfoDuration * 1000;

                ToastUtil.showToast(String.format(activity.getString(R.string.music_time_record), "" + recordModel.mCaptureMaxTime / 1000));
            } else {//录制时间小于歌曲时间
                recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;//依然是截取录制时间
            }
        } else {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;//设置时间
        }

        if (getProgressBar() != null) {
            // Relayouts the progress bar for the new mCaptureMaxTime.
            getProgressBar().relayoutProgress();
        }


    }

}
