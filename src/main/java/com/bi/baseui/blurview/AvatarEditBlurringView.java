package com.bi.baseui.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Cover of the avatar editor: dims the view being edited (the blurred view, drawn below) except a
 * centred circle, the part kept as the avatar. {@link #getCenterCroppedBitmap()} renders the
 * blurred view and returns the square around that circle.
 */
public class AvatarEditBlurringView extends View {

    /** Share of the shorter side that the crop circle spans. */
    private static final float CIRCLE_RATIO = 0.8f;

    private View mBlurredView;
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mMaskPath = new Path();

    public AvatarEditBlurringView(Context context) {
        this(context, null);
    }

    public AvatarEditBlurringView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(Color.argb(0x99, 0, 0, 0));
        mRingPaint.setColor(Color.WHITE);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBlurredView(View blurredView) {
        mBlurredView = blurredView;
        invalidate();
    }

    private RectF cropRect(int width, int height) {
        float size = Math.min(width, height) * CIRCLE_RATIO;
        float left = (width - size) / 2f;
        float top = (height - size) / 2f;
        return new RectF(left, top, left + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect = cropRect(getWidth(), getHeight());
        mMaskPath.reset();
        mMaskPath.setFillType(Path.FillType.EVEN_ODD);
        mMaskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mMaskPath.addOval(rect, Path.Direction.CW);
        canvas.drawPath(mMaskPath, mMaskPaint);
        canvas.drawOval(rect, mRingPaint);
    }

    /** The blurred view's pixels inside the crop square, or null when there is nothing to crop. */
    @Nullable
    public Bitmap getCenterCroppedBitmap() {
        View source = mBlurredView;
        if (source == null || source.getWidth() <= 0 || source.getHeight() <= 0) {
            return null;
        }
        Bitmap full = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        source.draw(new Canvas(full));
        RectF rect = cropRect(source.getWidth(), source.getHeight());
        Bitmap cropped = Bitmap.createBitmap(full, Math.round(rect.left), Math.round(rect.top),
                Math.round(rect.width()), Math.round(rect.height()));
        if (cropped != full) {
            full.recycle();
        }
        return cropped;
    }
}
