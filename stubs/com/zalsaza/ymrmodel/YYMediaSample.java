// Stand-in for the media SDK's (ymr, com.zalsaza) media sample passed along its GPU filter chain:
// the frame's texture and size, and its segmentation.
package com.zalsaza.ymrmodel;

import com.orangefilter.OrangeFilter;

public class YYMediaSample {
    public OrangeFilter.OF_SegmentFrameData mSegmentFrameData = new OrangeFilter.OF_SegmentFrameData();
    public int mTextureId = -1;
    public int mWidth;
    public int mHeight;
}
