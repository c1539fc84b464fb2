/*
 * Receives capture events from a LuaCallBackManager and applies them to the recording screen. Most
 * callbacks write the event's values into the shared RecordModel or into fields of this delegate,
 * then post a Runnable to a main-looper Handler; the runnable's private update method reads those
 * fields and calls a component looked up by name in recordModel.recordComponentManager. Record
 * start and pause are forwarded as Sly messages instead. A runnable reads the fields when it runs,
 * not when it was posted, so a later event overwrites values that a pending runnable will use.
 * sendSpeedChange sends speed changes the other way, as JSON game config through the presenter.
 */
package com.bi.minivideo.main.camera.record.delegate;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bi.minivideo.main.camera.record.component.filter.RecordFilterComponent;
import com.bi.minivideo.main.camera.record.component.speedbar.SpeedBarComponent;
import com.bi.minivideo.main.camera.record.component.topbar.TopBarComponent;
import com.bi.minivideo.main.camera.record.event.CallPauseRecordEvent;
import com.bi.minivideo.main.camera.record.event.CallStartRecordEvent;
import com.bi.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.bi.minivideo.main.camera.record.lua.LuaCallBackManager;
import com.bi.minivideo.main.camera.record.lua.capture.LuaCaptureEvent;
import com.bi.minivideo.main.camera.record.lua.capture.LuaCaptureEventListener;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.bi.minivideo.main.camera.record.setting.RecordNewSettingFragment;
import com.yy.mobile.util.log.MLog;

import preview.RecordPreviewComponent;

import java.util.ArrayList;

import app.json.JsonUtils;

import tv.athena.core.sly.Sly;

public class LuaCaptureDelegate {

    public RecordModel recordModel;
    public RecordPresenter recordPresenter;
    public LuaCallBackManager luaCallBackManager;
    /**
     * Speed indexes to disable. Each speed-bar event replaces the whole list, and updateSpeedBar
     * reads it on the main thread.
     */
    public ArrayList<Integer> disabledSpeedIndexes = new ArrayList<>();
    /**
     * Raw setIndex from the last speed-bar event. A value of -99 leaves the speed mode unchanged,
     * and any other value is shifted by 2 before use.
     */
    public int speedSetIndex;
    /**
     * Optional callback, told of each music-button event before the model is updated; it may be
     * null.
     */
    public Callback2 listener;

    public int filterSetIndex;      // Filter index to apply; negative values are ignored
    public int filterEnable;    // 1 enables the filter, -1 leaves it unchanged
    /**
     * Runnables posted here run on the main looper, whatever thread delivers the events.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Max-time index from the last capture-max-time event whose enable was not -1; maxTimeRunnable
     * reads it.
     */
    public int maxTimeSetIndex = 0;

    /**
     * The constructor registers this listener with luaCallBackManager.
     */
    public LuaCaptureEventListener luaCaptureListener = new LuaCaptureEventListener() {
        @Override
        public void onStartRecord(@NonNull LuaCaptureEvent.StartRecordEvent event) {
            Sly.Companion.postMessage(new CallStartRecordEvent());
        }

        @Override
        public void onPauseRecord(@NonNull LuaCaptureEvent.PauseRecordEvent event) {
            Sly.Companion.postMessage(new CallPauseRecordEvent());
        }

        @Override
        public void onCountDown(@NonNull LuaCaptureEvent.CountDownEvent event) {
            // Maps the script's setIndex to a countdown value: 0 gives 6, 1 gives 3, and any other
            // index gives 0. updateCountDown reads the stored countDownValue later.
            int setIndex = event.setIndex;
            if (setIndex == 0) {
                countDownValue = 6;
            } else if (setIndex == 1) {
                countDownValue = 3;
            } else {
                countDownValue = 0;
            }
            handler.post(countDownRunnable);
        }

        @Override
        public void onFlashLight(@NonNull LuaCaptureEvent.FlashLightEvent event) {
            // Does nothing while recordModel.isFacing is 1.
            if (recordModel.isFacing == 1) {
                return;
            }
            // The flash state is turned into 0/1 so it can be compared with event.open, and the
            // top bar is called only when they differ. Unlike most callbacks, this one calls the
            // component directly instead of going through the handler.
            int curStatus = recordModel.isFlashOn ? 1 : 0;
            if (event.open != curStatus && getTopBarComponent() != null) {
                getTopBarComponent().setFlashOn(event.open == 1);
            }
        }

        @Override
        public void onSpeedBar(@NonNull LuaCaptureEvent.SpeedBarEvent event) {
            // A visible value of -1 keeps the current speed-bar visibility; 1 shows the bar and
            // any other value hides it.
            if (event.visible != -1) {
                recordModel.isSpeedOn = event.visible == 1;
            }
            speedSetIndex = event.setIndex;
            // Clearing first means the list holds only this event's indexes; a null disableIndex
            // leaves it empty.
            disabledSpeedIndexes.clear();
            ArrayList<Integer> index = event.disableIndex;
            if (index != null) {
                disabledSpeedIndexes.addAll(index);
            }
            handler.post(speedBarRunnable);
        }
        @Override
        public void onPreviewBtnAble(@NonNull LuaCaptureEvent.PreviewBtnEvent event) {
            recordModel.previewBtnEnable = event.enable == 1;
            handler.post(previewRunnable);
        }

        @Override
        public void onMusicBtnAble(@NonNull LuaCaptureEvent.MusicBtnEvent event) {
            // The listener runs before musicBtnEnable changes, so it sees the old value if it
            // reads the model.
            if(listener != null){
                listener.onChanged();
            }
            recordModel.musicBtnEnable = event.enable == 1;
            handler.post(musicRunnable);
        }

        @Override
        public void onCaptureBtn(@NonNull LuaCaptureEvent.CaptureBtnEvent event) {
            // Stored only in the model; no runnable is posted, so nothing on screen is refreshed
            // here.
            recordModel.captureBtnEnable = event.clickable == 1;
            recordModel.captureBtnEnableHint = event.hint;
        }

        @Override
        public void onFilter(@NonNull LuaCaptureEvent.FilterEvent event) {
            filterEnable = event.enable;
            filterSetIndex = event.setIndex;
            handler.post(filterRunnable);
        }

        @Override
        public void onTouchAble(@NonNull LuaCaptureEvent.TouchEvent event) {
            // Touch and focus flags only update the model; no runnable is posted for them.
            recordModel.touchEnable = event.enable == 1;
        }

        @Override
        public void onFocusAble(@NonNull LuaCaptureEvent.FocusEvent event) {
            recordModel.focusEnable = event.enable == 1;
        }

        @Override
        public void onCamera(@NonNull LuaCaptureEvent.CameraEvent event) {
            // The camera is switched only when the reported position differs from the current
            // facing value.
            if (recordModel.isFacing != event.position) {
                handler.post(cameraRunnable);
            }
        }

        @Override
        public void onCaptureMaxTime(@NonNull LuaCaptureEvent.CaptureMaxTimeEvent event) {
            // An enable of -1 leaves both the max-time flag and maxTimeSetIndex untouched and
            // posts nothing. An enable of 1 also sets the static
            // RecordNewSettingFragment.stickerGameMode, which nothing here resets.
            if (event.enable != -1) {
                recordModel.captureMaxTimeEnable = event.enable == 1;
            }
            if (event.enable != -1) {
                maxTimeSetIndex = event.setIndex;
                handler.post(maxTimeRunnable);
            }
            if (event.enable == 1) {
                RecordNewSettingFragment.stickerGameMode = true;
            }

        }
    };

    /**
     * Each update is held in a single runnable field so that handler.removeCallbacks in
     * cancelPendingUpdates can find the same instance that was posted.
     */
    public Runnable speedBarRunnable = () -> updateSpeedBar();
    /**
     * Written by onCountDown and read by updateCountDown.
     */
    public int countDownValue;
    public Runnable countDownRunnable = () -> updateCountDown();
    public Runnable cameraRunnable = () -> clearTopBar();
    public Runnable musicRunnable = () -> updateMusicButton();
    public Runnable previewRunnable = ()-> updatePreview();
    public Runnable filterRunnable = () -> updateFilter();
    public Runnable maxTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (getTopBarComponent() != null) {
                getTopBarComponent().setCaptureMaxTime(maxTimeSetIndex);
            }
        }
    };

    /**
     * The listener is registered after recordModel is assigned, because callbacks read recordModel
     * as soon as events arrive.
     */
    public LuaCaptureDelegate(final RecordModel recordModel,
                              final RecordPresenter presenter,
                              final LuaCallBackManager luaCallBackManager) {
        this.recordModel = recordModel;
        this.recordPresenter = presenter;
        this.luaCallBackManager = luaCallBackManager;
        luaCallBackManager.addListener(luaCaptureListener);
    }

    /**
     * Empty completion callback passed to setFilterEnabled.
     */
    public static void noop() {
    }

    private void updateSpeedBar() {
        // If no speed bar is registered, it logs and returns; the stored values are kept for the
        // next event.
        if(recordModel.recordComponentManager.getComponent("SpeedBarComponent") == null) {
            MLog.error("LuaCaptureDelegate", "SpeedBarComponent is null");
            return;
        }
        SpeedBarComponent speedBar = (SpeedBarComponent) (recordModel.recordComponentManager.getComponent("SpeedBarComponent"));
        if (recordModel.isSpeedOn) {
            speedBar.showSpeedBar();
        } else {
            speedBar.hideSpeedBar();
        }
        speedBar.disableSpeedIndexes(disabledSpeedIndexes);
        // For example, setIndex 1 becomes speed mode 3. A value of -99 skips setSpeedMode but
        // still applies visibility and the disabled indexes.
        int speedIndex = speedSetIndex;
        if (speedIndex != -99) {
            // The script's setIndex is offset by 2 from the speed bar index
            speedIndex += 2;
            speedBar.setSpeedMode(speedIndex);
        }
        // The top bar's speed icon follows isSpeedOn even when the speed mode is unchanged.
        if (getTopBarComponent() != null) {
            getTopBarComponent().updateSpeedIcon(recordModel.isSpeedOn);
        }
    }

    private void updateFilter() {
        RecordFilterComponent filterComponent = (RecordFilterComponent) recordModel.recordComponentManager.getComponent("RecordFilterComponent");
        if (filterComponent != null) {
            // Position and enabled state are applied independently: a negative index skips
            // repositioning, and a filterEnable of -1 skips the enable call, so one event can
            // change either setting alone.
            if (filterSetIndex >= 0) {
                 filterComponent.setFilterPosition(filterSetIndex);
            }
            int filterPosition = filterEnable;
            if (filterPosition != -1) {
                filterComponent.setFilterEnabled(filterPosition == 1, LuaCaptureDelegate::noop);
            }
        }
    }

    private void updateMusicButton() {
        MusicEntryComponent musicEntryComponent =
                (MusicEntryComponent) recordModel.recordComponentManager.getComponent("MusicEntryComponent");
        if (musicEntryComponent != null) {
            if (recordModel.musicBtnEnable) {
                musicEntryComponent.refreshMusicEntry();
            } else {
                musicEntryComponent.resetEntryView();
            }

        }
    }

    private void updateCountDown() {
        if (getTopBarComponent() != null) {
            getTopBarComponent().saveCaptureReadyMode(countDownValue);
        }
    }

    /**
     * Reads the model when it runs, so the latest preview event wins if several were posted.
     */
    private void updatePreview(){
        RecordPreviewComponent previewComponent =
                (RecordPreviewComponent) recordModel.recordComponentManager.getComponent("RecordPreviewComponent");

        if(previewComponent != null) {
            previewComponent.setPreviewEnabled(recordModel.previewBtnEnable);
        }
    }

    /**
     * Calls switchCamera without checking the position again; onCamera posts it only when isFacing
     * differed from the event.
     */
    private void clearTopBar() {
        if (getTopBarComponent() != null) {
            getTopBarComponent().switchCamera();
        }
    }

    /**
     * Looks the top bar up by name on every call; callers null-check the result before each use.
     */
    public final TopBarComponent getTopBarComponent() {
        return (TopBarComponent) recordModel.recordComponentManager.getComponent("TopBarComponent");
    }

    /**
     * Removes all seven update runnables that may be pending; values already written to the model
     * or to fields stay as they are.
     */
    public void cancelPendingUpdates() {
        if (handler != null) {
            handler.removeCallbacks(speedBarRunnable);
            handler.removeCallbacks(countDownRunnable);
            handler.removeCallbacks(cameraRunnable);
            handler.removeCallbacks(musicRunnable);
            handler.removeCallbacks(previewRunnable);
            handler.removeCallbacks(filterRunnable);
            handler.removeCallbacks(maxTimeRunnable);

        }
    }

    /**
     * Only a positive index is sent. The event is serialized with event code 1999 and the given
     * setIndex, then passed to the presenter as game config for that index.
     */
    public void sendSpeedChange(int index, int setIndex) {
        if (index > 0) {
            LuaCaptureEvent.OnSpeedChangeEvent event = new LuaCaptureEvent.OnSpeedChangeEvent();
            event.event = 1999;
            event.setIndex = setIndex;
            String eventStr = JsonUtils.toJson(event);
            recordPresenter.setGameConfig(index, eventStr);
        }
    }

    public void setListener(Callback2 listener){
        this.listener = listener;
    }
    /**
     * Has one method, onChanged, which onMusicBtnAble calls.
     */
    public interface Callback2{
        void onChanged();
    }
}
