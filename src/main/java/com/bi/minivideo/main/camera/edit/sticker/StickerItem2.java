/*
 * Wraps sticker images in a StickerDrawable together with a typed data value and the source files.
 * A list of files becomes a SampledFrameDrawable animation, a single file becomes a
 * BitmapDrawable, and replaceFile swaps in a new single-image drawable. isTextSticker is decided
 * by the runtime type of data.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.bi.minivideo.main.camera.edit.stickerdata.TextStickerData;
import com.bi.minivideo.widget.sticker.StickerDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A sticker drawing item.
 */
public class StickerItem2<T> extends StickerDrawable {

    public List<File> files = new ArrayList<>();
    public T data;

    // 序列帧每帧的时长
    public int quality = 100;

    public StickerItem2(List<File> files, int quality, T data, int serialCount) {
        // serialCount becomes the inSampleSize used on low-memory devices; an OutOfMemoryError
        // during decoding escapes this constructor.
        super(new SampledFrameDrawable(files, quality, serialCount));
        this.data = data;
        this.files.addAll(files);
        this.quality = quality;
    }

    /** Construct a {@code StickerItem2}.*/
    public StickerItem2(File file, T data) {
        // quality keeps its default of 100 on this path.
        super(new BitmapDrawable(file.getAbsolutePath()));
        this.data = data;
        this.files.add(file);
    }

    public List<File> getFiles() {
        return files;
    }

    public T getData() {
        return data;
    }

    public int getQuality() {
        return quality;
    }

    /** Replace a frame. */
    public void replaceFile(@NonNull File file) {
        // Any animation is replaced by one bitmap and files shrinks to that single entry; quality
        // keeps its old value.
        setDrawable(new BitmapDrawable(file.getAbsolutePath()));
        files.clear();
        files.add(file);
    }

    @Override
    public boolean isTextSticker() {
        return data instanceof TextStickerData;
    }
}
