/*
 * Loads beat configs from JSON files and caches them by music id. The cache is a LongSparseArray,
 * and every read and write locks on that array. getBeatConfigObservable returns a cached config
 * right away. Otherwise it reads and parses the file on the io scheduler into a MusicBeatConfig,
 * caches it, and delivers it on the Android main thread. Each disk load clears the cache first, so
 * only the most recently loaded song stays cached.
 */
package com.bi.minivideo.main.camera.record.game.http;

import android.util.LongSparseArray;

import com.bi.basesdk.LazyValue;
import com.bi.musicstore.music.MusicItem;
import com.bi.musicstore.music.beat.BeatInfo;
import com.bi.musicstore.music.beat.PcmInfo;
import com.bi.musicstorewrapper.MusicInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.FileNotFoundException;
import java.util.List;

public class MusicDataRepository {
    /**
     * getInstance returns this factory's value, which create() builds as a plain new repository.
     */
    public static LazyValue<MusicDataRepository> factory = new LazyValue<MusicDataRepository>() {
        @Override
        public MusicDataRepository create() {
            return new MusicDataRepository();
        }
    };

    private static final String TAG = "MusicDataRepository";

    public static MusicDataRepository getInstance() {
        return factory.getValue();
    }

    /**
     * Keyed by music id. A disk load leaves just its own entry here.
     */
    public LongSparseArray<MusicBeatConfig> beatConfigCache = new LongSparseArray<>();

    public MusicItem toMusicItem(MusicInfo musicInfo) {
        return musicInfo.toMusicItem();
    }


    /**
     * The cache lookup and the disk load are not atomic. Two calls that both miss will each read
     * and parse the file, and the later one overwrites the cache.
     */
    public Observable<MusicBeatConfig> getBeatConfigObservable(long musicId, String beatConfigPath) {
        MusicBeatConfig config;
        synchronized (beatConfigCache) {
            config = beatConfigCache.get(musicId);
        }
        if (config != null) {
            // A cache hit is also delivered on the main thread, so callers see the same thread
            // either way.
            return Observable.just(config).observeOn(AndroidSchedulers.mainThread());
        }
        return createBeatConfigObservable(musicId, beatConfigPath);
    }

    /**
     * Returns null when this id is not cached. It never touches the disk.
     */
    public MusicBeatConfig getCachedBeatConfig(long musicId) {
        synchronized (beatConfigCache) {
            return beatConfigCache.get(musicId);
        }
    }

    public Observable<MusicBeatConfig> createBeatConfigObservable(long musicId, String beatConfigPath) {
        MLog.debug(TAG, "getMusicBeatConfigFromDisk musicId %s, path %s", musicId, beatConfigPath);
        // Nothing is read until the observable is subscribed. The file work then runs on an io
        // thread. Exceptions thrown inside the create lambda, such as a parse failure, reach the
        // subscriber as onError.
        return Observable.<MusicBeatConfig>create(emitter -> loadBeatConfigFromDisk(beatConfigPath, musicId, emitter)
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());//在主线程执行
    }

    private void loadBeatConfigFromDisk(String beatConfigPath, long musicId, ObservableEmitter<MusicBeatConfig> emitter) throws Exception {
        // A null, empty or missing path ends with a FileNotFoundException error, and the cache is
        // left unchanged.
        if (StringUtils.isNullOrEmpty(beatConfigPath) || !FileUtil.isFileExist(beatConfigPath)) {
            emitter.onError(new FileNotFoundException("File not found: " + beatConfigPath));
            return;
        }

        long beginTime = System.currentTimeMillis();
        String jsonData = YYFileUtils.readJsonData(beatConfigPath);
        MLog.debug(TAG, "getMusicBeatConfigFromDisk read File cost %s, path %s", System.currentTimeMillis() - beginTime, beatConfigPath);

        beginTime = System.currentTimeMillis();
        JsonObject document = new JsonParser().parse(jsonData).getAsJsonObject();

        // The file's root object must carry the arrays "beatList" and "pcmList". They become the
        // two lists of the config.
        List<BeatInfo> beatInfoList = com.zalsaza.toolbox.json.JsonParser.parseList(document.getAsJsonArray("beatList"), BeatInfo.class);
        List<PcmInfo> pcmInfoList = com.zalsaza.toolbox.json.JsonParser.parseList(document.getAsJsonArray("pcmList"), PcmInfo.class);
        MusicBeatConfig config = new MusicBeatConfig(beatInfoList, pcmInfoList);

        MLog.debug(TAG, "getMusicBeatConfigFromDisk cost %s, path %s", System.currentTimeMillis() - beginTime, beatConfigPath);
        synchronized (beatConfigCache) {
            // Clearing before the put drops the previous song's config, which keeps the cache at
            // one entry.
            beatConfigCache.clear();
            beatConfigCache.put(musicId, config);
        }

        emitter.onNext(config);
        emitter.onComplete();
    }

    public Observable<MusicInfo> getMusicInfoObservable(long musicId) {
        return Observable.empty();
    }

    /**
     * Subscribes only to fill the cache and log the outcome. The Disposable is not kept. Passing
     * logLoadError as the error handler keeps load failures from being reported as unhandled
     * errors.
     */
    public void prefetchBeatConfig(long musicId, String beatConfigPath) {
        getBeatConfigObservable(musicId, beatConfigPath)
                .subscribe(config -> {
                    logBeatConfigCached(musicId, beatConfigPath, config);
                }, MusicDataRepository::logLoadError);
    }

    public static void logBeatConfigCached(long musicId, String beatConfigPath, MusicBeatConfig config) throws Exception {
        MLog.info(TAG, "parseMusicBeatConfigToCache musicId %s, path %s success", musicId, beatConfigPath);
    }

    public static void logLoadError(Throwable throwable) throws Exception {
        MLog.error(TAG, throwable);
    }

}
