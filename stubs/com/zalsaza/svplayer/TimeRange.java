// Stand-in for the media SDK's (ymr, com.zalsaza) time range of a clip in a play list: start and
// end decode time stamps.
package com.zalsaza.svplayer;

public class TimeRange {
    public long mStartDts;
    public long mEndDts;
}
