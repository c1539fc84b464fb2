/* Stand-in for the com.yy.transvod video player SDK (native playback engine): plain, lets the code run. */
package com.yy.transvod.player;

public class PlayerOptions {
    public int avcCodec;
    public int hevcCodec;
    public int audioCodec;
    public int videoSeekMode;
    public boolean clearRender;
    public boolean usingSurfaceView;
    public boolean forceUse601ColorStandard;
    public boolean forceNotCrop;
    public int samplerFilter;
    public String cacheDirectory;
}
