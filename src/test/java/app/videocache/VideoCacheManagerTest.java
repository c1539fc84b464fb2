/*
 * Registers a storage provider that points at a folder under the app cache. It then checks that
 * the cache manager adopts that folder, that player options point at the preloader's per-run
 * subfolder named by its cache key, and that the sweep removes a sibling folder while keeping this
 * run's.
 */
package app.videocache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dralavo.vod.manager.SmallVideoPlayerManager;
import com.dralavo.vod.manager.VideoPreloader;
import com.yy.transvod.player.PlayerOptions;

import app.metrics.MetricsCallback;
import app.storage.PlayerConfig;
import app.storage.StorageProvider;

/** The video cache: the player manager takes the app's cache folder, players cache into this run's subfolder, the start-up sweep drops earlier runs' folders. */
@RunWith(RobolectricTestRunner.class)
public class VideoCacheManagerTest {

    @Test
    public void playersCacheInThisRunsFolderAndTheSweepDropsEarlierRuns() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), ".vflyVideo");
        // Registering the callback hands the folder to the player manager; the assertions below
        // read it back from VideoCacheManager.
        SmallVideoPlayerManager.getInstance().registerCallback(new CacheFolder(dir));

        assertEquals(dir, VideoCacheManager.INSTANCE.getCacheDirectory());
        assertTrue(dir.isDirectory());
        String key = VideoPreloader.getInstance().getCacheKey();
        PlayerOptions options = new PlayerConfig().createPlayerOptions();
        // The player's cache directory is the run folder, dir joined with the key, as an absolute
        // path.
        assertEquals(new File(dir, key).getAbsolutePath(), options.cacheDirectory);

        File earlierRun = new File(dir, "1600000000000");
        assertTrue(earlierRun.mkdirs());
        // A file inside makes the stale folder non-empty, so the sweep has to remove its contents
        // too.
        assertTrue(new File(earlierRun, "clip.mp4").createNewFile());
        // This run's folder is created before the sweep, so the sweep sees it and must leave it in
        // place.
        File thisRun = new File(VideoPreloader.getInstance().createCacheDir());
        VideoCacheManager.INSTANCE.clearStaleFiles();

        assertFalse(earlierRun.exists());
        assertTrue(thisRun.isDirectory());
        assertEquals(key, thisRun.getName());
    }

    /** The host's storage side, as VFlyApplication.VideoCacheProvider hands it to the player manager. */
    private static class CacheFolder implements StorageProvider {
        private final File dir;

        CacheFolder(File dir) {
            this.dir = dir;
        }

        @Override
        public File getCacheDir() {
            return dir;
        }

        @Override
        public String resolvePath(String path) {
            return path;
        }

        @Override
        public boolean isAvailable() {
            return true;
        }

        @Override
        public MetricsCallback getSession() {
            return null;
        }
    }
}
