/*
 * Draws keyed masks over a horizontal strip, each either a solid rectangle or a bitmap tiled left
 * to right between startX and endX. Masks live in a SparseArray by id; putMask and putBitmapMask
 * replace any entry with the same id, and every change invalidates the view. All masks are drawn
 * into one offscreen layer, so blendMode 1, which switches to SRC, overwrites only earlier masks
 * in that layer. Strip top and rectangle height come from dp paddings and the window width, fixed
 * at construction.
 */
package com.bi.baseui.videoseekbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;

import com.bi.basesdk.util.ScreenUtils;
import com.yy.mobile.util.log.MLog;

public class VideoFrameMask extends View {
    public static final String TAG = "VideoFrameMask";
    /**
     * SparseArray iterates in ascending key order, so masks with higher ids are drawn over lower
     * ones.
     */
    private SparseArray<MaskEntry> maskMap = new SparseArray<>();

    /**
     * Set once in initLayout and used only for rectangle height; with 1dp as 3px on a 1080px
     * window, 1080 - 90 - 66 = 924, so rectangles are 924 / 13 = 71px tall.
     */
    private int width;

    private int hPadding = dpToPx(11);

    private int contentPadding = dpToPx(8);

    public VideoFrameMask(Context context) {
        super(context);
        initLayout();
    }

    public VideoFrameMask(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public final void initLayout() {
        width = getViewWidth() - hPadding * 2;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private int getViewWidth() {
        return ScreenUtils.getInstance().getWindowWidth() - dpToPx(15*2);
    }


    public final int dpToPx(float dpValue) {
        return ScreenUtils.getInstance().dpToPx(dpValue);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen layer confines SRC blending to the masks themselves; restoring to count
        // composites it back onto the view.
        int count = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        for (int i = 0; i < maskMap.size(); i++) {
            MaskEntry mask = maskMap.valueAt(i);
            // Null entries and hidden masks are skipped.
            if (mask != null && mask.visible) {
                drawMask(canvas, mask);
            }
        }
        canvas.restoreToCount(count);
    }

    @SuppressLint("DrawAllocation")
    public final void drawMask(Canvas canvas, MaskEntry mask) {
        if (mask.kind == MaskEntry.MASK_KIND_RECTANGLE) {
            // With blendMode 1 the mask replaces pixels already drawn in the layer; any other
            // value draws with the paint's default blending.
            if (mask.blendMode == 1) {
                mask.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            }
            // Rectangle ends may arrive in either order; the rectangle starts contentPadding from
            // the top.
            int min = Math.min(mask.startX, mask.endX);
            int max = Math.max(mask.startX, mask.endX);
            canvas.drawRect(min, contentPadding, max, contentPadding + width / 13, mask.paint);
            if (mask.blendMode == 1) {
                // 然后需要再把Xfermode置空因为这个会影响后面的绘制
                mask.paint.setXfermode(null);
            }
        } else {
            if (mask.blendMode == 1) {
                mask.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            }
            int frameWidth = mask.bitmap.getWidth();
            int start = mask.startX;
            int end = start + frameWidth;
            // Each tile is a frameWidth-square crop from the bitmap's vertical middle; a 60x100
            // bitmap gives source rows 20 to 80.
            int startY = (mask.bitmap.getHeight() - frameWidth) / 2;
            int maxPicWidth = startY + frameWidth;
            if (end > mask.endX) {
                end = mask.endX;
            }
            // tile the bitmap frame by frame up to endX, the last tile cropped
            while (true) {
                // A null or recycled bitmap is logged and tiling stops.
                if (mask.bitmap==null || mask.bitmap.isRecycled()){
                    MLog.error(TAG,"drawMask mask.bitmap.isRecycled()");
                    break;
                }
                // The source takes only the left end - start columns, so the last tile is cropped,
                // not squeezed; startX 0, endX 150 and frame width 60 give tiles 0-60, 60-120 and
                // 120-150, the last showing columns 0 to 30.
                canvas.drawBitmap(mask.bitmap, new Rect(0, startY, end - start, maxPicWidth), new RectF(start, contentPadding, end, contentPadding + frameWidth), mask.paint);
                if (end >= mask.endX) {
                    break;
                }
                start = end;
                end = start + frameWidth;
                if (end > mask.endX) {
                    end = mask.endX;
                }
            }
            if (mask.blendMode == 1) {
                // 然后需要再把Xfermode置空因为这个会影响后面的绘制
                mask.paint.setXfermode(null);
            }
        }
    }

    /**
     * A fresh Paint and entry replace any mask under this id, so visibility resets to true.
     */
    public void putBitmapMask(int maskId, int startX, int endX, Bitmap bitmap, int blendMode) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        MaskEntry mask = new MaskEntry(paint);
        mask.startX = startX;
        mask.endX = endX;
        mask.bitmap = bitmap;
        mask.kind = MaskEntry.MASK_KIND_BITMAP;
        mask.blendMode = blendMode;
        maskMap.put(maskId, mask);
        invalidate();
    }

    /**
     * kind stays at its default of 0, so this mask is drawn as a filled rectangle in the given
     * color.
     */
    public void putMask(int maskId, int startX, int endX, int color, int blendMode) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        MaskEntry mask = new MaskEntry(paint);
        mask.startX = startX;
        mask.endX = endX;
        mask.blendMode = blendMode;
        maskMap.put(maskId, mask);
        invalidate();
    }

    public void removeMask(int maskId) {
        maskMap.remove(maskId);
        invalidate();
    }

    /**
     * An unknown id changes nothing, though the view is still invalidated.
     */
    public void setMaskVisible(int maskId, boolean visible) {
        MaskEntry entry = maskMap.get(maskId);
        if (entry != null) {
            entry.visible = visible;
        }
        invalidate();
    }


    /**
     * kind 0 means rectangle and 1 means bitmap; fields are read at each draw, so direct edits
     * need an invalidate to show.
     */
    public static class MaskEntry {
        private static final int MASK_KIND_RECTANGLE = 0;

        private static final int MASK_KIND_BITMAP = 1;

        public int startX;

        public int endX;

        public Bitmap bitmap;

        public Paint paint;

        public boolean visible = true;

        public int kind;

        public int blendMode;

        public MaskEntry(Paint p) {
            this.paint = p;
        }
    }

}
