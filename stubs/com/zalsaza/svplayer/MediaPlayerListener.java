// Stand-in for the media SDK's (ymr, com.zalsaza) player state listener. The message's what is
// one of the MSG_* codes below.
package com.zalsaza.svplayer;

import android.os.Message;

public interface MediaPlayerListener {
    int MSG_PLAY_BUFFERING_START = 1;
    int MSG_PLAY_BUFFERING_END = 2;
    int MSG_PLAY_PREPARED = 3;
    int MSG_PLAY_COMPLETED = 4;
    int MSG_PLAY_BUFFERING_UPDATE = 5;
    int MSG_PLAY_SEEK_COMPLETED = 6;
    int MSG_PLAY_PLAYING = 7;

    void notify(Message message);
}
