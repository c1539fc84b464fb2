/*
 * Manages setup for CPU body segmentation and turns segment bytes into a GL texture. The
 * constructor takes model paths from SdkConfig, or falls back to two cache files in the app's
 * files directory. If the paths passed the check, init marks the wrapper ready and creates an
 * empty result image. getSegmentMask and prepareSegment call retryInit first, which rechecks
 * SdkConfig while the paths are invalid. updateSegmentTexture uploads a luminance texture into the
 * given sample, and deInit clears the ready flag so that init can run again.
 */
package com.zalsaza.facedetection;

import android.content.Context;
import android.opengl.GLES20;

import com.venus.Venus2;
import com.zalsaza.common.SdkConfig;
import com.zalsaza.toolbox.camera.core.CameraFrameParams;
import com.zalsaza.toolbox.gles.utils.BitmapTexture;
import com.zalsaza.toolbox.gles.utils.GlDebug;
import app.log.Logger;
import com.zalsaza.ymrmodel.YYMediaSample;
import util.FileValidator;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 图像分割的类
 * */
public class SegmentWrapper {

    public String[] modelPaths = null;
    public int segmentId = -1;
    public boolean detectWithGPU = false;
    public boolean validModelPath;
    public AtomicBoolean inited = new AtomicBoolean(false);


    public Venus2.VN2_Image segmentImage = null;
    public SegmentWrapper(Context context){
        modelPaths = SdkConfig.getInstance().getFilterNames();
        // getFilterNames is called a second time here, and the fallback applies when this second
        // call returns null.
        if(SdkConfig.getInstance().getFilterNames() == null){
            modelPaths = new String[2];
            String modelDir = context.getApplicationContext().getFilesDir().getPath();
            modelPaths[0] = modelDir + "/cache_seg.dat0";
            modelPaths[1] = modelDir + "/cache_seg.dat1";
        }
        validModelPath = checkModelPathValid(modelPaths);
    }

    /**
     * Returns false at the first unreadable path. An empty array passes.
     */
    public final boolean checkModelPathValid(String[] modelPaths) {
        boolean result = true;
        for(String path : modelPaths){
            if(!FileValidator.isValid(path)){
                result = false;
                Logger.d("VenusSegmentWrapper", "invalid segment model path: " + path);
                break;
            }
        }
        return result;
    }

    public void init(boolean detectWithGPU){
        if(inited.get()){
            return;
        }
        // The requested GPU flag is ignored. detectWithGPU is forced to false before the path
        // check, so it is false even after a failed init.
        this.detectWithGPU = false;// 目前segment强制为cpu
        if(!validModelPath){
            return;
        }
        // A fresh, empty result image is created on each successful init. It is returned by
        // getSegmentMask.
        segmentImage = new Venus2.VN2_Image();
        inited.set(true);
        Logger.info("VenusSegmentWrapper", "init segmentId="+segmentId+",detectWithGPU="+this.detectWithGPU);
    }

    public void deInit(){
        if(!inited.get()){
            return;
        }
        // Clearing inited lets a later init allocate a new segmentImage. The previous object is
        // not reset.
        segmentId = -1;
        inited.set(false);
        Logger.info("VenusSegmentWrapper", "deInit segmentId="+segmentId+",detectWithGPU="+detectWithGPU);
    }

    public Venus2.VN2_Image getSegmentMask(byte[] data, int width, int height, int orientation, CameraFrameParams cameraParams){
        retryInit();
        if(!inited.get()){
            return segmentImage;
        }

        Accelerometer.getDirection();
        cameraParams.getRotation();

        return segmentImage;
    }

    /**
     * 根据分割数据生成分割纹理，并写入sample.mSegmentFrameData.bodyTexture
     */
    public void updateSegmentTexture(YYMediaSample sample, byte[] data, int width, int height) {
        // Requires init. Otherwise the sample's texture fields are left as they were.
        if(!inited.get()) {
            return;
        }

        // Creating the texture needs a current GL context on the calling thread. The checks before
        // and after report GL errors under these labels.
        GlDebug.checkGlError("updateSegmentDataWithCacheCpu begin");
        // data is wrapped, not copied, and must hold at least width × height bytes for a
        // one-byte-per-pixel luminance upload. For example, 256 by 384 needs 98304 bytes.
        BitmapTexture segTexture = new BitmapTexture(ByteBuffer.wrap(data), width, height, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE);
        GlDebug.checkGlError("updateSegmentDataWithCacheCpu end");
        // A new texture is created on each call and only its id is stored, so any earlier texture
        // id in the sample is overwritten.
        sample.mSegmentFrameData.bodyTexture.textureID = segTexture.getTextureId();
        sample.mSegmentFrameData.bodyTexture.target = GLES20.GL_TEXTURE_2D;
        // Texture size comes from the width and height passed in.
        sample.mSegmentFrameData.bodyTexture.width = width;
        sample.mSegmentFrameData.bodyTexture.height = height;
    }

    public void prepareSegment(YYMediaSample sample, byte[] data, Venus2.VN2_Image img, int width, int height) {
        retryInit();
        if(!inited.get()) {
            return;
        }
    }

    public final void retryInit(){
        // This check ignores inited. It goes on only while the last path check failed, and it
        // replaces modelPaths only with a set that passes.
        if(validModelPath){
            return;
        }
        String[] paths =  SdkConfig.getInstance().getFilterNames();
        if(paths == null){
            return;
        }
        validModelPath= checkModelPathValid(paths);
        if(!validModelPath){
            return;
        }
        modelPaths =paths;
        this.init(detectWithGPU);
    }
}
