/*
 * Wraps a Venus2 CPU face detector. The constructor reads model paths from SdkConfig and checks
 * each file. initFaceDetection creates a face handle and a reusable result array. detectFaces runs
 * one camera frame through that handle. The atomic flags faceInited and faceIniting let only one
 * caller at a time go on to create the handle, and retryInit rechecks the paths on each frame
 * while they are invalid. detectFaces hands back the shared faceData field, which is overwritten
 * in place on each frame, so callers must copy anything they keep past the next call.
 */
package com.zalsaza.facedetection;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.venus.Venus2;
import com.zalsaza.common.SdkConfig;
import com.zalsaza.toolbox.camera.core.CameraFrameParams;
import app.log.Logger;
import util.FileValidator;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 *
 * 人脸检测的包装类
 * 数据结构参考{@link Venus2.VN2_FaceFrameDataArr}
 */
public class FaceDetectionWrapper {

    /**
     * Model paths come from the SDK config. A null value sets validModelPath to false, so init
     * waits for retryInit to find valid paths.
     */
    public String[] modelPaths = null;
    /**
     * Handle from Venus2.createFace. Any value at or below zero counts as a failed init, and -1
     * means no handle has been created.
     */
    public int faceHandle = -1;
    public boolean detectWithGPU = false;
    /**
     * faceInited is set only once a positive handle exists, and faceIniting marks an init in
     * progress. detectFaces reads both without a lock.
     */
    public AtomicBoolean faceInited = new AtomicBoolean(false);
    public AtomicBoolean faceIniting = new AtomicBoolean(false);
    public boolean validModelPath = true;
    /**
     * Stays -1 until initFaceDetection stores the caller's mode. retryInit reuses this stored mode
     * and the stored GPU choice.
     */
    public int detectMode = -1;

    public Venus2.VN2_FaceFrameDataArr faceData = null;

    public FaceDetectionWrapper(Context context){
        modelPaths = SdkConfig.getInstance().getSupportedFormats();
        if(modelPaths == null){
            Logger.w("FaceDetectionWrapper", "Paths of venus face detection model is null.");
            validModelPath = false;
        }
        else{
            validModelPath = checkModelPathValid(modelPaths);
        }
    }

    /**
     * Returns false at the first path that FileValidator rejects, so later paths are neither
     * checked nor logged. An empty array counts as valid, and a null array would throw in the
     * loop, which is why the callers test for null first.
     */
    public final boolean checkModelPathValid(String[] paths) {
        boolean valid  = true;
        for(String path : paths)
        {
            Logger.i("FaceDetectionWrapper", "checkModelPathValid path = " +path);
            if(!FileValidator.isValid(path)){
                valid = false;
                Logger.d("FaceDetectionWrapper", "invalid face detection model path: " + path);
                break;
            }
        }
        return valid;
    }

    /**
     * 初始化人脸检测实例
     * @param detectWithGPU if true Detect with GPU
     * @param detectMode 检测模式
     */
    public void initFaceDetection(boolean detectWithGPU, int detectMode) {
        Logger.info("FaceDetectionWrapper", "init face detection start with mode: " + detectMode +","+faceInited.get()+","+faceIniting.get()  + "thread = "+Thread.currentThread());

        boolean isInited = faceInited.get();
        if(isInited){//already init,no need to init again.
            return;
        }

        // getAndSet claims the in-progress flag atomically. Only the thread that sees false goes
        // on, and any concurrent caller returns at once without waiting for the handle.
        isInited = faceIniting.getAndSet(true);
        if(isInited){
            return;
        }
        // Another thread may have finished between the first check and the claim, so the claim is
        // released here before returning.
        if(faceInited.get()){
            faceIniting.set(false);
            return;
        }

        // Mode and GPU choice are stored even if init then fails, so retryInit can repeat the same
        // request.
        this.detectWithGPU = detectWithGPU;
        this.detectMode = detectMode;
        // Every early exit after the claim must clear faceIniting. Otherwise every later call
        // would stop at the claim for good.
        if(!validModelPath){
            Logger.info("FaceDetectionWrapper", "init face detection mValidModelPath: " + validModelPath);
            faceIniting.set(false);
            return;
        }
        // A GPU request creates no handle, so faceHandle stays -1 and the check below treats it as
        // a failed init.
        if(detectWithGPU) {
            Logger.w("FaceDetectionWrapper", "The GPU face detection is currently not supported.");
        }
        else{
            faceHandle = Venus2.createFace(modelPaths);
            if(faceHandle > 0){
                Venus2.allowFaceAction(faceHandle,true);
                faceData = new Venus2.VN2_FaceFrameDataArr();
            }
        }
        if(faceHandle <= 0) {
            Logger.e("FaceDetectionWrapper", "face detection initialize failed!");
            faceIniting.set(false);
            return;
        }
        // faceInited is set before faceIniting is cleared, so a caller never sees both flags false
        // after a successful init and starts another one.
        faceInited.set(true);
        faceIniting.set(false);
        Logger.info("FaceDetectionWrapper", "init face detection with mode: " + detectMode);
        Logger.info("FaceDetectionWrapper", "init face detection="+faceHandle+",detectWithGPU="+detectWithGPU);
    }

    public final void retryInit(){
        // Runs only when nothing is inited or initing and the stored paths failed the check. It
        // re-reads SdkConfig, so model files that appear later can still enable detection.
        if(faceInited.get() || faceIniting.get() || validModelPath){
            return;
        }

        String[] paths = SdkConfig.getInstance().getSupportedFormats();
        if(paths == null){
            return;
        }
        validModelPath= checkModelPathValid(paths);
        if(!validModelPath){
            return;
        }
        modelPaths = paths;
        initFaceDetection(detectWithGPU, detectMode);
    }

    /**
     * 人脸检测
     * @param cameraOriData cameraData
     * @param width 图像宽
     * @param height 图像高
     * @param cameraPixFmt 摄像头指定格式
     * @param cameraParams 摄像头参数
     * @param oriFormat 与cameraData宽高和方向信息有关
     */
    public Venus2.VN2_FaceFrameDataArr detectFaces(byte[] cameraOriData, int width, int height, int cameraPixFmt, CameraFrameParams cameraParams, int oriFormat){
        // Called on every frame so that a model which arrives late is still picked up.
        retryInit();
        if (faceInited.get() && !faceIniting.get()) {
            long detectTime = SystemClock.elapsedRealtime();
            Venus2.VN2_Image img = new Venus2.VN2_Image();
            // Mode 0 derives the orientation from camera facing and device direction. Any other
            // mode passes the caller's oriFormat through unchanged.
            if(detectMode == 0) {
                img.mode_fmt = 0;
                img.ori_fmt = ImageOrientationUtil.getOriFormat(cameraParams.isFrontCamera,cameraParams.cameraOrientation);
            }
            else{
                img.mode_fmt = 1;
                img.ori_fmt = oriFormat;
            }
            img.width = width;
            img.height = height;
            img.data = cameraOriData;
            img.pix_fmt = cameraPixFmt;
            Venus2.setFacePoints(faceHandle, 278);
            // Zeroing the count first stops the previous frame's count from carrying over if the
            // native call leaves it unchanged.
            faceData.facesNum = 0;
            Venus2.applyFaceCpu(faceHandle, img, faceData);
            Venus2.VN2_FaceFrameDataArr venus2FaceFrameDataArr = faceData;
            Log.d("FaceDetectionWrapper", "updateFaceDetectionDataCpu applyFaceCpu time = " + (SystemClock.elapsedRealtime() - detectTime));
            // The angle stays 0 outside mode 0. For example, a front camera at 270 with device
            // direction 0 gives 90.
            int rotateAngle = 0;
            if(detectMode == 0){
                rotateAngle = ImageOrientationUtil.getRotateAngle(cameraParams.isFrontCamera,cameraParams.cameraOrientation);
            }
            Venus2.processFaceResultRotate(faceHandle,venus2FaceFrameDataArr,rotateAngle);
            Log.d("FaceDetectionWrapper", "doAllDetection mVenusID 278 = " + faceHandle +", mDetectMode = "+detectMode+", applyFaceCpu time = " + (SystemClock.elapsedRealtime() - detectTime) + ",count = " + faceData.facesNum);
        }
        // When detection is not ready, this returns whatever faceData holds, which is null if no
        // init has succeeded.
        return faceData;
    }
}
