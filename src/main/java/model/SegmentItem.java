package model;

import android.os.Bundle;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One picture in the cut-out editor: the picked image, its mask, the cut-out made from both, and
 * the mask view's saved state. The tag names the item's files and its layer in the editor.
 */
public class SegmentItem {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /** The list entry that opens the album to add a picture. */
    public static final SegmentItem ADD_ITEM = new SegmentItem(0);

    public static final SegmentItem albumItem = ADD_ITEM;

    public final int id;

    public final String tag;

    public String imagePath;

    public String maskPath;

    public String segmentPath;

    public Bundle viewState = new Bundle();

    public SegmentItem() {
        this(NEXT_ID.getAndIncrement());
    }

    private SegmentItem(int id) {
        this.id = id;
        this.tag = "segment_" + id;
    }

    /** The picture the mask is made from. */
    public String getSrcPath() {
        return imagePath;
    }

    /** The cut-out once made, else the picked image. */
    public String getCoverPath() {
        return segmentPath != null ? segmentPath : imagePath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SegmentItem)) return false;
        SegmentItem that = (SegmentItem) o;
        return id == that.id && Objects.equals(imagePath, that.imagePath)
                && Objects.equals(maskPath, that.maskPath) && Objects.equals(segmentPath, that.segmentPath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, imagePath, maskPath, segmentPath);
    }

    @Override
    public String toString() {
        return "SegmentItem{id=" + id + ", imagePath=" + imagePath + ", maskPath=" + maskPath
                + ", segmentPath=" + segmentPath + "}";
    }
}
