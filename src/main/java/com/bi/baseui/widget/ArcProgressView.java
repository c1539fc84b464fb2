/*
 * Draws a circular progress indicator: a full background disc, a pie wedge sized by the progress
 * percent, and an outlined ring on top. The constructors read colors, percent and stroke width
 * from XML attributes into fields, then build the three paints from those fields. onSizeChanged
 * stores the padded drawing rectangle that onDraw uses for both arcs. The setters update the
 * fields or paints and then request a redraw.
 */
package com.bi.baseui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.bi.baseui.R;

public class ArcProgressView extends View {

  /**
   * On an Android canvas, angles run clockwise from 3 o'clock, so 270 starts the wedge at 12
   * o'clock.
   */
  private float mStartAngle = 270.0f;
  private float mProgressPercent; /* 0 - 100 */
  private RectF mCircleRectF;
  private int mBackgroundPaintColor;
  private Paint mBackgroundPaint;
  private int mProgressPaintColor;
  private Paint mProgressPaint;
  private Paint mStrokePaint;
  private int mStrokeColor;
  private int mStrokeWidth;

  public ArcProgressView(Context context) {
    super(context);
    init(context, null);
  }

  public ArcProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public ArcProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  public final void init(Context context, AttributeSet attrs) {
    loadAttributes(context, attrs);
    initPaints();
  }

  public final void loadAttributes(Context context, AttributeSet attrs) {
    // Load attributes
    if (attrs != null) {
      // With no attributes the fields stay 0, so every paint color is fully transparent.
      final TypedArray a =
          context.getTheme().obtainStyledAttributes(attrs, R.styleable.ArcProgressViewStyle, 0, 0);

      try {
        mBackgroundPaintColor =
            a.getColor(R.styleable.ArcProgressViewStyle_apv_background_color, 0x33FFFFFF);
        mProgressPaintColor =
            a.getColor(R.styleable.ArcProgressViewStyle_apv_progress_color, 0xFFFFFFFF);
        // This value is not clamped here; only setProgressPercent limits it to 0..100.
        mProgressPercent =
                        a.getFloat(R.styleable.ArcProgressViewStyle_apv_progress_percent, 0f);
        mStrokeWidth =
                a.getDimensionPixelSize(R.styleable.ArcProgressViewStyle_apv_stroke_width, 0);
        mStrokeColor = a.getColor(R.styleable.ArcProgressViewStyle_apv_stroke_color, 0xFFFFFFFF);
      } finally {
        // Recycling in finally returns the TypedArray even if a lookup throws.
        a.recycle();
      }
    }
  }

  /**
   * Must run after loadAttributes, because it copies the loaded fields into new paints.
   */
  public final void initPaints() {
    mBackgroundPaint = new Paint();
    mBackgroundPaint.setColor(mBackgroundPaintColor);
    mBackgroundPaint.setAntiAlias(true);

    mProgressPaint = new Paint();
    mProgressPaint.setColor(mProgressPaintColor);
    mProgressPaint.setAntiAlias(true);

    mStrokePaint = new Paint();
    mStrokePaint.setColor(mStrokeColor);
    mStrokePaint.setStyle(Paint.Style.STROKE);
    mStrokePaint.setStrokeWidth(mStrokeWidth);
    mStrokePaint.setAntiAlias(true);
  }

  public final void refreshView() {
    invalidate();
    requestLayout();
  }

  public float getProgressPercent() {
    return mProgressPercent;
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // mCircleRectF is assigned in onSizeChanged; a 360 degree sweep with useCenter set fills the
    // whole disc.
    canvas.drawArc(mCircleRectF, 0, 360, true, mBackgroundPaint);
    // The sweep is 3.6 degrees per percent, so 25 gives 90 degrees, running clockwise from 12 to 3
    // o'clock at the default start.
    canvas.drawArc(mCircleRectF, mStartAngle, 3.6f * mProgressPercent, true, mProgressPaint);
    // Taking the stroke width off the diameter keeps the ring inside the padded width; with width
    // 100, padding 10 per side and stroke 4, the radius is 38.
    canvas.drawCircle(
        getWidth() / 2,
        getHeight() / 2,
        (getWidth() - getPaddingLeft() - getPaddingRight() - mStrokeWidth) / 2f,
        mStrokePaint);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    float horizontalOffset = (getPaddingLeft() + getPaddingRight());
    float verticalOffset = (getPaddingBottom() + getPaddingTop());
    float left = getPaddingLeft();
    float top = getPaddingTop();
    float right = left + (w - horizontalOffset);
    float bottom = top + (h - verticalOffset);
    // If the padded area is not square, the arcs draw as an ellipse while the ring stays circular.
    mCircleRectF = new RectF(left, top, right, bottom);
  }

  public void setBackgroundPaintColor(int mBackgroundPaintColor) {
    this.mBackgroundPaintColor = mBackgroundPaintColor;
    mBackgroundPaint.setColor(mBackgroundPaintColor);
    refreshView();
  }

  public void setProgressPaintColor(int mProgressPaintColor) {
    this.mProgressPaintColor = mProgressPaintColor;
    mProgressPaint.setColor(mProgressPaintColor);
    refreshView();
  }

  public void setProgressPercent(float progressPercent) {
    // Out-of-range input is clamped, so 150 becomes 100 and -5 becomes 0.
    if (progressPercent < 0) progressPercent = 0; else if (progressPercent > 100)
      progressPercent = 100;
    this.mProgressPercent = progressPercent;
    invalidate();
    requestLayout();
  }

  @Keep
  public void setStartAngle(float startAngle) {
    // The argument is an offset from 12 o'clock, so 90 gives 360, which is 3 o'clock.
    this.mStartAngle = 270 + startAngle;
    invalidate();
    requestLayout();
  }
}
