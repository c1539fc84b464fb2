/*
 * Drives one Android camera through the camera2 API for preview and per-frame YUV delivery, with
 * flash, zoom, focus and white balance controls. A call to open picks a camera by facing, chooses
 * preview and picture sizes, builds the YUV ImageReader and FPS range, then asks for the device
 * asynchronously. Once deviceStateCallback reports the device opened and setPreviewTexture has
 * supplied a surface, startCaptureSession builds a session. sessionStateCallback then applies FPS,
 * focus and flash settings and starts the repeating preview request. Device, session, builder and
 * reader are shared between caller threads and callbacks, guarded by the inherited lock, and
 * release tears them down in reverse order.
 */
package com.zalsaza.toolbox.camera.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import com.zalsaza.api.config.TakePictureConfig;
import com.zalsaza.api.config.TakePictureParam;
import com.zalsaza.api.videorecord.CameraDataUtils;
import com.zalsaza.facedetection.FaceDetectionHelper;
import com.zalsaza.toolbox.camera.utils.Camera2Utils;
import app.log.Logger;
import com.zalsaza.toolbox.statistics.StatisticsRecorder;
import com.zalsaza.toolbox.statistics.TimeTracer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Camera2 implementation of CameraDevice2; most state is public and mutated under the inherited
 * lock by both callers and camera callbacks.
 */
@TargetApi(21)
public class Camera2Impl extends CameraDevice2
{
    /**
     * Camera id string from the CameraManager list, set by chooseCamera and passed to openCamera.
     */
    public String cameraId;
    /**
     * Passed to Camera2Utils.isHardwareLevelSupported when filtering candidate cameras.
     */
    public int cameraIndex;
    public CameraManager cameraManager = null;
    /**
     * Non-null only between onOpened and a close, disconnect or error; isOpened reports exactly
     * this.
     */
    public CameraDevice cameraDevice = null;
    public CameraCaptureSession captureSession = null;
    /**
     * Recreated from the preview template for each new session, so settings written to an older
     * builder do not carry over.
     */
    public CaptureRequest.Builder requestBuilder = null;
    public CameraCharacteristics cameraCharacteristics = null;
    public Surface previewSurface = null;
    /**
     * Held weakly so this object does not keep the texture alive; startCaptureSession does nothing
     * once it has been collected.
     */
    public WeakReference<SurfaceTexture> surfaceTextureRef = new WeakReference<>(null);
    /**
     * Sized to the selected preview size in YUV_420_888 and added as a second target next to the
     * preview surface.
     */
    public ImageReader imageReader = null; // for capturing yuv images

    /**
     * Reused output buffer: passed into Camera2Utils.imageToBytes and replaced with whatever array
     * it returns.
     */
    public byte[] frameData = null;
    public final ImageReader.OnImageAvailableListener imageAvailableListener = new ImageReader.OnImageAvailableListener()
    {
        @Override
        public void onImageAvailable(ImageReader imageReader)
        {
            // Returns null when no new image is queued, in which case there is nothing to convert.
            Image image = imageReader.acquireNextImage();
            if (image == null) {
                return;
            }

            // Defaults to the YUV layout and switches to NV21 only when the face detection helper
            // asks for it; the chosen format travels with the bytes to the listener.
            CameraDataUtils.CameraDataFormat format = CameraDataUtils.CameraDataFormat.CameraDataYUV_888_Skip1;

            if (FaceDetectionHelper.getInstance(faceDetectManager).useNv21Format() == true) {
                format = CameraDataUtils.CameraDataFormat.CameraDataNV21;
            }

            frameData = Camera2Utils.imageToBytes(image, frameData, format);

            CameraDataListener listener = dataListener.get();
            if (listener != null) {
                listener.onCameraData(frameData, format);
            }

            // Closing hands the buffer back to the reader, which holds at most three images;
            // without it acquireNextImage would stop delivering frames.
            image.close();
        }
    };

    public ArrayList<CameraDataUtils.CameraSize> previewSizes = new ArrayList<>();
    public ArrayList<CameraDataUtils.CameraSize> pictureSizes = new ArrayList<>();
    public CameraDataUtils.CameraSize selectedPreviewSize = null;

    /**
     * Set by chooseFpsRange and applied to the request builder in onConfigured when not null.
     */
    public Range<Integer> fpsRange = null;

    public final CameraCaptureSession.StateCallback sessionStateCallback = new CameraCaptureSession.StateCallback()
    {
        @Override
        public void onClosed(CameraCaptureSession session)
        {
            Logger.info("Camera2ObjectImpl", "Camera2.CameraCaptureSession closed");
            synchronized (lock) {
                // Only clears the field when the closing session is the current one, so a late
                // close of an old session cannot wipe a newer session.
                if (captureSession != null && captureSession.equals(session)) {
                    captureSession = null;
                }
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session)
        {
            Logger.error("Camera2ObjectImpl", "Failed to configure capture session.");
        }

        @Override
        public void onConfigured(CameraCaptureSession session)
        {
            synchronized (lock) {
                // The device may have been closed or lost while the session was being configured;
                // the session is then not stored or started.
                if (cameraDevice == null) {
                    // Session Configured after camera device closed
                    Logger.info("Camera2ObjectImpl", "Camera2 configured, but camera is closed");
                    return;
                }

                Logger.info("Camera2ObjectImpl", "Camera2.CameraCaptureSession configured");
                // Stored before the settings below because updateAfModeInternal and setFlashMode
                // push through updateRepeatingRequest, which does nothing while captureSession is
                // null.
                captureSession = session;

                if (fpsRange != null) {
                    requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
                }

                updateAfModeInternal();

                // Reapplies the stored flash mode to the fresh builder, since each session starts
                // from a new preview template.
                setFlashMode(flashMode);

                try {
                    // Final repeating request carrying FPS, focus and flash settings; the lock is
                    // reentrant, so the nested synchronized calls above do not block.
                    captureSession.setRepeatingRequest(requestBuilder.build(), null, null);
                } catch (CameraAccessException e) {
                    Logger.error("Camera2ObjectImpl", "Failed to start camera preview because it couldn't access camera",
                            e);
                } catch (IllegalStateException e) {
                    Logger.error("Camera2ObjectImpl", "Failed to start camera preview.", e);
                }
            }
        }
    };

    public final CameraDevice.StateCallback deviceStateCallback = new CameraDevice.StateCallback()
    {
        @Override
        public void onClosed(CameraDevice cameraDevice)
        {
            // Reports the release to the listener once the device has fully closed.
            Logger.info("Camera2ObjectImpl", "Camera2 close:" + (cameraDevice != null ? cameraDevice.getId() : 0));
            CameraStateListener listener = stateListener.get();
            if (listener != null) {
                listener.onCameraRelease(frameParams.getFacing());
            }
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice)
        {
            Logger.info("Camera2ObjectImpl", "Camera2 disconnect");
            synchronized (lock) {
                // Closing the device here and clearing the field makes isOpened false so later
                // calls skip camera work.
                cameraDevice.close();
                Camera2Impl.this.cameraDevice = null;
            }
        }

        @Override
        public void onError(CameraDevice cameraDevice, int errorCode)
        {
            // Marks the open attempt as finished in the statistics recorder, as onOpened does on
            // success.
            StatisticsRecorder.getInstance().markTime(0, System.currentTimeMillis());

            Logger.error("Camera2ObjectImpl", "Camera2 error:" + (cameraDevice != null ? cameraDevice.getId() : 0)
                    + ", errorCode:" + errorCode);
            synchronized (lock) {
                cameraDevice.close();
                Camera2Impl.this.cameraDevice = null;
            }

            // An error is reported as an open failure with the numeric error code, whether it came
            // during or after opening.
            CameraStateListener listener = stateListener.get();
            if (listener != null) {
                listener.onCameraOpenFail(frameParams.getFacing(), "errorCode:" + errorCode);
            }
        }

        @Override
        public void onOpened(CameraDevice cameraDevice)
        {
            StatisticsRecorder.getInstance().markTime(0, System.currentTimeMillis());

            Logger.info("Camera2ObjectImpl", "Camera2 open:" + cameraDevice.getId());
            synchronized (lock) {
                // Marks the camera open and tries to start a session; that only succeeds if
                // setPreviewTexture already supplied a surface, otherwise setPreviewTexture starts
                // it later.
                Camera2Impl.this.cameraDevice = cameraDevice;
                frameParams.state = CameraDataUtils.CameraState.CameraStateOpen;
                startCaptureSession();
            }
            CameraStateListener listener = stateListener.get();
            // Notified outside the lock so listener code cannot block other camera calls on it.
            if (listener != null) {
                listener.onCameraOpenSuccess(frameParams.getFacing());
            }
        }
    };
    /**
     * Cleared at the start of open.
     */
    public AtomicBoolean initFlag = new AtomicBoolean(false);

    /* camera facing definition */
    public static final HashMap<CameraDataUtils.CameraFacing, Integer> FACING_TO_CAMERA_ID = new HashMap<>();
    static {
        // Values are LENS_FACING constants, compared with each camera's LENS_FACING characteristic
        // in chooseCamera.
        FACING_TO_CAMERA_ID.put(CameraDataUtils.CameraFacing.FacingBack, CameraCharacteristics.LENS_FACING_BACK);
        FACING_TO_CAMERA_ID.put(CameraDataUtils.CameraFacing.FacingFront, CameraCharacteristics.LENS_FACING_FRONT);
    }

    /* camera zoom */
    public int zoomLevel = 0;

    public Camera2Impl(Context appContext, CameraDataUtils.CameraFacing facing, CameraStateListener stateListener, int idx)
    {
        // Only the camera service handle and index are set here; no camera is picked or opened
        // until open runs.
        super(appContext, facing, stateListener);
        cameraManager = (CameraManager) appContext.getSystemService(Context.CAMERA_SERVICE);
        cameraIndex = idx;
    }

    /**
     * Sets the focus mode on the current builder and pushes it; does nothing before a session has
     * created a builder.
     */
    public final void updateAfModeInternal()
    {
        synchronized (lock) {
            if (requestBuilder == null) {
                return;
            }

            int[] afModes = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
            // AF is forced off when the camera lists no AF modes or only OFF, since a continuous
            // mode would not be supported there.
            if (afModes == null || afModes.length == 0 || (afModes.length == 1 && afModes[0] == CameraCharacteristics.CONTROL_AF_MODE_OFF)) {
                requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraCharacteristics.CONTROL_AF_MODE_OFF);
            } else {
                // Picture mode uses continuous-picture focus and video mode continuous-video; both
                // are kept until focusAt switches the builder to AUTO.
                if (pictureMode) {
                    requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                } else {
                    requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
                }
            }

            updateRepeatingRequest();
        }
    }

    /**
     * Returns true when a camera is selected, setting cameraId and cameraCharacteristics; false
     * when none is usable or the camera service cannot be reached.
     */
    public final boolean chooseCamera()
    {
        try {
            // Look for a camera with the requested facing and a supported hardware level.
            int cameraId = FACING_TO_CAMERA_ID.get(frameParams.getFacing());
            String[] cameraIdList = cameraManager.getCameraIdList();
            if (cameraIdList.length == 0) {
                Logger.error("Camera2ObjectImpl", "No camera available");
                return false;
            }

            // First camera that passes the hardware-level check and faces the requested way wins;
            // cameras failing the check are skipped.
            for (String camId : cameraIdList) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(camId);
                if (!Camera2Utils.isHardwareLevelSupported(characteristics, cameraIndex)) {
                    continue;
                }
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // A candidate without a LENS_FACING value aborts the whole search instead of being
                // skipped.
                if (facing == null) {
                    Logger.error("Camera2ObjectImpl", "Unexpected state: LENS_FACING null");
                    return false;
                }

                if (facing == cameraId) {
                    this.cameraId = camId;
                    this.cameraCharacteristics = characteristics;
                    return true;
                }
            }

            // No camera facing match, fall back to the first camera
            this.cameraId = cameraIdList[0];
            // Fallback uses the first listed camera even if it was already rejected above, so it
            // must pass the hardware-level check again.
            this.cameraCharacteristics = cameraManager.getCameraCharacteristics(this.cameraId);
            if (!Camera2Utils.isHardwareLevelSupported(cameraCharacteristics, cameraIndex)) {
                return false;
            }
            Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
            if (facing == null) {
                Logger.error("Camera2ObjectImpl", "Unexpected state: LENS_FACING null");
                return false;
            }

            // switch the facing to the one of the fallback camera
            for (Map.Entry<CameraDataUtils.CameraFacing, Integer> ent: FACING_TO_CAMERA_ID.entrySet()) {
                if (ent.getValue() == facing) {
                    frameParams.setFacing(ent.getKey());
                    return true;
                }
            }

            // set as back facing by default
            frameParams.setFacing(CameraDataUtils.CameraFacing.FacingBack);
            return true;
        } catch (CameraAccessException e) {
            Logger.error("Camera2ObjectImpl",
                    "Failed to get a list of camera devices ex:" + e.getMessage());
            return false;
        }
    }

    public void collectPictureSizes(StreamConfigurationMap map)
    {
        // Cleared first so repeated opens do not pile up sizes from earlier cameras.
        pictureSizes.clear();

        for (Size size: map.getOutputSizes(ImageFormat.JPEG)) {
            pictureSizes.add(new CameraDataUtils.CameraSize(size.getWidth(), size.getHeight()));
        }
    }

    public void collectPreviewSizes(StreamConfigurationMap map)
    {
        previewSizes.clear();

        // Sizes a SurfaceTexture output can take, which is what the preview surface is built from.
        for (Size size: map.getOutputSizes(SurfaceTexture.class)) {
            previewSizes.add(new CameraDataUtils.CameraSize(size.getWidth(), size.getHeight()));
        }
    }

    /**
     * Takes the last range the camera lists, e.g. [15,15], [15,30], [30,30] gives 30 to 30, and
     * copies it into both frameParams and fpsRange.
     */
    public final void chooseFpsRange() {
        Range<Integer>[] fpsRanges = cameraCharacteristics.get(
                CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (fpsRanges.length > 0) {
            frameParams.previewFpsRange[0] = fpsRanges[fpsRanges.length -1].getLower();
            frameParams.previewFpsRange[1] = fpsRanges[fpsRanges.length -1].getUpper();
            fpsRange = new Range<>(frameParams.previewFpsRange[0], frameParams.previewFpsRange[1]);
        }
    }

    /**
     * Requires selectedPreviewSize, so choosePreviewSize must have run first; any earlier reader
     * is closed before a new one replaces it.
     */
    public final void setupImageReader()
    {
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }

        imageReader = ImageReader.newInstance(selectedPreviewSize.width, selectedPreviewSize.height,
                ImageFormat.YUV_420_888, /*maxImages*/3);
        // A null handler makes frame callbacks run on the Looper of the thread that called this
        // method.
        imageReader.setOnImageAvailableListener(imageAvailableListener, null);
    }

    /**
     * Always returns true; the caller detects a failed choice by checking selectedPreviewSize for
     * a zero width or height.
     */
    public final boolean choosePreviewSize(StreamConfigurationMap map)
    {
        collectPreviewSizes(map);

        // Matches the expected size and display rotation against the listed preview sizes with a
        // 5% aspect ratio tolerance under the inherited resolution mode.
        CameraDataUtils.CameraSize selected = Camera2Utils.adjustResolutionForRange(displayRotation, expectWidth, expectHeight,
                /*ratioTolerance*/0.05, previewSizes, super.resolutionMode);
        selectedPreviewSize = new CameraDataUtils.CameraSize(selected);

        return true;
    }
    /**
     * Sizes are collected in every mode, but a size is chosen only in picture mode with a
     * take-picture config.
     */
    public final boolean choosePictureSize(StreamConfigurationMap map)
    {
        collectPictureSizes(map);

        if (pictureMode && takePictureConfig != null) {

            // 配置拍照的size：SET_RESOLUTION时使用用户配置的width和height参数；否则使用指定的aspect ratio选择size。
            CameraDataUtils.CameraSize selected;
            if (takePictureConfig.resolutionSetType == TakePictureConfig.ResolutionSetType.SET_RESOLUTION) {
                selected = Camera2Utils.selectThumbnailOrPictureSize(displayRotation,
                        takePictureConfig.width, takePictureConfig.height, pictureSizes, /*ratioTolerance*/0.05, false);
            } else {
                selected = Camera2Utils.selectSizeByAspectRatio(pictureSizes, takePictureConfig.aspectRatio, /*ratioTolerance*/0.05);
            }

            new CameraDataUtils.CameraSize(selected);

            Logger.info("Camera2ObjectImpl", "setPictureSize " + selected.width + "x" + selected.height);

            // A fresh single-thread executor is made on each such call; release shuts it down when
            // in picture mode.
            executor = Executors.newSingleThreadExecutor();
        }

        return true;
    }

    /**
     * Pushes the builder's current settings by stopping and restarting the repeating request;
     * silently does nothing before a session exists.
     */
    public final void updateRepeatingRequest()
    {
        try {
            if (captureSession == null) {
                return;
            }

            captureSession.stopRepeating();
            captureSession.setRepeatingRequest(requestBuilder.build(), null, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies the focus mode after storing the new callback.
     */
    @Override
    public void setCallback(AutoFocusCallback cb) {
        super.setCallback(cb);
        updateAfModeInternal();
    }

    @Override
    public void refreshAfMode() {
        updateAfModeInternal();
    }

    /**
     * Writes AE and flash mode pairs to the given builder; returns false only when the builder is
     * null, in which case nothing is set.
     */
    public final boolean applyFlashMode(CameraDataUtils.FlashMode flashMode, CaptureRequest.Builder builder)
    {
        synchronized (lock) {

            if (builder == null) {
                return false;
            }

            switch (flashMode) {
                case FlashOff:
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                    builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                    break;

                case FlashOn:
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                    builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);  // turn off flash torch first
                    break;

                case FlashTorch:
                    // Torch keeps normal auto exposure and lights the flash continuously through
                    // FLASH_MODE_TORCH.
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                    builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                    break;

                case FlashAuto:
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                    builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF); // turn off flash torch first
                    break;

                case FlashRedEye:
                    // Red-eye reduction lets AE decide when to fire the flash, like FlashAuto,
                    // with torch kept off.
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE);
                    builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                    break;
            }

            return true;
        }
    }

    /**
     * A null or zero CONTROL_MAX_REGIONS_AE means metering regions are unsupported and focusAt
     * leaves AE regions alone.
     */
    public final boolean supportsAeRegions()
    {
        Integer maxRegions = cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        return maxRegions != null && maxRegions >= 1;
    }

    public final boolean supportsAfRegions()
    {
        Integer maxRegions = cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        return maxRegions != null && maxRegions >= 1;
    }

    /**
     * True only means the request was accepted; the outcome arrives later through
     * deviceStateCallback.
     */
    public final boolean openCameraDevice()
    {
        try {
            cameraManager.openCamera(cameraId, deviceStateCallback, null);
            return true;
        } catch (CameraAccessException e) {
            Logger.error("Camera2ObjectImpl", "Failed to open camera:" + cameraId + ", ex:" + e.getMessage());
            return false;
        }
    }

    /**
     * Called from both onOpened and setPreviewTexture; whichever of the two completes the
     * preconditions is the one that actually builds the session.
     */
    public final void startCaptureSession()
    {
        if (!isOpened() || previewSurface == null || imageReader == null)
            return;

        SurfaceTexture surfaceTexture = surfaceTextureRef.get();
        if (surfaceTexture != null) {
            // Matches the texture's buffers to the chosen preview size so preview frames are not
            // scaled to a default size.
            surfaceTexture.setDefaultBufferSize(selectedPreviewSize.width, selectedPreviewSize.height);

            try {
                requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                requestBuilder.addTarget(previewSurface);
                // The preview request targets both surfaces, and the session is created with the
                // same two, as camera2 requires every request target to be a session output.
                requestBuilder.addTarget(imageReader.getSurface());

                // Session creation is asynchronous; the session is stored and the preview started
                // in sessionStateCallback.onConfigured.
                cameraDevice.createCaptureSession(
                        Arrays.asList(previewSurface, imageReader.getSurface()),
                        sessionStateCallback, null);
            } catch (CameraAccessException e) {
                Logger.error("Camera2ObjectImpl", "Failed to start camera session:" + e.getMessage());
            } catch (IllegalArgumentException e) {
                Logger.error("Camera2ObjectImpl", "Failed to start camera session:" + e.getMessage());
            } catch (Exception e) {
                Logger.error("Camera2ObjectImpl", "Failed to start camera session:" + e.getMessage());
            }
        }
    }

    /**
     * Not locked itself; release calls it while holding the lock.
     */
    public final void closeCaptureSession()
    {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
    }

    public final void applyDisplayParams()
    {
        // Stores the sensor orientation so Camera2Utils can derive the display orientation; -1
        // from it leaves the previous orientation in place.
        frameParams.sensorOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        int orientation = Camera2Utils.getDisplayOrientation(displayRotation, frameParams);
        if (orientation != -1) {
            frameParams.displayOrientation = orientation;
            Logger.info("Camera2ObjectImpl", "[Camera] mDisplayOrientation=" + frameParams.displayOrientation);
        }

        // set frame params
        frameParams.width = selectedPreviewSize.width;
        frameParams.height = selectedPreviewSize.height;
        Logger.info("Camera2ObjectImpl", "openCamera width:" + frameParams.width + ", height:" + frameParams.height
            + ", displayRotation:" + displayRotation);
        // In portrait display rotations a landscape preview size is swapped to portrait with an
        // XOR swap, e.g. 1920x1080 becomes 1080x1920.
        if (displayRotation == 0 || displayRotation == 180) {
            if (frameParams.width > frameParams.height) {
                frameParams.width ^= frameParams.height;
                frameParams.height ^= frameParams.width;
                frameParams.width ^= frameParams.height;
                Logger.info("Camera2ObjectImpl", "landscape view, so switch width with width:" + frameParams.width + ", height:" + frameParams.height
                        + ", displayRotation:" + displayRotation);
            }
        }
        frameParams.displayRotation = displayRotation;
        frameParams.resolutionMode = resolutionMode;
        // Each successful open gets a new sequence id, which open returns to the caller.
        frameParams.setSequenceId(sequenceCounter.addAndGet(1));
    }

    @Override
    public void release()
    {
        Logger.info("Camera2ObjectImpl", "CameraObject.release. cameraFacing=" + frameParams.getFacing());

        // Tears down in order session, device, reader, then resets frame params; any failure is
        // logged and the remaining steps are skipped.
        synchronized(lock) {
            try {
                closeCaptureSession();

                if (cameraDevice != null) {
                    cameraDevice.close();
                    cameraDevice = null;
                }

                if (imageReader != null) {
                    imageReader.close();
                    imageReader = null;
                }

                frameParams.reset();

                if (pictureMode) {
                    if (executor != null) {
                        executor.shutdown();
                    }
                }

                Logger.info("Camera2ObjectImpl", "releaseCamera -- done");
            } catch (Throwable t) {
                Logger.error("Camera2ObjectImpl", "releaseCamera error! " + t);
            }
        }

        // The listener hears about the release even when teardown threw.
        CameraStateListener listener = stateListener.get();
        if (listener != null) {
            listener.onCameraRelease(frameParams.getFacing());
        }
    }

    @Override
    public void focusAt(float x, float y, int width, int height, boolean shutterTap)
    {
        // The active array is the sensor's full pixel area, in which metering rectangles must be
        // expressed.
        Rect activeFrame = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        // touch coordinates are mapped onto the sensor array with its width and height swapped
        int focusX = (int)((x / width) * activeFrame.height());
        int focusY = (int)((y / height) * activeFrame.width());

        // With a sensor array of 4000x3000, a touch at 540,960 on a 1080x1920 view gives focusX
        // 1500 and focusY 2000; if meteringSize is 150 the rectangle starts at 1850,1350 and is
        // 300 square.
        int halfTouchHeight = meteringSize;
        int halfTouchWidth = meteringSize;

        // Left and top are clamped at zero, but width and height stay fixed, so touches near the
        // edges shift rather than shrink the region.
        MeteringRectangle rectangle = new MeteringRectangle(Math.max(focusY - halfTouchWidth, 0),
                Math.max(focusX - halfTouchHeight,  0), halfTouchWidth * 2, halfTouchHeight * 2,
                MeteringRectangle.METERING_WEIGHT_MAX - 1);

        // Regions and triggers are set only where the camera reports support; the builder keeps
        // CONTROL_AF_MODE_AUTO afterwards until refreshAfMode or updateAfModeInternal restores
        // continuous focus.
        if (supportsAfRegions()) {
            requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{rectangle});
            requestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_AUTO);
            requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
        }
        if (supportsAeRegions()) {
            requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{rectangle});
            requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START);
        }

        // Built while the triggers are START, so the one-shot request alone starts focus and
        // metering.
        CaptureRequest triggerRequest = requestBuilder.build();
        // Triggers are reset to IDLE before the repeating request is refreshed, otherwise every
        // repeated frame would restart focus and metering.
        requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
        requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
        updateRepeatingRequest();
        try {
            if (captureSession != null) {
                // Sends the trigger request once, on top of the repeating preview.
                captureSession.capture(triggerRequest, null, null);
            }
        } catch (CameraAccessException e) {
            Logger.error("Camera2ObjectImpl", "Failed to trigger focus:" + e.getMessage());
        }
    }

    /**
     * Counts all cameras the service lists, including ones chooseCamera would skip; returns 0 when
     * the list is null or the service cannot be reached.
     */
    @Override
    public int getCameraCount()
    {
        synchronized (lock) {
            try {
                String[] cameraIdList = cameraManager.getCameraIdList();
                if (cameraIdList == null) {
                    return 0;
                } else {
                    return cameraIdList.length;
                }
            } catch (CameraAccessException e) {
                Logger.error("Camera2ObjectImpl", "getCameraCount error:" + e.getMessage());
                return 0;
            }
        }
    }

    /* Runtime methods */
    @Override
    public int getMaxZoom()
    {
        // Returns 0 before chooseCamera has stored characteristics; otherwise the float max is
        // scaled to tenths, e.g. 4.0 becomes 40, the same scale setZoom accepts.
        synchronized (lock) {
            if (cameraCharacteristics == null) {
                return 0;
            }

            return (int)(cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) * 10);
        }
    }

    @Override
    public int getZoom()
    {
        synchronized (lock) {
            return zoomLevel;
        }
    }

    @Override
    public boolean isOpened()
    {
        return cameraDevice != null;
    }

    /**
     * Ignored before a session builder exists, and not remembered, so a later session starts from
     * the template's white balance.
     */
    @Override
    public void setAutoWhiteBalance(boolean autoWB)
    {
        synchronized (lock) {
            if (requestBuilder == null) {
                return;
            }

            if (autoWB) {
                requestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
            } else {
                requestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_OFF);
            }

            updateRepeatingRequest();
        }
    }

    /**
     * Returns the new frame sequence id, or -1 on any failure; a successful return means the open
     * request was sent, not that the device is already open.
     */
    @Override
    public long open(CameraDataUtils.CameraPreviewParams params)
    {
        TimeTracer timeTracer2 = new TimeTracer();
        Logger.info("Camera2ObjectImpl", "[Camera] open camera, expectWidth=" + params.width + " expectHeight=" + params.height
                + ", displayRotation=" + params.displayRotation + ", resolutionMode=" + params.resolutionMode);

        synchronized (lock) {
            // Leftover resources are released first; if anything is still held afterwards the open
            // is refused.
            if (captureSession != null || cameraDevice != null || imageReader != null) {
                release();  // make sure camera has been closed.

                if (captureSession != null || cameraDevice != null || imageReader != null) {
                    Logger.error("Camera2ObjectImpl", "camera already initialized, should release first!");
                    return -1;
                }
            }

            zoomLevel = 0;
            initFlag.set(false);

            try {
                if (!chooseCamera()) {
                    Logger.error("Camera2ObjectImpl", "can not choose camera by facing!");
                    return -1;
                }

                // Stored before size selection because choosePreviewSize, choosePictureSize and
                // applyDisplayParams read these fields.
                this.expectWidth = params.width;
                this.expectHeight = params.height;
                this.displayRotation = params.displayRotation;
                this.resolutionMode = params.resolutionMode;

                // Choose proper preview and picture size
                StreamConfigurationMap map = cameraCharacteristics.get(
                        CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map == null) {
                    Logger.error("Camera2ObjectImpl", "Failed to get configuration map: " + cameraId);
                    return -1;
                }
                choosePreviewSize(map);
                if (selectedPreviewSize.width == 0 || selectedPreviewSize.height == 0) {
                    Logger.error("Camera2ObjectImpl", "No preview size for facing:" + frameParams.getFacing());
                    return -1;
                }
                // Order matters: the reader is sized from the chosen preview size, and the FPS
                // range must be set before onConfigured applies it.
                choosePictureSize(map);
                setupImageReader();
                chooseFpsRange();

                // open camera device
                if (!openCameraDevice()) {
                    Logger.error("Camera2ObjectImpl", "open camera failed for facing:" + frameParams.getFacing());
                    return -1;
                }

                /* display rotation and orientation udpate */
                applyDisplayParams();

                /* done */
                Logger.info("Camera2ObjectImpl", "openCamera success!!!, " + frameParams.toString());
            } catch (Throwable t) {
                // Any unexpected error marks the camera closed and reports it as an open failure
                // to the listener.
                Logger.error("Camera2ObjectImpl", "[exception] openCamera error! " + t);
                cameraDevice = null;
                frameParams.state = CameraDataUtils.CameraState.CameraStateClosed;
                CameraStateListener listener = stateListener.get();
                if (listener != null) {
                    listener.onCameraOpenFail(frameParams.getFacing(), "Unable to open camera");
                }
                return -1;
            }
        }

        Logger.info(this, "[camera] open camera2 cost:  " + timeTracer2.elapsed());

        CameraStateListener listener = stateListener.get();
        if (listener != null) {
            // Listener receives the final frame params, including the possibly swapped width and
            // height, after the lock is released.
            listener.onCameraPreviewParameter(frameParams.getFacing(), frameParams);
        }
        return frameParams.getSequenceId();
    }

    /**
     * Stores nothing itself; returns false and pushes nothing when no builder exists yet, after
     * which onConfigured applies the inherited flashMode.
     */
    @Override
    public boolean setFlashMode(CameraDataUtils.FlashMode flashMode)
    {
        synchronized (lock) {
            boolean applied = applyFlashMode(flashMode, requestBuilder);
            if (applied) {
                updateRepeatingRequest();
            }
            return applied;
        }
    }

    @Override
    public void setZoom(int zoomValue)
    {
        synchronized (lock) {
            if (cameraCharacteristics == null || requestBuilder == null) {
                return;
            }

            Rect activeFrame = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            // The float max zoom is scaled to tenths before truncating, e.g. 4.5 becomes 45 here,
            // matching what getMaxZoom reports for the same camera.
            int maxZoom = (int)(cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) * 10);

            // Clamps into 0..maxZoom, e.g. with maxZoom 40 a value of 50 becomes 40 and -3 becomes
            // 0.
            if (zoomValue > maxZoom) {
                zoomValue = maxZoom;
            } else if (zoomValue < 0) {
                zoomValue = 0;
            }

            // Crop size divides the active array by the whole max zoom times ten; maxZoom is zero
            // when the reported max digital zoom is below 0.1, and the division then throws.
            int cropWidth = activeFrame.width() / maxZoom;
            int cropHeight = activeFrame.height()/ maxZoom;
            // Each zoom step moves the crop edge by 1/(2*maxZoom) of the width left over after
            // cropping, e.g. width 4000, maxZoom 40: cropWidth 100, so zoomValue 40 gives
            // cropX 1950.
            int cropX = zoomValue * (activeFrame.width() - cropWidth) / (2 * maxZoom);
            int cropY = zoomValue * (activeFrame.height() - cropHeight) / (2 * maxZoom);
            // A zoomValue of 0 gives cropX and cropY of 0, so the region is the full active array.
            Rect zoomFrame = new Rect(cropX, cropY, activeFrame.width() - cropX, activeFrame.height() - cropY);

            requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoomFrame);
            // Recorded only after a region has been set, so getZoom reflects what the builder
            // holds.
            zoomLevel = zoomValue;

            updateRepeatingRequest();
        }
    }

    @Override
    public void setPreviewTexture(SurfaceTexture surfaceTexture) {
        synchronized (lock) {
            // The same texture again is ignored, so no surface is recreated and no new session is
            // attempted.
            if (surfaceTextureRef.get() == surfaceTexture) {
                return;
            }
            if (previewSurface != null) {
                // The old Surface is released before a new one wraps the new texture.
                previewSurface.release();
                previewSurface = null;
            }

            surfaceTextureRef = new WeakReference<>(surfaceTexture);
            previewSurface = new Surface(surfaceTexture);
            // If the device has not opened yet this returns early and onOpened starts the session
            // instead.
            startCaptureSession();
        }
    }

    @Override
    public void setMirror(boolean mirror) {}

    @Override
    public void setRotation(int rotation) {}

    @Override
    public void setTakePictureParam(TakePictureParam params) {

    }
}
