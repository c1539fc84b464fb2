/*
 * ViewUpdater that moves a view along the PathMeasure in path. It treats the animated value as a
 * distance along the path and sets the view's x and y to the point found at that distance.
 */
package com.bi.minivideo.utils.animation;

import android.graphics.PathMeasure;
import android.util.Log;
import android.view.View;

import androidx.core.view.ViewCompat;

class PathUpdater implements AnimationListeners.ViewUpdater {
    public PathMeasure path;
    @Override
    public void update(View view, float value) {
        float[] currentPosition = new float[2];
        // path must be set before the first update. getPosTan clamps the distance to the range 0
        // to the path's length.
        path.getPosTan(value, currentPosition, null);
        final float x = currentPosition[0];
        final float y = currentPosition[1];
        ViewCompat.setX(view, x);
        ViewCompat.setY(view, y);
        Log.d(null, "path: value=" + value + ", x=" + x +", y=" +y);
    }
}
