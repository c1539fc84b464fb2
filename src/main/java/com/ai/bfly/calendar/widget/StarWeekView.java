/*
 * Draws one week row of calendar cells, adding a marker under each day whose first scheme has a
 * known type. The drawing base class calls these hooks: onPreviewHook sizes the selection circle,
 * then onDrawSelected, onDrawScheme and onDrawText paint each cell, with x being the cell's left
 * edge. Scheme types 1 and 2 draw a star bitmap and type 3 draws a small dot. mPointPaint is
 * shared by every dot, so its color is set again on each draw.
 */
package com.ai.bfly.calendar.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dralavo.commonutil.util.DisplayUtil;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.R;
import com.haibin.calendarview.WeekView;

import java.util.List;

public class StarWeekView extends WeekView {

    /**
     * Scheme type codes compared against Calendar.Scheme.getType(); a scheme with any other type
     * draws no marker.
     */
    private static final int ANNIVERSARY_ACTIVE = 1;
    private static final int ANNIVERSARY_DEACTIVE = 2;
    private static final int TYPE_CUSTOM = 3;

    /**
     * Selection circle radius, which stays 0 until onPreviewHook runs.
     */
    private int mRadius;
    private Paint mPointPaint = new Paint();
    private Bitmap mActiveBmp;
    private Bitmap mNorBmp;
    private float mPointRadius;
    private int mPadding;

    public StarWeekView(Context context) {
        super(context);
        mActiveBmp = BitmapFactory.decodeResource(getResources(),R.drawable.calendar_small_star_active);
        mNorBmp = BitmapFactory.decodeResource(getResources(),R.drawable.calendar_small_star_nor);
        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(0xffff0000);

        mPadding = DisplayUtil.dipToPixels(2.0f);
        mPointRadius = DisplayUtil.dipToPixels(2.0f);
    }

    @Override
    public void onPreviewHook() {
        // Integer division truncates before the doubling: a cell whose smaller side is 103 px
        // gives 103 / 5 = 20, then 20 * 2 = 40 px.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x) {

        List<Calendar.Scheme> schemes =  calendar.getSchemes();
        // Only the first scheme of a day decides its marker; any later schemes are ignored.
        if(schemes != null && schemes.size() > 0) {
            Calendar.Scheme scheme = schemes.get(0);
            if(scheme != null) {
                if(scheme.getType() == ANNIVERSARY_ACTIVE) {
                    drawSchemeBitmap(canvas, mActiveBmp, x);
                } else if(scheme.getType() == ANNIVERSARY_DEACTIVE) {
                    drawSchemeBitmap(canvas, mNorBmp, x);
                }else if(scheme.getType() == TYPE_CUSTOM) {
                    drawSchemeDot(canvas,calendar, x);
                }
            }
        }

    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // The circle is centred in the cell, using the full row height for the vertical centre.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, mRadius, mSelectedPaint);
        return true;
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        float baseLine = mTextBaseLine;
        int cx = x + mItemWidth / 2;
        // day number; today keeps its own paint unless selected
        if (isSelected) {
            // A selected day always uses the selected-text paint, even if it is today.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLine, mSelectTextPaint);
        } else if (hasScheme) {
            // On days with a scheme, today keeps mCurDayTextPaint and every other day uses
            // mSchemeTextPaint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint
                            : calendar.isCurrentMonth() ? mSchemeTextPaint : mSchemeTextPaint);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint
                            : calendar.isCurrentMonth() ? mCurMonthTextPaint : mCurMonthTextPaint);
        }
    }

    /**
     * The dot is white when its day is selected and grey otherwise. This overwrites the red set in
     * the constructor, so that red never shows.
     */
    public final void drawSchemeDot(Canvas canvas, Calendar calendar, int x) {
        if(isSelected(calendar)) {
            mPointPaint.setColor(0xffffffff);
        } else {
            mPointPaint.setColor(0xff888888);
        }

        // With mPadding at 2 dp, the dot centre sits 12 dp above the bottom of the cell.
        canvas.drawCircle( x + mItemWidth / 2, mItemHeight - mPadding * 6,
                mPointRadius, mPointPaint);
    }


    public final void drawSchemeBitmap(Canvas canvas, Bitmap bitmap, int x) {
        // Both offsets use mActiveBmp's size whichever bitmap is passed, so mNorBmp lines up only
        // if it has the same dimensions. The top edge sits one bitmap height plus 4.5 dp below the
        // cell's vertical centre.
        canvas.drawBitmap(bitmap,x + mItemWidth / 2 - mActiveBmp.getWidth() / 2,
                mItemHeight / 2 + mActiveBmp.getHeight() + DisplayUtil.dipToPixels(4.5f), null);
    }

}
