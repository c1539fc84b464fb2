/*
 * Converts face detection frames into ATHFaceDetectionResult values and delivers them to observers
 * on the handler's thread. onFacePointInfo refills the single shared result with populateResult,
 * copies the observer list and the result into a reused ObserverNotifyTask, and posts that task.
 * The copy lets the next frame refill the shared result while the task reads its own face list and
 * type.
 */
package com.zalsaza.adapteriath;

import android.os.Handler;

import androidx.lifecycle.Observer;

import com.orangefilter.OrangeFilter;

import java.util.ArrayList;
import java.util.List;

import facedata.FaceFrameResult;
import tv.athena.live.vsprotocol.ATHFaceDetectionResult;

import com.zalsaza.facedetection.FacePointInfoListener;
import app.log.Logger;

public class FaceDetectionResultWrapper implements FacePointInfoListener {
    public List<Observer<ATHFaceDetectionResult>> observers;
    /**
     * Push events to the handler's thread
     */
    public Handler handler;
    /**
     * Must be non-null before frames arrive; every frame overwrites it.
     */
    public ATHFaceDetectionResult result;
    /**
     * Created on the first frame that has observers and reused after that, so each copyFrom
     * replaces the previous snapshot.
     */
    public ObserverNotifyTask notifier;

    @Override
    public void onFacePointInfo(FaceFrameResult ofFrameResult) {
        Logger.info("ATHFaceDetectionResultObserversWrapper", "onFacePointInfo face count:" + ofFrameResult.faceCount);
        // With no observers the frame is only logged; nothing is populated or posted.
        if (!observers.isEmpty()) {
            // Populate result
            populateResult(ofFrameResult, result);
            if (notifier == null) {
                notifier = new ObserverNotifyTask();
            }
            // Hand to the handler's thread
            notifier.copyFrom(observers, result);
            handler.post(notifier);
        } else {
            Logger.warn("ATHFaceDetectionResultObserversWrapper", "onFacePointInfo, no observers.");
        }
    }

    /**
     * The face type follows faceCount: 0 or less gives NONE, 1 gives SINGLE, 2 or more gives
     * MULTI. For faceCount 3 the result gets MULTI and three FaceData entries built from
     * facePoints[0..2].
     */
    public final void populateResult(FaceFrameResult src, ATHFaceDetectionResult result) {
        // Set face type
        ATHFaceDetectionResult.FaceType type = ATHFaceDetectionResult.FaceType.NONE;
        if (src.faceCount == 1) {
            type =  ATHFaceDetectionResult.FaceType.SINGLE;
        } else if (src.faceCount >= 2) {
            type = ATHFaceDetectionResult.FaceType.MULTI;
        }
        result.setFaceType(type);
        // Set frame
        if (src.frameData != null) {
            result.setVideoFrameByteArray(src.frameData.imageData);
        }
        // Reuse the facedata list to avoid reallocation
        ArrayList<ATHFaceDetectionResult.FaceData> oldFaceDatas = result.getFaceDatas();
        // Without a face list there is nowhere to store faces, so only the type and frame are set.
        if (oldFaceDatas == null) {
            return;
        }
        oldFaceDatas.clear();
        if (src.faceCount <= 0) {
            return;
        }
        // Populate face datas
        for (int i = 0; i < src.faceCount; ++i) {
            // This assumes that both arrays hold at least faceCount entries; frameData may be absent.
            OrangeFilter.OF_FaceFrameData oldFaceData = src.frameData == null ? null : src.frameData.faceFrameDataArr[i];
            // Set face detection info
            ATHFaceDetectionResult.FaceDetection faceDet = ATHFaceDetectionResult.FaceDetection.NONE;
            // OPEN_MOUTH is set only when per-face data exists and reports an open mouth.
            if (oldFaceData != null && oldFaceData.isMouthOpen) {
                faceDet = ATHFaceDetectionResult.FaceDetection.OPEN_MOUTH;
            }
            // Set the face points
            float[] fPoints = src.facePoints[i];
            ATHFaceDetectionResult.FaceData newFaceData = new ATHFaceDetectionResult.FaceData(faceDet, fPoints);
            oldFaceDatas.add(newFaceData);
        }
    }

    public static class ObserverNotifyTask implements Runnable {
        public List<Observer<ATHFaceDetectionResult>> observers = null;
        public ATHFaceDetectionResult result = null;

        public ObserverNotifyTask() {
        }

        /**
         * Synchronized with run, so a snapshot is never replaced while this task is notifying
         * observers.
         */
        public synchronized void copyFrom(List<Observer<ATHFaceDetectionResult>> observers, ATHFaceDetectionResult src) {
            this.observers = new ArrayList<Observer<ATHFaceDetectionResult>>(observers);
            this.result = new ATHFaceDetectionResult();
            this.result.setFaceType(src.getFaceType());
            if (src.getFaceDatas() != null) {
                this.result.setFaceDatas(new ArrayList<ATHFaceDetectionResult.FaceData>(src.getFaceDatas()));
            }
            this.result.setVideoFrameByteArray(src.getVideoFrameByteArray());
        }

        @Override
        public synchronized void run() {
            if (observers == null || result == null) {
                return;
            }
            for (Observer<ATHFaceDetectionResult> o : observers) {
                o.onChanged(result);
            }
        }
    }
}
