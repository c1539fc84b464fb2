/*
 * Adapts a GestureDetector to a WheelView: only onFling is overridden, so other gestures keep
 * SimpleOnGestureListener's defaults, and horizontal velocity is ignored.
 */
package app.wheel;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.contrarywind.view.WheelView;

/**
 * Scrolls the WheelView by the vertical velocity of a fling.
 */
public final class WheelFlingListener extends GestureDetector.SimpleOnGestureListener {

    public final WheelView wheelView;

    public WheelFlingListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2,
                                 float velocityX, float velocityY) {
        wheelView.scrollBy(velocityY);
        // Returning true tells the GestureDetector the fling was handled.
        return true;
    }
}
