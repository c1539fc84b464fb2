/*
 * Implements IMediaPicker with every method body empty or returning null. The start...ForResult
 * calls open no picker or cropper and start no activity, and each parse...Result returns null
 * whatever the result code, request code or intent. Code using this class must treat a null parse
 * result as no selection, and should expect no activity result for the request codes it passes
 * here.
 */
package com.yy.bi.videoeditor.interfaces;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.yy.bi.videoeditor.mediapicker.IMediaPicker;
import com.yy.bi.videoeditor.mediapicker.MediaCropOption;
import com.yy.bi.videoeditor.mediapicker.MusicBean;
import com.yy.bi.videoeditor.mediapicker.UriResource;
import com.yy.bi.videoeditor.mediapicker.VideoCropResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * No-op implementation of IMediaPicker.
 */
public class NoOpMediaPicker implements IMediaPicker {

    @Override
    public void justSingleMediaPickerForResult(Fragment fragment, int requestCode, @NonNull String[] buttonTitle, int sourceType) {

    }

    /**
     * The music, video and single-image launches all ignore their extension and type filters.
     */
    @Override
    public void startMusicPickerForResult(Fragment fragment, int requestCode, String[] extensions, int soundType) {

    }

    @Override
    public void startVideoPickerForResult(Fragment fragment, int requestCode, String[] extensions, int soundType) {

    }

    /**
     * The three image-picker overloads differ in cropping, destination file and flip options. Each
     * ignores all of its arguments, including enableCanvasFlipHorizontal.
     */
    @Override
    public void startImagePickerForResult(Fragment fragment, int requestCode, int soundType, boolean circleMode, @Nullable @org.jetbrains.annotations.Nullable String imageType, boolean onlySelectOne, List<Boolean> enableCanvasFlipHorizontal) {

    }

    @Override
    public void startImagePickerForResult(Fragment fragment, int requestCode, int soundType, boolean cropperShowMode, boolean circleMode, int cropperWidth, int cropperHeight, ArrayList<String> selectedImages, ArrayList<MediaCropOption> cropOptions, List<Boolean> enableCanvasFlipHorizontal) {
    }

    @Override
    public void startImagePickerForResult(Fragment fragment, int requestCode, @Nullable @org.jetbrains.annotations.Nullable File destPath, String fileName, int limitType, List<Boolean> enableCanvasFlipHorizontal) {

    }

    /**
     * Neither media-picker overload reads its count limits, so a minExpectedCount above
     * maxExpectedCount raises no error here.
     */
    @Override
    public void startMediaPickerForResult(Fragment fragment, int requestCode, int pickType, String[] includeMedia, int maxExpectedCount, int minExpectedCount, boolean selectSound, boolean cropperOneImage, int cropperViewWidth, int cropperViewHeight, ArrayList<String> selectedImages, ArrayList<MediaCropOption> cropOption) {
    }

    @Override
    public void startMediaPickerForResult(Fragment fragment, int requestCode, String[] extensions, int maxExpectedCount, int minExpectedCount,boolean selectSound) {

    }

    /**
     * Six cropper overloads cover Activity or Fragment hosts, taking either a start and end time
     * or a total duration. None of them writes to outputPath, so no file appears there.
     */
    @Override
    public void startVideoCropperForResult(Activity activity, String path, String outputPath, long startMs, long endMs, int width, int height, int minFps, int video_bitrate, int audio_bitrate) {
    }

    @Override
    public void startVideoCropperForResult(Activity activity, String path, String outputPath, long startMs, long endMs, int width, int height, int minFps, int video_bitrate, boolean removeAudio, int audio_bitrate) {
    }

    @Override
    public void startVideoCropperForResult(Fragment fragment, String path, String outputPath, long startMs, long endMs, int width, int height, int minFps, int video_bitrate, int audio_bitrate) {
    }

    @Override
    public void startVideoCropperForResult(Fragment fragment, String path, String outputPath, long startMs, long endMs, int width, int height, int minFps, int video_bitrate, boolean removeAudio, boolean keepRatio, int audio_bitrate) {
    }

    @Override
    public void startVideoCropperForResult(Activity activity, String path, String outputPath, long totalDuration, int width, int height, int minFps, int video_bitrate, int audio_bitrate) {
    }

    @Override
    public void startVideoCropperForResult(Fragment fragment, String path, String outputPath, long totalDuration, int width, int height, int minFps, int video_bitrate, boolean removeAudio, int audio_bitrate) {
    }

    /**
     * Returns null for every result code, including a successful one, so a caller expecting a path
     * must handle null.
     */
    @Override
    public String parseMediaResult(int resultCode, int requestCode, Intent data) {
        return null;
    }

    @Override
    public UriResource parseImageResult(int resultCode, int requestCode, Intent data) {
        return null;
    }

    @Override
    public UriResource parseVideoResult(int resultCode, int requestCode, Intent data) {
        return null;
    }

    @Override
    public MusicBean parseMusicResult(int resultCode, int requestCode, Intent data) {
        return null;
    }

    /**
     * The list parsers return null rather than an empty list, so callers that iterate the result
     * must check for null first.
     */
    @Override
    public List<UriResource> parseVideoResults(int resultCode, int requestCode, Intent data) {
        return null;
    }

    @Override
    public List<UriResource> parseImageResults(int resultCode, int requestCode, Intent data) {
        return null;
    }

    /**
     * Null here means no crop result; reading its fields without a check would throw
     * NullPointerException.
     */
    @Override
    public VideoCropResult parseVideoCropResult(int resultCode, int requestCode, Intent data) {
         return null;
    }

}
