// Stand-in for com.haibin.calendarview.WeekView (CalendarView library, not served by the registry):
// a row of seven days (the current week) that subclasses paint through the hooks below.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

public abstract class WeekView extends View {

    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    /**
     * These paints have fixed colours and a fixed 36-pixel text size. In the CalendarView library
     * they take their colours and sizes from the calendar's attributes.
     */
    protected Paint mSchemePaint = createPaint(0xffff6666);
    protected Paint mSelectedPaint = createPaint(0xff3d7bff);
    protected Paint mSelectTextPaint = createPaint(0xffffffff);
    protected Paint mCurDayTextPaint = createPaint(0xffff3d3d);
    protected Paint mSchemeTextPaint = createPaint(0xff222222);
    protected Paint mCurMonthTextPaint = createPaint(0xff222222);

    private List<Calendar> mItems;
    private Calendar mSelected;

    public WeekView(Context context) {
        super(context);
    }

    private static Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(36f);
        return paint;
    }

    /** The seven days shown, and the selected one. */
    public void setup(List<Calendar> items, Calendar selected) {
        mItems = items;
        mSelected = selected;
        invalidate();
    }

    protected boolean isSelected(Calendar calendar) {
        return mSelected != null && mSelected.getYear() == calendar.getYear()
                && mSelected.getMonth() == calendar.getMonth() && mSelected.getDay() == calendar.getDay();
    }

    /** Called before drawing, once the item size is known. */
    protected abstract void onPreviewHook();

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    /** Returns whether the scheme is drawn over the selected background as well. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems == null || mItems.isEmpty()) {
            return;
        }
        mItemWidth = getWidth() / 7;
        mItemHeight = getHeight();
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
        onPreviewHook();
        for (int i = 0; i < mItems.size() && i < 7; i++) {
            Calendar calendar = mItems.get(i);
            int x = i * mItemWidth;
            boolean hasScheme = calendar.getSchemes() != null && !calendar.getSchemes().isEmpty();
            boolean selected = isSelected(calendar);
            boolean drawScheme = hasScheme;
            if (selected) {
                drawScheme = onDrawSelected(canvas, calendar, x, hasScheme) && hasScheme;
            }
            if (drawScheme) {
                onDrawScheme(canvas, calendar, x);
            }
            onDrawText(canvas, calendar, x, hasScheme, selected);
        }
    }
}
