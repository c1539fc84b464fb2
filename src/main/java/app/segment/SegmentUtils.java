/*
 * Converts timestamps across clips joined by transitions, scaling each TransitionInfo's startTime
 * and duration by 1000f twice to reach microseconds. sumDelta and positionAfter subtract an
 * entry's own duration from its startTime. locate instead pairs each startTime with the next
 * entry's duration.
 */
package app.segment;

import java.util.List;

import media.TransitionInfo;

public class SegmentUtils {

    //计算转场差值
    public static long sumDelta(List<TransitionInfo> transitionInfos) {
        if (transitionInfos == null) {
            return 0;
        }
        long transitionDelta = 0;
        for (int i = 0; i < transitionInfos.size(); i++) {
            // us
            transitionDelta += transitionInfos.get(i).startTime * 1000f * 1000f;
            transitionDelta -= transitionInfos.get(i).duration * 1000f * 1000f;
        }

        return transitionDelta;
    }

    // 根据当前时间戳定位转场后视频位置.
    public static long positionAfter(long position, List<TransitionInfo> transitionInfos, int index) {
        // empty.
        if (transitionInfos == null) {
            return position;
        }

        // Take entries (startTime 10, duration 1) and (8, 2) with index 1. delta becomes
        // 9,000,000, and the result is position + 7,000,000. index must be below the list size.
        long delta = 0;
        for (int current = 0; current < index; current++) {
            // us
            delta += transitionInfos.get(current).startTime * 1000f * 1000f;
            delta -= transitionInfos.get(current).duration * 1000f * 1000f;
        }

        return (long) (position + delta - transitionInfos.get(index).duration * 1000f * 1000f);
    }

    // 返回首帧的时间戳和索引及本地视频的偏移
    public static SeekResult locate(long startTime, List<TransitionInfo> transitionInfos) {
        if (transitionInfos == null || transitionInfos.size() == 0) {
            return null;
        }

        int transitionSize = transitionInfos.size();
        int index = 0;
        long delta = 0;

        // After k steps, delta equals startTime summed over entries 0..k-1 minus duration summed
        // over entries 1..k.
        while (delta < startTime && index + 1 < transitionSize) {
            float preStartTime = transitionInfos.get(index).startTime;
            float curDuration = transitionInfos.get(index + 1).duration;

            delta += preStartTime * 1000f * 1000f;
            delta -= curDuration * 1000f * 1000f;
            index += 1;
        }

        // went one clip too far, step back
        if (index > 0 && delta > startTime) {
            float s = transitionInfos.get(index - 1).startTime;
            float c = transitionInfos.get(index).duration;
            delta -= s * 1000f * 1000f;
            delta += c * 1000f * 1000f;
            index = index - 1;
        }

        // For a non-negative startTime, leftOver is never negative, because the loop advances only
        // while delta is below startTime.
        long leftOver = startTime - delta;

        SeekResult seekResult = new SeekResult();

        // inside the transition into this clip: map onto the previous clip
        if (index > 0 && leftOver < transitionInfos.get(index).duration * 1000f * 1000f) {
            // Take entries (10, 0), (8, 2), (5, 1) and startTime 9,500,000. delta settles at
            // 8,000,000 with index 1, and leftOver is 1,500,000, which is under 2,000,000. The
            // result is index 0, position 9,500,000 and offset 1,500,000.
            seekResult.index = index - 1;
            seekResult.position = (long) (transitionInfos.get(index - 1).startTime * 1000f * 1000f - (transitionInfos.get(index).duration * 1000f * 1000f));
            seekResult.position += leftOver;

            seekResult.offset = leftOver;
        } else {
            seekResult.index = index;
            seekResult.position = leftOver;
            seekResult.offset = -1;
        }

        return seekResult;
    }
}
