/*
 * Turns camera facing, sensor orientation and the current device direction from Accelerometer into
 * the two values the face detector uses: an orientation format code for the input image and a
 * rotation angle for the results. Each method reads the device direction at call time, so two
 * calls made during a device turn can see different directions. Only sensor orientations 270 and
 * 90 are handled, and any other value leaves the defaults of 2 and 0.
 */
package com.zalsaza.facedetection;

import android.util.Log;

public class ImageOrientationUtil {
    /**
     * 根据前后置摄像头状态和摄像头朝向返回正确的图像方向格式
     * @param isFrontCamera 是否前置摄像头
     * @param cameraOrientation 摄像头朝向，前置一般为270度，后置90度
     * @return mode_fmt为0时返回的格式
     */
    public static int getOriFormat(boolean isFrontCamera, int cameraOrientation){
        // Default 2 is returned for sensor angles other than 90 or 270, and for front-camera
        // directions outside 0 to 3.
        int oriFormat = 2;
        int device_dir =  Accelerometer.getDirection();
        Log.d("VN2ImageOriUtil", "getOriFmt frontCamera ="+isFrontCamera+",cameraOrientation = "+cameraOrientation + ",originalDir="+device_dir);
        // Example: a front camera at orientation 270 with direction 1 gives 10, and the same
        // camera at orientation 90 with direction 1 gives 9.
        if(isFrontCamera){
            if(cameraOrientation == 270){
                if(device_dir == 0)
                    oriFormat =  12;
                else if(device_dir == 1)
                    oriFormat = 10;
                else if(device_dir == 2)
                    oriFormat = 8;
                else if(device_dir == 3)
                    oriFormat = 9;
            }
            if(cameraOrientation == 90){
                if(device_dir == 0)
                    oriFormat = 8;
                else if(device_dir == 1)
                    oriFormat = 9;
                else if(device_dir == 2)
                    oriFormat = 12;
                else if(device_dir == 3)
                    oriFormat = 10;
            }
        }else {
            // For the back camera at 270 the last branch is a plain else, so any direction other
            // than 0, 1 or 2 yields 2. At 90, an unknown direction keeps the default.
            if(cameraOrientation == 270){
                if(device_dir == 0)
                    oriFormat =  4;
                else if(device_dir == 1)
                    oriFormat = 1;
                else if(device_dir == 2)
                    oriFormat = 0;
                else
                    oriFormat = 2;
            }
            if(cameraOrientation == 90){
                if(device_dir == 0)
                    oriFormat = 0;
                else if(device_dir == 1)
                    oriFormat = 2;
                else if(device_dir == 2)
                    oriFormat = 4;
                else  if(device_dir == 3)
                    oriFormat = 1;
            }
        }
        return oriFormat;
    }

    /**
     * 根据前后置摄像头状态和摄像头朝向返回旋转角，返回值需要作为参数给图像特征点处理接口使用
     * @param isFrontCamera 是否前置摄像头
     * @param cameraOrientation 摄像头朝向，前置一般为270度，后置90度
     * @return 旋转角
     */
    public static int getRotateAngle(boolean isFrontCamera, int cameraOrientation){
        // Defaults to 0 for unhandled orientations or directions.
        int rotateAngle = 0;
        int device_dir =  Accelerometer.getDirection();
        Log.d("VN2ImageOriUtil", "getRotate frontCamera ="+isFrontCamera+",cameraOrientation = "+cameraOrientation + ",originalDir="+device_dir);
        // Example: a front camera at 270 with direction 2 gives 270, and a back camera at 90 with
        // direction 2 also gives 270.
        if(isFrontCamera){
            if(cameraOrientation == 270){
                if(device_dir == 0)
                    rotateAngle =  90;
                else if(device_dir == 1)
                    rotateAngle = 0;
                else if(device_dir == 2)
                    rotateAngle = 270;
                else if(device_dir == 3)
                    rotateAngle = 180;
            }
            if(cameraOrientation == 90){
                if(device_dir == 0)
                    rotateAngle = 270;
                else if(device_dir == 1)
                    rotateAngle = 180;
                else if(device_dir == 2)
                    rotateAngle = 90;
                else if(device_dir == 3)
                    rotateAngle = 0;
            }
        }else {
            // Here too the 270 case ends in a plain else, so any direction beyond 0 to 2 gives 0.
            if(cameraOrientation == 270){
                if(device_dir == 0)
                    rotateAngle =  270;
                else if(device_dir == 1)
                    rotateAngle = 180;
                else if(device_dir == 2)
                    rotateAngle = 90;
                else
                    rotateAngle = 0;
            }
            if(cameraOrientation == 90){
                if(device_dir == 0)
                    rotateAngle = 90;
                else if(device_dir == 1)
                    rotateAngle = 0;
                else if(device_dir == 2)
                    rotateAngle = 270;
                else  if(device_dir == 3)
                    rotateAngle = 180;
            }
        }
        return rotateAngle;
    }
}
