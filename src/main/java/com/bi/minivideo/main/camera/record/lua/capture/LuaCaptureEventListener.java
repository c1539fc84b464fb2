/*
 * Turns capture-family events into typed callbacks. It reads the code from the base event that is
 * already parsed and drops anything outside 1001 to 2000. It then parses the raw JSON a second
 * time into the payload class for that code and hands the result to the matching abstract hook.
 * Subclasses implement one hook per code and are registered with the callback manager, which
 * parses the base event before calling here.
 */
package com.bi.minivideo.main.camera.record.lua.capture;

import com.bi.minivideo.main.camera.record.lua.LuaEventListener;
import com.yy.mobile.util.DontProguardClass;

import lua.LuaEvent;

import app.json.JsonUtils;

import static com.bi.minivideo.main.camera.record.lua.capture.LuaCaptureEvent.*;

@DontProguardClass
public abstract class LuaCaptureEventListener implements LuaEventListener {

    @Override
    public void onEvent(String data, LuaEvent eventobj) {
        // eventobj must be non-null; the callback manager only passes events that parsed.
        int event = eventobj.event;
        // Both bounds are inclusive: 1000 is rejected, while 1001 and 2000 pass. Game codes fall
        // in 0 to 1000, so a listener of this kind registered next to a game listener ignores
        // every game event.
        if (event < LUACAPTUREMINEVENT || event > LUACAPTUREMAXEVENT) {
            return;
        }

        // The chain tests codes 1001 to 1013, one branch each. Any other code in range, such as
        // 1999, ends the call with no hook run.
        if (event == GAPTURE_STARTRECORD) {
            StartRecordEvent tmp = JsonUtils.fromJson(data, StartRecordEvent.class);
            onStartRecord(tmp);
        } else if (event == GAPTURE_PAUSERECORD) {
            PauseRecordEvent tmp = JsonUtils.fromJson(data, PauseRecordEvent.class);
            onPauseRecord(tmp);
        } else if (event == GAPTURE_SPEEDBAR) {
            // For example, data whose event is 1003 passes the range check, matches this branch,
            // and is reparsed from the full JSON as a SpeedBarEvent before onSpeedBar receives it.
            SpeedBarEvent tmp = JsonUtils.fromJson(data, SpeedBarEvent.class);
            onSpeedBar(tmp);
        } else if (event == GAPTURE_COUNTDOWN) {
            CountDownEvent tmp = JsonUtils.fromJson(data, CountDownEvent.class);
            onCountDown(tmp);
        } else if (event == GAPTURE_FLAHLiGHT) {
            FlashLightEvent tmp = JsonUtils.fromJson(data, FlashLightEvent.class);
            onFlashLight(tmp);
        } else if (event == GAPTURE_CAPTUREBTN) {
            CaptureBtnEvent tmp = JsonUtils.fromJson(data, CaptureBtnEvent.class);
            onCaptureBtn(tmp);
        } else if (event == GAPTURE_CAMERA) {
            CameraEvent tmp = JsonUtils.fromJson(data, CameraEvent.class);
            onCamera(tmp);
        } else if (event == GAPTURE_TOUCH) {
            TouchEvent tmp = JsonUtils.fromJson(data, TouchEvent.class);
            onTouchAble(tmp);
        } else if (event == CAPTURE_FOCUS) {
            FocusEvent tmp = JsonUtils.fromJson(data, FocusEvent.class);
            onFocusAble(tmp);
        } else if (event == CAPTURE_MUSICBTN) {
            MusicBtnEvent tmp = JsonUtils.fromJson(data, MusicBtnEvent.class);
            onMusicBtnAble(tmp);
        } else if (event == CAPTURE_PREVIEWBTN) {
            PreviewBtnEvent tmp = JsonUtils.fromJson(data, PreviewBtnEvent.class);
            onPreviewBtnAble(tmp);
        } else if (event == CAPTURE_MAXTIME) {
            CaptureMaxTimeEvent tmp = JsonUtils.fromJson(data, CaptureMaxTimeEvent.class);
            onCaptureMaxTime(tmp);
        } else if (event == CAPTURE_FILTER) {
            LuaCaptureEvent.FilterEvent tmp = JsonUtils.fromJson(data, LuaCaptureEvent.FilterEvent.class);
            onFilter(tmp);
        }
    }


    public abstract void onStartRecord(StartRecordEvent event);

    public abstract void onPauseRecord(PauseRecordEvent event);

    public abstract void onSpeedBar(SpeedBarEvent event);

    public abstract void onCountDown(CountDownEvent event);

    public abstract void onFlashLight(FlashLightEvent event);

    public abstract void onCaptureBtn(CaptureBtnEvent event);

    public abstract void onCamera(CameraEvent event);

    public abstract void onTouchAble(TouchEvent event);

    public abstract void onFocusAble(FocusEvent event);

    public abstract void onMusicBtnAble(MusicBtnEvent event);

    public abstract void onPreviewBtnAble(PreviewBtnEvent event);

    public abstract void onCaptureMaxTime(CaptureMaxTimeEvent event);

    public abstract void onFilter(FilterEvent event);
}
