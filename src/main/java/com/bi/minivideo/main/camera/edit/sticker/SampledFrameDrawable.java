/*
 * Decodes a list of image files into the frames of an AnimationDrawable, all sharing one duration.
 * On devices judged low on memory each file is downscaled by the sample size; elsewhere it decodes
 * at full size. files keeps every input file even when its frame could not be decoded.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.athena.util.RuntimeInfo;

import com.bi.minivideo.widget.sticker.StickerDrawable;

/**
 * A sequence frame drawable.
 */
public class SampledFrameDrawable extends AnimationDrawable {

    public List<File> files = new ArrayList<>();

    public SampledFrameDrawable(List<File> files, int duration, int sampleSize) {
        this.files.addAll(files);

        ActivityManager am = (ActivityManager) RuntimeInfo.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        // A null service counts as not low on memory, so frames decode at full size.
        boolean lowMemory = am != null && isLowMemoryDevice(am);

        try {
            for (File f : files) {
                decodeFrame(f, duration, sampleSize, lowMemory);
            }
        } catch (OutOfMemoryError e) {
            StickerDrawable.release(this);
            throw e;
        }
    }

    public final void decodeFrame(File f, int duration, int sampleSize, boolean lowMemory) {

        Bitmap bitmap = null;
        // For example, a sample size of 2 decodes half the width and height, a quarter of the
        // pixels.
        if (lowMemory) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
        } else {
            bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
        }
        // Files that fail to decode are skipped, so there can be fewer frames than files.
        if (bitmap != null) {
            addFrame(new BitmapDrawable(RuntimeInfo.getAppContext().getResources(), bitmap), duration);
        }
    }

    public final boolean isLowMemoryDevice(ActivityManager am) {
        // Any one condition is enough; getLargeMemoryClass is in megabytes.
        return Build.VERSION.SDK_INT < 21 || am.isLowRamDevice() || am.getLargeMemoryClass() < 512;
    }
}
