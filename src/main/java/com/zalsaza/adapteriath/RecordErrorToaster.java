/*
 * Shows a long toast with the error text on the camera's activity for recorder errors whose id is
 * 3; every other error id is ignored.
 */
package com.zalsaza.adapteriath;

import android.widget.Toast;

import com.zalsaza.api.videorecord.VideoRecordErrorListener;

class RecordErrorToaster implements VideoRecordErrorListener {
    public CustomVideoCamera camera;

    @Override
    public void onVideoRecordError(int errorId, String errorInfo) {
        if (errorId == 3) {
            Toast.makeText(CustomVideoCamera.getActivity(camera), errorInfo, Toast.LENGTH_LONG).show();
        }
    }
}
