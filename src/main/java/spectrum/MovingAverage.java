/*
 * Replaces each value by the scaled mean of the values within windowSize / 2 positions on either
 * side.
 */
package spectrum;

import java.util.ArrayList;
import java.util.List;

/**
 * Smooths a list of values with a sliding window and scales the result.
 */
public class MovingAverage {

    /**
     * 平滑点个数
     */
    public final int windowSize;

    /**
     * 缩放倍数
     */
    public final float scale;

    public MovingAverage(int windowSize, float scale) {
        this.windowSize = windowSize;
        this.scale = scale;
    }

    public List<Float> smooth(List<Float> values) {

        final List<Float> smoothed = new ArrayList<>(values.size());

        for (int i = 0; i < values.size(); i++) {
            float sum = 0;

            final int start = Math.max(0, i - windowSize / 2);
            // Near the ends the window is cut off and the divisor shrinks with it: windowSize 3 on
            // [3, 6, 9] gives means 4.5, 6 and 7.5 before scaling.
            final int end = Math.min(values.size() - 1, i + windowSize / 2);
            for (int j = start; j <= end; j++) {
                sum += values.get(j);
            }

            final float average = sum / (end - start + 1);
            smoothed.add(average * scale);
        }
        return smoothed;
    }
}
