/*
 * Holds player settings as public mutable fields and copies each one into a new PlayerOptions
 * every time createPlayerOptions is called. If the shared VideoCacheManager has a cache directory,
 * the options also get a cache path made from that directory and the preloader's cache key.
 */
package app.storage;

import com.yy.transvod.player.PlayerOptions;

import app.videocache.VideoCacheManager;
import com.dralavo.vod.manager.VideoPreloader;

import java.io.File;

public class PlayerConfig {
    public int avcCodec = 1;
    public int hevcCodec = 1;
    public int audioCodec = 0;
    public int videoSeekMode = 1;
    public boolean clearRender = false;
    public boolean usingSurfaceView = false;
    public boolean forceUse601ColorStandard = false;
    public boolean forceNotCrop = true;
    public int samplerFilter = 0;


    public PlayerOptions createPlayerOptions() {
        PlayerOptions options = new PlayerOptions();
        options.avcCodec = avcCodec;
        options.hevcCodec = hevcCodec;
        options.audioCodec = audioCodec;
        options.videoSeekMode = videoSeekMode;
        options.clearRender = clearRender;
        options.usingSurfaceView = usingSurfaceView;
        options.forceUse601ColorStandard = forceUse601ColorStandard;
        options.forceNotCrop = forceNotCrop;
        options.samplerFilter = samplerFilter;
        VideoCacheManager videoCacheManager = VideoCacheManager.INSTANCE;
        if (videoCacheManager != null && videoCacheManager.getCacheDirectory() != null) {
            // The path is the absolute cache directory, the platform separator, then the preloader
            // key; for example, directory /data/cache and key abc give /data/cache/abc. With no
            // manager or no directory, cacheDirectory keeps its PlayerOptions default.
            options.cacheDirectory = videoCacheManager.getCacheDirectory().getAbsolutePath() + File.separator
                    + VideoPreloader.getInstance().getCacheKey();
        }
        return options;
    }
}
