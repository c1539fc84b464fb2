/*
 * Holds the state that the camera helper tasks share: the host activity, the video recorder, the
 * container view and the preview surface. The static accessors take the camera as an argument, and
 * AddSurfaceTask, RemoveSurfaceTask and RecordErrorToaster read and write these fields through
 * them. Each setter returns the value it stored.
 */
package com.zalsaza.adapteriath;

import android.app.Activity;
import android.view.ViewGroup;

import com.zalsaza.api.videorecord.NewVideoRecord;
import com.zalsaza.api.videorecord.VideoSurfaceView;

import tv.athena.live.vsprotocol.IATHCustomVideoCamera;

public class CustomVideoCamera implements IATHCustomVideoCamera {
    public Activity activity;
    public NewVideoRecord videoRecord;
    /**
     * RemoveSurfaceTask sets this to null after detaching the surface, and AddSurfaceTask and
     * RemoveSurfaceTask both use it without a null check.
     */
    public ViewGroup container;
    public VideoSurfaceView surfaceView;

    public static Activity getActivity(CustomVideoCamera camera) {
        return camera.activity;
    }

    public static VideoSurfaceView getSurfaceView(CustomVideoCamera camera) {
        return camera.surfaceView;
    }

    public static VideoSurfaceView setSurfaceView(CustomVideoCamera camera, VideoSurfaceView view) {
        camera.surfaceView = view;
        return view;
    }

    public static ViewGroup getContainer(CustomVideoCamera camera) {
        return camera.container;
    }

    public static ViewGroup setContainer(CustomVideoCamera customVideoCamera, ViewGroup containerView) {
        customVideoCamera.container = containerView;
        return containerView;
    }

    public static NewVideoRecord getVideoRecord(CustomVideoCamera camera) {
        return camera.videoRecord;
    }
}
