// Stand-in for the media SDK's (ymr) face detection result of one image or frame: how many faces,
// their boxes, and the frame data an OrangeFilter effect takes, with the frame's orientation,
// index and time stamp.
package facedetect;

import com.orangefilter.OrangeFilter;

public class FaceFrameResult {
    public int faceCount;
    public float[][] faceRects;
    public OrangeFilter.OF_FrameData frameData;
    public int orientation;
    public int index;
    public long timestamp;
}
