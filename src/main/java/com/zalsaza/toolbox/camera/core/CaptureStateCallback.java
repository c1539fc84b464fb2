/*
 * State machine for a camera2 still capture, driven by both partial and completed capture results.
 * State 1 waits for autofocus to lock. Then it either moves to 2 and calls onFocusLocked when
 * exposure has not converged, or moves to 5 and calls onExposureLocked. State 3 waits for
 * auto-exposure to enter precapture, then moves to 4. State 4 waits for it to leave precapture,
 * then moves to 5 and calls onExposureLocked. Callers move the machine into 1 or 3 through
 * setState.
 */
package com.zalsaza.toolbox.camera.core;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

@TargetApi(21)
abstract public class CaptureStateCallback extends CameraCaptureSession.CaptureCallback {
    /**
     * Holds 1, 3 and 4 as active waiting states. Any other value, including 2 and 5, makes
     * processCaptureResult do nothing.
     */
    public int state;

    /**
     * Example: with state 1, AF FOCUSED_LOCKED and AE SEARCHING, it sets state 2 and calls
     * onFocusLocked. A following result then does nothing until the state changes again, so each
     * callback fires once per transition.
     */
    public final void processCaptureResult(CaptureResult result) {
        Integer aeState;
        Integer afState;
        switch (state) {
            case 1:
                afState = result.get(CaptureResult.CONTROL_AF_STATE);
                if (afState != null && (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                        || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED)) {
                    aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    if (aeState != null && aeState != CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                        setState(2);
                        onFocusLocked();
                        return;
                    }

                    setState(5);
                    onExposureLocked();
                    return;
                }

                return;
            case 3:
                aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                // A null AE state counts as ready, so devices that do not report AE state still
                // advance.
                if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE
                        || aeState == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED
                        || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                    setState(4);
                    return;
                }

                return;
            case 4:
                aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                // Reaching 5 here ends the wait on precapture. The fall-through into default has
                // no further effect.
                if (aeState == null || aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                    setState(5);
                    onExposureLocked();
                }
            default:
        }

    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        // Completed and partial results share one path, so a transition can fire on whichever
        // result shows the needed AF or AE state first.
        this.processCaptureResult(result);
    }

    @Override
    public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
        this.processCaptureResult(partialResult);
    }

    abstract public void onFocusLocked();

    abstract public void onExposureLocked();
}
