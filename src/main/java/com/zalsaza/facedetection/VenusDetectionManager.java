/*
 * Creates one wrapper per feature (face, gesture, hair, body segment) the first time that feature
 * is detected, and keeps the latest result of each for the getters. Each detect method first runs
 * its init method, which builds the wrapper from the application context. It then calls the
 * wrapper only when the inited flag is set, no init is in progress and the frame data is non-null.
 * These inited flags only record that a wrapper object was built; each wrapper checks its own
 * readiness. The hair and gesture flags are static and so shared by all managers, while the
 * wrapper fields they guard belong to each instance.
 */
package com.zalsaza.facedetection;

import android.content.Context;

import com.venus.Venus2;
import com.zalsaza.toolbox.camera.core.CameraFrameParams;
import com.zalsaza.toolbox.common.ApplicationContextUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class VenusDetectionManager {

    // 静态变量
    public static AtomicBoolean hairInited = new AtomicBoolean(false);
    public static AtomicBoolean hairIniting = new AtomicBoolean(false);
    public static AtomicBoolean gestureInited = new AtomicBoolean(false);
    public static AtomicBoolean gestureIniting = new AtomicBoolean(false);

    // 相应的算法
    public Context appContext = null;
    public SegmentWrapper segmentWrapper = null;
    public Venus2.VN2_Image segmentImage = null;
    public AtomicBoolean segmentInited = new AtomicBoolean(false);
    public AtomicBoolean segmentIniting = new AtomicBoolean(false);

    public HairSegmentWrapper hairWrapper = null;
    public Venus2.VN2_Image hairImage = null;

    public FaceDetectionWrapper faceWrapper = null;
    public Venus2.VN2_FaceFrameDataArr faceResult = null;
    public AtomicBoolean faceInited = new AtomicBoolean(false);
    public AtomicBoolean faceIniting = new AtomicBoolean(false);

    public GestureDetectionWrapper gestureWrapper = null;
    public Venus2.VN2_GestureFrameDataArr gestureResult = null;

    public VenusDetectionManager(Context context){
        // Wrappers are later built from this application context, not from the context passed in.
        appContext = ApplicationContextUtil.toApplicationContext(context);
    }

    /**
     * Only drops the reference. The face wrapper and its handle stay, and the next detectFace sets
     * the result again.
     */
    public void clearFaceResult()
    {
        faceResult = null;
    }
    /**
     * Does nothing unless gestureInited is set. Otherwise the wrapper is deinitialized and
     * dropped, so the next initGesture builds a new one.
     */
    public void releaseGesture() {
        if(gestureInited.get()){
            if(gestureWrapper!= null){
                gestureWrapper.deInit();
                gestureWrapper = null;
            }
            gestureResult = null;
            gestureInited.set(false);
        }
    }

    public void releaseHair() {
        if(hairInited.get()){
            if(hairWrapper!= null){
                hairWrapper.deInit();
                hairWrapper = null;
            }
            hairImage = null;
            hairInited.set(false);
        }
    }

    /**
     * After a release, segmentInited is false, so the next detectSegment builds a new
     * SegmentWrapper, which reads the config and checks the paths again.
     */
    public void releaseSegment() {
        if(segmentInited.get()){
            if(segmentWrapper != null){
                segmentWrapper.deInit();
                segmentWrapper = null;
            }
            segmentImage = null;
            segmentInited.set(false);
        }
    }

    /**
     * There is no face release here. Once faceInited is set, later modes are ignored, so the first
     * detectFace call fixes the detection mode for this manager.
     */
    public void initFace(int detectMode){
        if(!faceInited.get() && !faceIniting.get()){
            faceIniting.set(true);

            faceWrapper = new FaceDetectionWrapper(appContext);
            faceWrapper.initFaceDetection(false, detectMode);
            // Set even when the wrapper failed to get a handle. The wrapper's own flags decide
            // whether detection actually runs.
            faceInited.set(true);
            faceIniting.set(false);
        }
    }

    /***
     * 保存手势的Venus实例的handle，再使用之前需要判断下是否inited
     * 未初始化的时候不进行相关接口的调用
     *
     */
    public final void initGesture(){
        // Runs when the shared flag is clear or this instance has no wrapper, unless an init is
        // marked as in progress.
        if((!gestureInited.get() || gestureWrapper == null) && !gestureIniting.get()){
            gestureIniting.set(true);
            gestureWrapper = new GestureDetectionWrapper(appContext);
            gestureWrapper.init(false);
            gestureInited.set(true);
            gestureIniting.set(false);
        }
    }

    /***
     * 保存头发分割的Venus实例的handle，再使用之前需要判断下是否inited
     * 未初始化的时候不进行相关接口的调用
     *
     */
    public final void initHair(){
        if((!hairInited.get() || hairWrapper == null) && !hairIniting.get()){
            hairIniting.set(true);
            hairWrapper = new HairSegmentWrapper(appContext);
            hairWrapper.init(false);
            hairInited.set(true);
            hairIniting.set(false);
        }
    }

    /***
     * 在使用之前需要判断下是否inited
     * 未初始化的时候不进行相关接口的调用
     *
     */
    public final void initSegment(){
        // Segment uses per-instance flags and checks only them.
        if(!segmentInited.get() && !segmentIniting.get()){
            segmentIniting.set(true);
            segmentWrapper = new SegmentWrapper(appContext);
            segmentWrapper.init(false);
            segmentInited.set(true);
            segmentIniting.set(false);
        }
    }

    /**
     * 检测返回的结果数据结构请查看 @link{Venus2.java}
     * @return 图像的特征点数据结构
     */
    public Venus2.VN2_FaceFrameDataArr getFaceResult(){
        // Returns the object that the face wrapper overwrites on each frame. It is null before the
        // first detection and after clearFaceResult.
        return faceResult;
    }
    /**
     * 返回手势分类和手势跟踪的结果数据结构请查看 @link{Venus2.java}
     * @return 手势分类和跟踪的结果
     */
    public Venus2.VN2_GestureFrameDataArr getGestureResult(){
        return gestureResult;
    }
    /**
     * 返回头发分割的结果数据结构请查看 @link{Venus2.java}
     * @return 头发分割的mask数据
     */
    public Venus2.VN2_Image getHairImage(){ return hairImage; }
    /**
     * 返回图像分割的结果数据结构请查看 @link{Venus2.java}
     * @return 图像分割的mask数据
     */
    public Venus2.VN2_Image getSegmentImage(){ return segmentImage; }

    /***
     * 图像特征点检测
     * @param cameraData cpu 图像数据
     * @param width 图像宽
     * @param height 图像高
     * @param cameraParams 摄像头参数
     * @param mode 检测模式：0时由摄像头参数计算方向，否则使用oriFormat
     * @param pix_fmt cameraData的格式
     * @param oriFormat 与cameraData宽高和方向信息有关
     */
    public void detectFace(byte[] cameraData, int width, int height,
                                  CameraFrameParams cameraParams, int mode, int pix_fmt, int oriFormat){
        initFace(mode);
        // A null frame only skips detection, and faceResult keeps the previous frame's object.
        if(faceInited.get() && !faceIniting.get() && cameraData != null){
            // With mode 0, the wrapper computes the orientation from cameraParams and oriFormat
            // goes unused. For example, a front camera at 270 with direction 0 gives format 12.
            faceResult = faceWrapper.detectFaces(cameraData, width, height, pix_fmt, cameraParams, oriFormat);
        }
    }

    /***
     * 手势检测
     * @param cameraData 图像数据
     * @param width 宽度
     * @param height 高度
     * @param oriFormat 方向
     * @param cameraParams 摄像头参数
     */
    public void detectGesture(byte[] cameraData, int width, int height, int oriFormat, CameraFrameParams cameraParams){
        initGesture();
        if(gestureInited.get() && !gestureIniting.get() &&cameraData != null){
            gestureResult = gestureWrapper.detectGestures(cameraData, width, height, oriFormat, cameraParams);
        }

    }

    public void detectHair(byte[] cameraUyvyData, int width, int height, int oriFormat, CameraFrameParams cameraParams){
        initHair();
        if(hairInited.get() && !hairIniting.get() && cameraUyvyData != null){
            // hairImage takes whatever the hair wrapper returns, including null when it never
            // became ready.
            hairImage = hairWrapper.getHairMask(cameraUyvyData, width, height, oriFormat, cameraParams);
        }
    }
    public void detectSegment(byte[] cameraUyvyData, int width, int height, int oriFormat, CameraFrameParams cameraParams){
        initSegment();
        if(segmentInited.get() && !segmentIniting.get() && cameraUyvyData != null){
            // Before the segment wrapper is ready, this stores its current segmentImage, which is
            // null until an init has succeeded.
            segmentImage = segmentWrapper.getSegmentMask(cameraUyvyData, width, height, oriFormat, cameraParams);
        }
    }
}
