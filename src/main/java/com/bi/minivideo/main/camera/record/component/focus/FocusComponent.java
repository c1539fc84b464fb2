/*
 * Handles tap-to-focus on the recording screen. onTouchFocus asks the recorder to focus and meter
 * at the touch point, shows an animated focus ring there when recordModel enables it, and
 * registers an accelerometer listener. The listener samples at most every 500 ms and compares each
 * sample with the previous one. When any axis moves by more than focusThreshold, it cancels focus
 * and metering and unregisters itself. The focus ring view is created once in setView and
 * repositioned for each tap.
 */
package com.bi.minivideo.main.camera.record.component.focus;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.bi.baseui.animatorview.CameraFocusAnimatorView;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.yy.mobile.config.BasicConfig;

import app.log.Logger;

public class FocusComponent extends RecordComponent {

    public SensorManager sensorManager;

    public Sensor accelerometer;
    public boolean sensorRegistered = false;
    public float lastX = 0;
    public float lastY = 0;
    public float lastZ = 0;
    /**
     * Static, so the 500 ms sampling window is shared by every instance of this component.
     */
    public static long lastSensorTime = 0;
    /**
     * Largest per-axis change in accelerometer reading between samples that still keeps the focus.
     */
    public static float focusThreshold = 1.5f;
    public CameraFocusAnimatorView focusView;

    public SensorEventListener sensorListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            if (sensorRegistered) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastSensorTime >= 500) {
                    lastSensorTime = System.currentTimeMillis();
                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];
                    // All three values at zero means no baseline yet, so the first sample after a
                    // reset is only stored. For example, a baseline of x=0.2 and a new x=1.9 gives
                    // a difference of 1.7, which is above 1.5, so focus is cancelled.
                    if (lastX != 0 || lastY != 0 || lastZ != 0) {
                        Logger.i("FocusComponent", "x=" + x + "/" + lastX + "=" + Math.abs(x - lastX) + " y=" + y + "/" + lastY + "=" + Math.abs(y - lastY) + " z=" + z + "/" + lastZ + "=" + Math.abs(z - lastZ));
                        // device moved too much since focusing: cancel the focus
                        if (Math.abs(x - lastX) > focusThreshold || Math.abs(y - lastY) > focusThreshold || Math.abs(z - lastZ) > focusThreshold) {
                            Logger.i("FocusComponent", "cancelFocusAndMetering");
                            if (presenter != null && presenter.getVideoRecord() != null) {
                                presenter.getVideoRecord().cancelFocusAndMetering();
                            }
                            unregisterSensor();
                            // The baseline is cleared so the next registration starts fresh rather
                            // than comparing against a stale position.
                            lastX = 0;
                            lastY = 0;
                            lastZ = 0;
                            sensorRegistered = false;
                            return;
                        }
                    }
                    lastX = x;
                    lastY = y;
                    lastZ = z;
                }
            }
        }
    };

    public final void unregisterSensor() {
        if (sensorManager != null) {
            Logger.i("FocusComponent", "sensor remove");
            sensorManager.unregisterListener(sensorListener);
        }
    }

    public boolean onTouchFocus(MotionEvent event) {
        // Never changed, so this method always returns false.
        boolean uitChecked = false;
        if (presenter.getVideoRecord() != null) {
            float x = event.getX();
            float y = event.getY();
            Logger.i("FocusComponent", "focusAndMetering");
            sensorRegistered = registerSensor();
            // The last argument is true only when the accelerometer could not be registered.
            presenter.getVideoRecord().focusAndMetering(x, y, !sensorRegistered);
            if (recordModel.focusEnable) {
                showFocusAt(x, y);
            }
        }
        return uitChecked;
    }

    public final boolean registerSensor() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) this.activity.getSystemService(Context.SENSOR_SERVICE);
        }
        // Without an accelerometer, false is returned and the tap still focuses, just with no
        // motion-based cancel.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            Logger.i("FocusComponent", "sensor:TYPE_ACCELEROMETER not support");
            return false;
        }
        // A previous tap's focus is cancelled and its listener removed first, so at most one
        // registration of sensorListener is active.
        if (sensorRegistered) {
            presenter.getVideoRecord().cancelFocusAndMetering();
            unregisterSensor();
            sensorRegistered = false;
        }
        if (sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL)) {
            Logger.i("FocusComponent", "sensor add success");
            return true;
        } else {
            Logger.i("FocusComponent", "sensor add fail");
            return false;
        }
    }

    public final void showFocusAt(float x, float y) {
        ConstraintSet set = new ConstraintSet();
        // Margins centre the ring on the touch point. For example, y=500 with a view height of 80
        // gives a top margin of 460. The cast requires rootView to be a ConstraintLayout.
        set.connect(focusView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, (int) Math.floor(y) - focusView.getHeight() / 2);
        set.connect(focusView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, (int) Math.floor(x) - focusView.getWidth() / 2);

        int s = BasicConfig.getInstance().getAppContext().getResources().getDimensionPixelSize(R.dimen.forcus_component_size);
        set.constrainHeight(focusView.getId(), s);
        set.constrainWidth(focusView.getId(), s);
        set.applyTo((ConstraintLayout) recordModel.rootView);

        focusView.startFocusAnimation();
    }

    @Override
    public String getComponentName() {
        return "FocusComponent";
    }

    @Override
    public void setView(View contentView) {
        super.setView(contentView);
        // Added to rootView at a fixed size and hidden until a tap positions and animates it.
        focusView = new CameraFocusAnimatorView(activity);
        focusView.setId(R.id.record_focus);
        int s = BasicConfig.getInstance().getAppContext().getResources().getDimensionPixelSize(R.dimen.forcus_component_size);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(s, s);
        focusView.setLayoutParams(params);
        recordModel.rootView.addView(focusView);
        focusView.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Accelerometer updates stop while the screen is paused.
        unregisterSensor();
    }

    @Override
    public void onBeforeRecord() {
        super.onBeforeRecord();
    }
}
