/*
 * Keeps an editable cut-out mask as a copy of the bitmap given to setMaskBitmap plus an ordered
 * list of strokes. The shown bitmap is rebuilt by replaying that list onto a fresh copy after each
 * touch move, commit, cancel, undo, redo or restore. Touches build the current stroke as x,y pairs
 * in image pixels, and lifting the finger commits it. Undo and redo move the last stroke between
 * the two lists, and saveState and restoreState keep the strokes as three parallel arrays indexed
 * by stroke.
 */
package com.dralavo.davinci.editor.segment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The cut-out mask: shown over the picture in the mask colour, painted on with the brush or wiped
 * with the eraser, in image pixels. Every stroke can be undone and redone; the strokes are kept
 * over the mask that setMaskBitmap handed in.
 */
public class MaskOperate extends EditOperate {

    private static final String KEY_STROKES = "mask_operate_strokes";
    private static final String KEY_ERASE = "mask_operate_erase";
    private static final String KEY_WIDTH = "mask_operate_width";

    /** One brush or eraser stroke, as the points it passed in image pixels. */
    private static final class Stroke {
        final boolean erase;
        final float width;
        final List<Float> points = new ArrayList<>();

        Stroke(boolean erase, float width) {
            this.erase = erase;
            this.width = width;
        }

        /**
         * Points are flat x,y pairs, so i steps by two and a trailing odd value is dropped; the
         * first pair starts the path and the rest join it with lines.
         */
        Path toPath() {
            Path path = new Path();
            for (int i = 0; i + 1 < points.size(); i += 2) {
                if (i == 0) {
                    path.moveTo(points.get(0), points.get(1));
                } else {
                    path.lineTo(points.get(i), points.get(i + 1));
                }
            }
            return path;
        }
    }

    /**
     * The mask as given; strokes are never drawn onto it, so undo can replay from it.
     */
    private Bitmap baseMask;
    /**
     * baseMask plus the strokes and any stroke in progress; each rebuild replaces it with a new
     * bitmap.
     */
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> redoStrokes = new ArrayList<>();
    private Stroke currentStroke;
    private boolean eraseMode;
    private boolean changed;
    /**
     * Brush width in screen pixels; each stroke stores its own width, so a change affects only
     * strokes started after it.
     */
    private int paintWidth = 40;
    private final Paint showPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaskOperate(ImageHost host) {
        super(host);
        setMaskPaintColor(0x80FF4081);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setMaskBitmap(Bitmap mask) {
        strokes.clear();
        redoStrokes.clear();
        currentStroke = null;
        if (mask == null) {
            baseMask = null;
            maskBitmap = null;
            maskCanvas = null;
        } else {
            // Copied as a mutable ARGB_8888 bitmap, so strokes never touch the caller's bitmap and
            // can be drawn even when the source is immutable.
            baseMask = mask.copy(Bitmap.Config.ARGB_8888, true);
            rebuildMask();
        }
        changed = false;
        host.invalidate();
    }

    /**
     * Returns the working bitmap itself; each rebuild swaps in a new one, so a reference held by a
     * caller stops seeing later edits. Null until a mask is set, and after clearMask or release.
     */
    public Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    public void clearMask() {
        setMaskBitmap(null);
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    private void rebuildMask() {
        if (baseMask == null) {
            return;
        }
        // Starts from a fresh copy each time, so strokes removed by undo or cancel disappear; the
        // cost grows with the number of strokes.
        maskBitmap = baseMask.copy(Bitmap.Config.ARGB_8888, true);
        maskCanvas = new Canvas(maskBitmap);
        for (Stroke stroke : strokes) {
            drawStroke(stroke);
        }
    }

    private void drawStroke(Stroke stroke) {
        if (maskCanvas == null) {
            return;
        }
        strokePaint.setStrokeWidth(stroke.width);
        if (stroke.erase) {
            // CLEAR makes covered pixels fully transparent, which removes them from the mask
            // whatever the paint colour.
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            strokePaint.setXfermode(null);
            strokePaint.setColor(Color.WHITE);
        }
        // A tap leaves a single point, which as a path would draw nothing, so it becomes a filled
        // dot of the brush's diameter; the style then goes back to STROKE for the next stroke.
        if (stroke.points.size() == 2) {
            strokePaint.setStyle(Paint.Style.FILL);
            maskCanvas.drawCircle(stroke.points.get(0), stroke.points.get(1), stroke.width / 2, strokePaint);
            strokePaint.setStyle(Paint.Style.STROKE);
        } else {
            maskCanvas.drawPath(stroke.toPath(), strokePaint);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawn at the canvas origin, so the canvas must already map image pixels; the colour
        // filter tints the mask and leaves transparent pixels clear.
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            canvas.drawBitmap(maskBitmap, 0, 0, showPaint);
        }
    }

    @Override
    public void onTouch(MotionEvent event, float x, float y) {
        if (maskBitmap == null) {
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The brush keeps its size on screen, so its width in image pixels follows the zoom.
                float scale = getScale(host.getCurrentMatrix());
                // Example: a width of 40 at scale 2 gives 20 image pixels; a scale of zero or
                // below keeps the width unchanged.
                currentStroke = new Stroke(eraseMode, scale > 0 ? paintWidth / scale : paintWidth);
                currentStroke.points.add(x);
                currentStroke.points.add(y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    currentStroke.points.add(x);
                    currentStroke.points.add(y);
                    // The stroke is not committed yet; it is drawn over a rebuilt mask so the
                    // finger sees it live.
                    rebuildMaskWith(currentStroke);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentStroke != null) {
                    // Committing a stroke discards the redo history, so redo never reapplies a
                    // stroke on top of changes made after its undo.
                    strokes.add(currentStroke);
                    redoStrokes.clear();
                    currentStroke = null;
                    rebuildMask();
                    changed = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Dropping the stroke and rebuilding removes its live preview.
                currentStroke = null;
                rebuildMask();
                break;
            default:
                break;
        }
        host.invalidate();
    }

    private void rebuildMaskWith(Stroke stroke) {
        rebuildMask();
        drawStroke(stroke);
    }

    @Override
    public void release() {
        // After this, draw and onTouch do nothing until setMaskBitmap supplies a new mask.
        maskBitmap = null;
        baseMask = null;
        maskCanvas = null;
    }

    @Override
    public void restoreState(Bundle bundle) {
        if (bundle == null || !bundle.containsKey(KEY_STROKES)) {
            return;
        }
        ArrayList<float[]> savedPoints = new ArrayList<>();
        Object saved = bundle.getSerializable(KEY_STROKES);
        if (saved instanceof ArrayList) {
            for (Object item : (ArrayList<?>) saved) {
                if (item instanceof float[]) {
                    savedPoints.add((float[]) item);
                }
            }
        }
        boolean[] erase = bundle.getBooleanArray(KEY_ERASE);
        float[] width = bundle.getFloatArray(KEY_WIDTH);
        strokes.clear();
        redoStrokes.clear();
        // Strokes are rebuilt only up to the shorter of the points list and the erase array, then
        // replayed onto the current base mask.
        for (int i = 0; i < savedPoints.size() && erase != null && width != null && i < erase.length; i++) {
            Stroke stroke = new Stroke(erase[i], width[i]);
            for (float value : savedPoints.get(i)) {
                stroke.points.add(value);
            }
            strokes.add(stroke);
        }
        rebuildMask();
        host.invalidate();
    }

    @Override
    public void saveState(Bundle bundle) {
        // Only committed strokes are saved; the redo list and any stroke in progress are lost.
        ArrayList<float[]> points = new ArrayList<>();
        boolean[] erase = new boolean[strokes.size()];
        float[] width = new float[strokes.size()];
        for (int i = 0; i < strokes.size(); i++) {
            Stroke stroke = strokes.get(i);
            float[] values = new float[stroke.points.size()];
            for (int j = 0; j < values.length; j++) {
                values[j] = stroke.points.get(j);
            }
            points.add(values);
            erase[i] = stroke.erase;
            width[i] = stroke.width;
        }
        bundle.putSerializable(KEY_STROKES, points);
        bundle.putBooleanArray(KEY_ERASE, erase);
        bundle.putFloatArray(KEY_WIDTH, width);
    }

    @Override
    public boolean canRedo() {
        return !redoStrokes.isEmpty();
    }

    @Override
    public boolean canUndo() {
        return !strokes.isEmpty();
    }

    @Override
    public void redo() {
        if (!redoStrokes.isEmpty()) {
            strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
            rebuildMask();
            changed = true;
            host.invalidate();
        }
    }

    @Override
    public void undo() {
        if (!strokes.isEmpty()) {
            redoStrokes.add(strokes.remove(strokes.size() - 1));
            rebuildMask();
            changed = true;
            host.invalidate();
        }
    }

    @Override
    public void setSelected(boolean isSelect) {
    }

    /** True: the finger wipes the mask; false: it paints the mask. */
    @Override
    public void setMaskMode(boolean isMaskMode) {
        this.eraseMode = isMaskMode;
    }

    @Override
    public void setMaskPaintColor(int color) {
        // SRC_IN takes its colour from the filter and its alpha from the mask pixel's alpha times
        // the colour's alpha, so the mask's shape shows in this colour.
        showPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }

    @Override
    public void setMaskPaintWidth(int size) {
        this.paintWidth = size;
    }
}
