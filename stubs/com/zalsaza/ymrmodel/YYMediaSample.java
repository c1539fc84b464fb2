// Stand-in for the media SDK's (ymr, com.zalsaza) media sample passed along its GPU filter chain:
// the frame's texture and size.
package com.zalsaza.ymrmodel;

public class YYMediaSample {
    public int mTextureId = -1;
    public int mWidth;
    public int mHeight;
}
