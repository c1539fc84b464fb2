/*
 * Tracks setup for hair segmentation. The constructor takes the model path from SdkConfig, or one
 * default file in the app's files directory, and validates only the first entry. init sets the
 * ready flag only when that check passed and segmentId is not -1. getHairMask returns the hairMask
 * field whether or not setup succeeded. validModelPath is assigned only in the constructor, so a
 * failed check lasts for the life of this object.
 */
package com.zalsaza.facedetection;

import android.content.Context;

import com.venus.Venus2;
import com.zalsaza.common.SdkConfig;
import com.zalsaza.toolbox.camera.core.CameraFrameParams;
import app.log.Logger;
import util.FileValidator;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 头发分割的包装类
 * */
public class HairSegmentWrapper {

    public String[] modelPaths = null;
    public int segmentId = -1;
    public boolean detectWithGPU = false;
    public AtomicBoolean inited = new AtomicBoolean(false);
    public boolean validModelPath = false;

    public Venus2.VN2_Image hairMask = null;

    public HairSegmentWrapper(Context context){
        modelPaths = SdkConfig.getInstance().getEncoderNames();
        if(modelPaths == null){
            Logger.w("VenusHairSegmentWrapper", "Paths of venus hair segment model is null.");
            modelPaths = new String[1];
            String modelDir = context.getApplicationContext().getFilesDir().getPath();
            modelPaths[0] = modelDir + "/run39hair_seg_2019_08_02_17_29_22_BaseHW_384_256.vnmodel";
            Logger.w("VenusHairSegmentWrapper", "Use default Path: " + modelPaths[0]);
        }

        // Only index 0 is checked, so any further entries from SdkConfig are not validated.
        if(!FileValidator.isValid(modelPaths[0])){
            validModelPath = false;

            Logger.e("VenusHairSegmentWrapper", "Hair segment model can not read:" + modelPaths[0]);
        }
        else{
            validModelPath = true;
        }
    }

    public void init(boolean detectWithGPU){
        // Returns at once when already inited or when the constructor's path check failed.
        if(inited.get() || !validModelPath){
            return;
        }
        if(detectWithGPU) {
            Logger.w("VenusHairSegmentWrapper", "The GPU hair segment is currently not supported.");
        }
        if(segmentId == -1) {
            Logger.e("VenusHairSegmentWrapper", "Hair segment initialize failed!");
            return;
        }
        // detectWithGPU is stored only on success, so the GPU warning in deInit reflects the last
        // successful init.
        this.detectWithGPU = detectWithGPU;
        inited.set(true);
        Logger.info("VenusHairSegmentWrapper", "init hair segmentId="+segmentId+",detectWithGPU="+detectWithGPU);
    }

    public void deInit(){
        if(!inited.get()){
            return;
        }
        if(detectWithGPU){

            Logger.w("VenusHairSegmentWrapper", "The GPU hair segment is currently not supported.");
        }
        segmentId = -1;
        Logger.info("VenusHairSegmentWrapper", "deInit hair segmentId="+segmentId+",detectWithGPU="+detectWithGPU);
    }

    /**
     * The frame parameters are not read. Both branches return the current hairMask field as it is.
     */
    public Venus2.VN2_Image getHairMask(byte[] cameraData, int width, int height, int orientation, CameraFrameParams cameraParams){
        if(!inited.get()){
            return hairMask;
        }
        return hairMask;
    }
}
