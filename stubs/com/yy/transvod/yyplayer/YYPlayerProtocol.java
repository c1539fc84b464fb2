/* Stand-in for the com.yy.transvod video player SDK (native playback engine): plain, lets the code run. */
package com.yy.transvod.yyplayer;

import android.content.Context;
import android.view.TextureView;
import java.util.concurrent.atomic.AtomicInteger;

public interface YYPlayerProtocol {

    int getPlayerUID();

    Object getPlayerView();

    void setOnMessageWrapperListener(OnMessageListenerWrapper listener);

    void setDisplayMode(int mode);

    void setCacheTime(int timeMs);

    void initPlayerLog(String logDir, String fileName);

    void clearRender();

    void playUrl(String url, UrlOption option);

    void play();

    void pausePlay();

    void stopPlay();

    boolean isPlaying();

    String getPlayingUrl();

    long getTime();

    class PlayerConfig {
        public String mGslbAppId = "";
        public String mDeviceId = "";
        public String mLocalize = "";
        public String mCacheDir = "";
        public boolean mIsTextureView;
    }

    class Factory {
        private static final AtomicInteger nextUid = new AtomicInteger(1);

        public static YYPlayerProtocol createYYPlayer(Context context, Object extra, PlayerConfig config) {
            return new Player(context, nextUid.getAndIncrement());
        }
    }

    /** A player that decodes nothing: it keeps the url it was given and whether it plays. */
    class Player implements YYPlayerProtocol {
        private final int uid;
        private final TextureView playerView;
        private String playingUrl;
        private boolean playing;

        Player(Context context, int uid) {
            this.uid = uid;
            this.playerView = new TextureView(context);
        }

        public int getPlayerUID() {
            return uid;
        }

        public Object getPlayerView() {
            return playerView;
        }

        public void setOnMessageWrapperListener(OnMessageListenerWrapper listener) {
        }

        public void setDisplayMode(int mode) {
        }

        public void setCacheTime(int timeMs) {
        }

        public void initPlayerLog(String logDir, String fileName) {
        }

        public void clearRender() {
        }

        public void playUrl(String url, UrlOption option) {
            playingUrl = url;
            playing = true;
        }

        public void play() {
            playing = playingUrl != null;
        }

        public void pausePlay() {
            playing = false;
        }

        public void stopPlay() {
            playing = false;
        }

        public boolean isPlaying() {
            return playing;
        }

        public String getPlayingUrl() {
            return playingUrl;
        }

        public long getTime() {
            return 0;
        }
    }
}
