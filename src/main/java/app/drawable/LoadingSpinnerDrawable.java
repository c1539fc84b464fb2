/*
 * Loading spinner that paints twelve capsule-shaped spokes around the center of its bounds, each
 * brighter than the one before, and turns the ring in 30-degree jumps. start registers this
 * drawable as the animator's update listener. Each tick snaps the animated value into angle and
 * invalidates, and draw reads angle to rotate the canvas. The spoke path is cached for one bounds
 * size and rebuilt only when the width or height changes.
 */
package app.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

import androidx.annotation.NonNull;

public class LoadingSpinnerDrawable extends PaintBaseDrawable implements Animatable, ValueAnimator.AnimatorUpdateListener {

    public Path path;

    public int cachedWidth = 0, cachedHeight = 0;

    public ValueAnimator animator;

    public int angle = 0;

    public LoadingSpinnerDrawable() {
        super();
        path = new Path();
        // A null interpolator gives a linear sweep from 30 to 3600 over ten seconds, restarting at
        // 30 on every repeat.
        animator = ValueAnimator.ofInt(30, 30 * 120);
        animator.setDuration(10000L);
        animator.setInterpolator(null);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // Spoke thickness follows width: width 220 gives radius 10 and a capsule from x 170 to 210
        // on the center line. The floor of 1 keeps very small bounds drawable.
        float radius = Math.max(1, width / 22f);

        // The cache starts at 0x0, so zero-size bounds never build a path and nothing gets drawn.
        if (cachedWidth != width || cachedHeight != height) {
            path.reset();
            path.addCircle(width - radius, height / 2f, radius, Path.Direction.CW);
            path.addRect(width - 5 * radius, height / 2f - radius, width - radius, height / 2f + radius, Path.Direction.CW);
            path.addCircle(width - 5 * radius, height / 2f, radius, Path.Direction.CW);

            cachedWidth = width;
            cachedHeight = height;
        }

        canvas.save();
        canvas.translate(bounds.left, bounds.top);

        // twelve spokes with rising alpha, turned by the current step angle
        canvas.rotate(angle, width / 2f, height / 2f);
        for (int i = 0; i < 12; i++) {
            // Alpha rises 85, 102, 119 and so on in steps of 17 and hits the 255 cap at i = 10.
            // This replaces any alpha set through setAlpha.
            paint.setAlpha(Math.min(255, (i + 5) * 17));
            canvas.rotate(360 / 12f, width / 2f, height / 2f);
            canvas.drawPath(path, paint);
        }
        canvas.restore();
    }


    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int value = (int) valueAnimator.getAnimatedValue();

        // Integer division snaps the value to a multiple of 30 (95 becomes 90), so the ring moves
        // one spoke spacing at a time.
        angle = 30 * (value / 30);
        invalidateSelf();
    }

    @Override
    public void start() {
        // Adding the listener only while stopped keeps it from being registered twice, and stop
        // removes it again.
        if (!animator.isRunning()) {
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

}
