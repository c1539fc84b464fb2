/*
 * Callbacks carrying a frame index and file path for taken pictures and thumbnails, plus face
 * results.
 */
package com.zalsaza.api.videorecord;

import facedetect.FaceFrameResult;

public interface PhotoTakenListener {
    public void onTakenPicture(int frameIndex, String thumbnailFilePath);
    public void onTakenFacePoint(FaceFrameResult faceFrameResult);
    public void onTakenThumbnailPicture(int frameIndex, String bitmapFilePath);
}
