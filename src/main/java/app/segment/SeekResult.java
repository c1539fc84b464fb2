package app.segment;

/**
 * Returned by SegmentUtils.locate. Position and offset are in microseconds.
 */
public class SeekResult {

    // index.
    public int index;
    // 首帧定位时间戳
    public long position;
    // -1 when the position lies outside the transition
    public long offset;
}
