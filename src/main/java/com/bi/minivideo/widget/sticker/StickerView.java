/*
 * Keeps a list of stickers drawn over the child views and one current sticker, which gets a
 * border, corner icons and all touch changes. A touch first goes to an icon of the current
 * sticker. Otherwise it picks the topmost sticker under the finger, which is then dragged with one
 * finger or scaled and rotated with two. Each gesture saves the sticker's matrix at its start, and
 * every move sets a copy of that saved matrix changed by the total motion so far. The listener
 * hears about adds, deletes, clicks, drags, zooms and rotations.
 */
package com.bi.minivideo.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of stickers over the video. The user drags a sticker to move it, pinches to scale and
 * rotate it, and uses the icons on the current sticker (delete, scale, edit). While locked the
 * stickers are drawn but not touched.
 */
public class StickerView extends FrameLayout {

    /** addSticker position: centre the sticker in the view (its scale and rotation are kept). */
    public static final int POSITION_CENTER = 1;

    /**
     * Callbacks fired from addSticker, removeCurrentSticker and the touch handling, each with the
     * sticker concerned.
     */
    public interface StickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerAnimated(@NonNull Sticker sticker);

        void onStickerDragged(@NonNull Sticker sticker);

        void onStickerZoomed(@NonNull Sticker sticker);

        void onStickerRotated(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);
    }

    /**
     * Order is drawing order: the last sticker is drawn on top and is the first one hit by a
     * touch.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Gets the border and icons and takes moves, zooms and deletes. It becomes null after a delete
     * or after a touch on empty space.
     */
    private Sticker currentSticker;
    /**
     * Icon pressed on the last down; while it is set, moves and the up go to its event instead of
     * dragging the sticker.
     */
    private StickerIcon currentIcon;
    private boolean locked;
    private boolean constrained;
    private StickerOperationListener listener;

    /**
     * Sticker matrix saved at the start of a gesture. Moves apply to a copy of it, so changes do
     * not pile up from event to event.
     */
    private final Matrix downMatrix = new Matrix();
    private final PointF downPoint = new PointF();
    /**
     * Length at gesture start: from sticker centre to finger for an icon drag, or between the two
     * fingers for a pinch.
     */
    private float downDistance;
    private float downAngle;
    private boolean moved;
    private boolean pinching;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
        borderPaint.setColor(Color.WHITE);
    }

    /**
     * Copies the list, so later changes to the caller's list have no effect here.
     */
    public void setIcons(List<StickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    /** Keeps a dragged sticker's centre inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(StickerOperationListener listener) {
        this.listener = listener;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public Sticker getSticker(int index) {
        return stickers.get(index);
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /**
     * Adds a sticker on top. With POSITION_CENTER it is moved to the middle of the view; any other
     * position keeps the sticker's own matrix (e.g. one restored from a draft).
     */
    public void addSticker(@NonNull final Sticker sticker, final int position) {
        if (position == POSITION_CENTER) {
            // Not laid out yet: retry after layout. Until then the sticker is neither in the list
            // nor current.
            if (getWidth() == 0 || getHeight() == 0) {
                post(() -> addSticker(sticker, position));
                return;
            }
            RectF mapped = sticker.getMappedBounds();
            // Example: a 1080x1920 view and a sticker whose mapped bounds are 200x100 at the
            // origin, centred at (100, 50), get a translation of (440, 910).
            sticker.getMatrix().postTranslate(getWidth() / 2f - mapped.centerX(), getHeight() / 2f - mapped.centerY());
        }
        Drawable drawable = sticker.getDrawable();
        // Lets animated drawables reach invalidateDrawable, which redraws the view.
        drawable.setCallback(this);
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
            if (drawable instanceof Animatable) {
                listener.onStickerAnimated(sticker);
            }
        }
    }

    public boolean removeCurrentSticker() {
        Sticker sticker = currentSticker;
        // Returns false when nothing is current or the sticker is no longer in the list.
        if (sticker == null || !stickers.remove(sticker)) {
            return false;
        }
        currentSticker = null;
        invalidate();
        if (listener != null) {
            listener.onStickerDeleted(sticker);
        }
        return true;
    }

    /** Scales and rotates the current sticker about its centre so that its corner follows the touch. */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (currentSticker == null) {
            return;
        }
        RectF mapped = currentSticker.getMappedBounds();
        float cx = mapped.centerX();
        float cy = mapped.centerY();
        float distance = distance(cx, cy, event.getX(), event.getY());
        float angle = angle(cx, cy, event.getX(), event.getY());
        // downDistance comes from the icon down; it is 0 when that touch was exactly at the
        // centre, and then the move is skipped to avoid dividing by zero. Example: down 100 px
        // from the centre, now 150 px away, gives scale 1.5 of the saved matrix.
        if (downDistance > 0) {
            Matrix matrix = new Matrix(downMatrix);
            float scale = distance / downDistance;
            matrix.postScale(scale, scale, cx, cy);
            // Rotates by the change of the finger's angle around the centre since the down.
            matrix.postRotate(angle - downAngle, cx, cy);
            currentSticker.setMatrix(matrix);
            invalidate();
        }
    }

    void onZoomFinished() {
        if (currentSticker != null && listener != null) {
            listener.onStickerZoomed(currentSticker);
        }
    }

    /** Draws the stickers (without border and icons) into the bitmap, scaled from this view's size. */
    public void createBitmap(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        // Example: a 540x960 view and a 1080x1920 bitmap scale by 2. A view not laid out draws at
        // 1:1.
        if (getWidth() > 0 && getHeight() > 0) {
            canvas.scale(bitmap.getWidth() / (float) getWidth(), bitmap.getHeight() / (float) getHeight());
        }
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Sticker drawables count as this view's own, so their animations can schedule frames.
        for (Sticker sticker : stickers) {
            if (sticker.getDrawable() == who) {
                return true;
            }
        }
        return super.verifyDrawable(who);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Child views come first, then the stickers over them. Border and icons appear only when
        // the view is unlocked.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (!locked && currentSticker != null) {
            float[] c = currentSticker.getMappedCorners();
            // Corner pairs are left-top, right-top, left-bottom, right-bottom, so these lines are
            // the top, left, right and bottom edges.
            canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
            canvas.drawLine(c[0], c[1], c[4], c[5], borderPaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
            canvas.drawLine(c[4], c[5], c[6], c[7], borderPaint);
            for (StickerIcon icon : icons) {
                // Icons are placed again on each draw because the corners move with the matrix.
                icon.placeAt(c);
                icon.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While locked, touches get the default handling and no sticker changes.
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; the pinch then starts from the sticker's
                // current matrix.
                if (currentSticker != null && event.getPointerCount() == 2) {
                    pinching = true;
                    downMatrix.set(currentSticker.getMatrix());
                    downDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    downAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (pinching && currentSticker != null && listener != null) {
                    listener.onStickerZoomed(currentSticker);
                    listener.onStickerRotated(currentSticker);
                }
                if (pinching && currentSticker != null) {
                    // With two fingers, the other finger remains. Saving its point and the matrix
                    // lets a one-finger drag go on without a jump.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    downMatrix.set(currentSticker.getMatrix());
                    downPoint.set(event.getX(remaining), event.getY(remaining));
                }
                pinching = false;
                return true;
            case MotionEvent.ACTION_UP:
                onUp(event);
                return true;
            default:
                return true;
        }
    }

    /**
     * Icons of the current sticker are tested first, so an icon wins over any sticker beneath it.
     * Returning false when nothing is hit makes Android stop sending this gesture to the view.
     */
    private boolean onDown(MotionEvent event) {
        moved = false;
        pinching = false;
        downPoint.set(event.getX(), event.getY());
        currentIcon = null;
        if (currentSticker != null) {
            float[] corners = currentSticker.getMappedCorners();
            for (StickerIcon icon : icons) {
                icon.placeAt(corners);
                if (icon.contains(event.getX(), event.getY())) {
                    currentIcon = icon;
                    RectF mapped = currentSticker.getMappedBounds();
                    downMatrix.set(currentSticker.getMatrix());
                    // Saves the centre distance and angle that zoomAndRotateCurrentSticker
                    // compares against.
                    downDistance = distance(mapped.centerX(), mapped.centerY(), event.getX(), event.getY());
                    downAngle = angle(mapped.centerX(), mapped.centerY(), event.getX(), event.getY());
                    if (icon.getIconEvent() != null) {
                        icon.getIconEvent().onActionDown(this, event);
                    }
                    return true;
                }
            }
        }
        // The topmost sticker under the finger becomes current; a miss deselects.
        currentSticker = findStickerAt(event.getX(), event.getY());
        if (currentSticker != null) {
            downMatrix.set(currentSticker.getMatrix());
        }
        invalidate();
        return currentSticker != null;
    }

    private void onMove(MotionEvent event) {
        if (currentIcon != null) {
            if (currentIcon.getIconEvent() != null) {
                currentIcon.getIconEvent().onActionMove(this, event);
            }
            return;
        }
        if (currentSticker == null) {
            return;
        }
        // Two-finger change: scale by the ratio of finger distances and rotate by the change of
        // their angle, both around the fingers' midpoint.
        if (pinching && event.getPointerCount() >= 2) {
            float distance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            float angle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            float midX = (event.getX(0) + event.getX(1)) / 2f;
            float midY = (event.getY(0) + event.getY(1)) / 2f;
            Matrix matrix = new Matrix(downMatrix);
            if (downDistance > 0) {
                matrix.postScale(distance / downDistance, distance / downDistance, midX, midY);
            }
            matrix.postRotate(angle - downAngle, midX, midY);
            currentSticker.setMatrix(matrix);
        } else {
            float dx = event.getX() - downPoint.x;
            float dy = event.getY() - downPoint.y;
            // More than 2 px on either axis marks a drag rather than a click, although the sticker
            // follows smaller motion too.
            if (Math.abs(dx) > 2 || Math.abs(dy) > 2) {
                moved = true;
            }
            Matrix matrix = new Matrix(downMatrix);
            // Total offset from the down point, applied to the saved matrix.
            matrix.postTranslate(dx, dy);
            currentSticker.setMatrix(matrix);
            if (constrained) {
                constrainCurrentSticker();
            }
        }
        invalidate();
    }

    private void onUp(MotionEvent event) {
        if (currentIcon != null) {
            StickerIcon icon = currentIcon;
            // Cleared before the event runs, so an icon that deletes the sticker leaves no stale
            // icon behind.
            currentIcon = null;
            if (icon.getIconEvent() != null) {
                icon.getIconEvent().onActionUp(this, event);
            }
            return;
        }
        if (currentSticker != null && listener != null) {
            if (moved) {
                listener.onStickerDragged(currentSticker);
            } else {
                listener.onStickerClicked(currentSticker);
            }
        }
    }

    private void constrainCurrentSticker() {
        // Only the centre is kept in the view. Example: a centre at x = -30 gets dx = 30, which is
        // applied to the sticker's matrix after the move.
        RectF mapped = currentSticker.getMappedBounds();
        float dx = 0;
        float dy = 0;
        if (mapped.centerX() < 0) {
            dx = -mapped.centerX();
        } else if (mapped.centerX() > getWidth()) {
            dx = getWidth() - mapped.centerX();
        }
        if (mapped.centerY() < 0) {
            dy = -mapped.centerY();
        } else if (mapped.centerY() > getHeight()) {
            dy = getHeight() - mapped.centerY();
        }
        currentSticker.getMatrix().postTranslate(dx, dy);
    }

    private Sticker findStickerAt(float x, float y) {
        // Searched from the end so that the topmost sticker wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float angle(float x1, float y1, float x2, float y2) {
        // Degrees in -180..180. A difference that jumps by 360 across that edge still gives the
        // same rotation.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
