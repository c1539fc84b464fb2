// Stand-in for com.contrarywind.view.WheelView (Android-PickerView wheel, not served by the registry):
// a vertical wheel of text items; the centre item is the selected one. Drag or fling to turn it.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    public enum DividerType {
        FILL, WRAP, CIRCLE
    }

    /** Told the new index whenever the centre item changes. */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int VISIBLE_ITEMS = 5;
    /** Fling velocity (px/s) that turns the wheel by one item. */
    private static final float VELOCITY_PER_ITEM = 1000f;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    private int currentItem;
    private float lastY;
    private OnItemSelectedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(42f);
        centerPaint.setColor(0xff2a2a2a);
        outPaint.setTextAlign(Paint.Align.CENTER);
        outPaint.setTextSize(36f);
        outPaint.setColor(0xffa8a8a8);
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<>() : items;
        setCurrentItem(currentItem);
    }

    public int getItemsCount() {
        return items.size();
    }

    public void setCurrentItem(int index) {
        // The library's setCurrentItem neither clamps the index nor tells the listener; this stub
        // clamps it into range and calls onItemSelected whenever the index changes, so a call from
        // code also fires it.
        int clamped = items.isEmpty() ? 0 : Math.max(0, Math.min(index, items.size() - 1));
        boolean changed = clamped != currentItem;
        currentItem = clamped;
        invalidate();
        if (changed && listener != null) {
            listener.onItemSelected(currentItem);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setTextColorCenter(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    public void setTextColorOut(int color) {
        outPaint.setColor(color);
        invalidate();
    }

    /** Turns the wheel by a fling of the given vertical velocity: upward flings move to later items. */
    public void scrollBy(float velocityY) {
        // The library starts an animated inertial fling here; this stub jumps at once by the
        // velocity rounded to whole items, so -2600 px/s moves three items on.
        int steps = Math.round(-velocityY / VELOCITY_PER_ITEM);
        if (steps != 0) {
            setCurrentItem(currentItem + steps);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float itemHeight = getHeight() / (float) VISIBLE_ITEMS;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int steps = (int) ((lastY - event.getY()) / itemHeight);
                if (steps != 0) {
                    lastY = event.getY();
                    setCurrentItem(currentItem + steps);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getHeight() / (float) VISIBLE_ITEMS;
        float cx = getWidth() / 2f;
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            Paint paint = i == 0 ? centerPaint : outPaint;
            float baseline = getHeight() / 2f + i * itemHeight - (paint.ascent() + paint.descent()) / 2f;
            canvas.drawText(items.get(index), cx, baseline, paint);
        }
    }
}
