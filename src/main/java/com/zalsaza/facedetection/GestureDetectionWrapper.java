/*
 * Holds the setup state for gesture detection. The constructor takes model paths from SdkConfig
 * or, when none are given, three files in the app's files directory, and checks each one. init
 * marks the wrapper ready only when gestureHandle is not -1. detectGestures retries setup on each
 * call and returns the shared gestureData object with its count reset, and deInit only clears the
 * ready flag.
 */
package com.zalsaza.facedetection;

import android.content.Context;

import com.venus.Venus2;
import com.zalsaza.common.SdkConfig;
import com.zalsaza.toolbox.camera.core.CameraFrameParams;
import app.log.Logger;
import util.FileValidator;

import java.util.concurrent.atomic.AtomicBoolean;

public class GestureDetectionWrapper {
    public static final String TAG = "j";
    public int gestureHandle = -1;
    public String[] modelPaths = null;
    public AtomicBoolean inited = new AtomicBoolean(false);
    public Venus2.VN2_GestureFrameDataArr gestureData = null;
    public boolean validModelPath = true;
    public boolean detectWithGPU = false;
    public GestureDetectionWrapper(Context context){
        modelPaths = SdkConfig.getInstance().getDecoderNames();
        if(modelPaths == null){
            Logger.info(TAG, "Use default gesture model path.");
            // The fallback names sit under the application's files directory, so the files must
            // already be there. If any one is missing, validModelPath is false.
            modelPaths = new String[3];
            String modelDir = context.getApplicationContext().getFilesDir().getPath();
            modelPaths[0] = modelDir + "/gesture_detection_20200210.vnmodel";
            modelPaths[1] = modelDir + "/gesture_tracking_20200210.vnmodel";
            modelPaths[2] = modelDir + "/gesture_classification_20200221.vnmodel";
        }
        validModelPath = checkModelPathValid(modelPaths);
    }

    /**
     * Stops at the first path that FileValidator rejects. An empty array counts as valid.
     */
    public final boolean checkModelPathValid(String[] modelPaths) {
        boolean ret = true;
        for(String path : modelPaths){
            if(!FileValidator.isValid(path)){
                ret = false;
                Logger.d(TAG, "invalid gesture detection model path: " + path);
                break;
            }
        }
        return ret;
    }

    public void init(boolean withGPU){
        if(inited.get()){
            return;
        }
        // The GPU choice is stored even when the paths are invalid, so retryInit can reuse it.
        detectWithGPU = withGPU;
        if(!validModelPath){
            return;
        }
        Logger.info(TAG, "Gesture init:" + withGPU );
        if (withGPU) {
            Logger.w(TAG, "The GPU gesture detection is currently not supported.");
        } else {
            // On the CPU path, the result array is created only when a handle exists.
            if(gestureHandle != -1){
                // 初始化结果数据结构
                gestureData = new Venus2.VN2_GestureFrameDataArr();
            }

        }
        if(gestureHandle == -1) {
            Logger.e(TAG, "gesture detection initialize failed!");
            return;
        }
        inited.set(true);
        Logger.info(TAG, "init gesture detection="+gestureHandle+",detectWithGPU="+detectWithGPU );
    }

    public void deInit(){
        if(!inited.get()){
            return;
        }
        Logger.info(TAG, "Gesture deInit" );
        inited.set(false);
        Logger.info(TAG, "destroy");
    }

    /**
     * Acts only while nothing is inited and the last path check failed. The new paths replace the
     * old ones only after they pass validation.
     */
    public final void retryInit(){
        if(inited.get() || validModelPath){
            return;
        }
        String[] paths = SdkConfig.getInstance().getDecoderNames();
        if(paths == null){
            return;
        }
        validModelPath= checkModelPathValid(paths);
        if(!validModelPath){
            return;
        }
        modelPaths = paths;
        this.init(detectWithGPU);
    }

    public Venus2.VN2_GestureFrameDataArr detectGestures(byte[] cameraOriData, int width, int height, int oriFormat, CameraFrameParams cameraParams){
        retryInit();
        // Before a successful init, this returns gestureData unchanged, which is null if it was
        // never created.
        if(!inited.get()){
            return gestureData;
        }
        // The count on the shared object is reset to 0 before the object is returned for this
        // frame.
        gestureData.count = 0;
        Accelerometer.getDirection();
        cameraParams.getRotation();
        return gestureData;
    }
}
