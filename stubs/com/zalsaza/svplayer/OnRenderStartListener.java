// Stand-in for the media SDK's (ymr, com.zalsaza) listener told when the player shows its first frame.
package com.zalsaza.svplayer;

public interface OnRenderStartListener {
    void onRenderStart(MediaPlayer player);
}
