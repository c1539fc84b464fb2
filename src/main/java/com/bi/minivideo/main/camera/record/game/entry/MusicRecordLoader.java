/*
 * Resolves the music named by a recording request into a MusicItem in two ways. fetchLocalMusic
 * looks up music info on the io scheduler. It emits the locally stored item only when its audio
 * and beat-config files exist and both MD5 values match; otherwise it emits the shared
 * EMPTY_MUSIC. fetchMusicAndDownload downloads the beat config first when the info has a URL for
 * one, then downloads the audio and emits an IndexedMusicItem for each progress report. Local
 * paths come from the last URL segment, placed in a per-kind download folder.
 */
package com.bi.minivideo.main.camera.record.game.entry;

import com.bi.baseapi.record.entrance.RecordGameParam;
import com.bi.basesdk.http.FileDownloader;
import com.bi.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.bi.minivideo.utils.StoragePathUtils;
import com.bi.musicstore.music.MusicItem;
import com.bi.musicstore.music.MusicStoreAPI;
import com.bi.musicstorewrapper.IMusicStoreService;
import com.bi.musicstorewrapper.MusicInfo;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.download.FileInfo;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import app.music.IndexedMusicItem;
import app.music.ResultTask;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import tv.athena.core.axis.Axis;

public class MusicRecordLoader extends ResultTask<IndexedMusicItem> {

    /**
     * One shared placeholder emitted whenever no usable local copy exists; it is the same instance
     * each time.
     */
    public static final MusicItem EMPTY_MUSIC = new MusicItem();

    /**
     * 获取音乐元数据，若本地已下载且是最新的则发送本地音乐信息，否则发送空的MusicItem
     *
     * @param request 录制参数
     * @return 音乐信息
     */
    public Observable<MusicItem> fetchLocalMusic(RecordGameParam request) {
        return MusicDataRepository.getInstance()
                .getMusicInfoObservable(request.musicId)
                .subscribeOn(Schedulers.io())
                .filter(musicInfo -> MusicRecordLoader.isRequestedMusic(request, musicInfo))
                .flatMap(musicInfo -> createLocalMusicSource(request, musicInfo));
    }

    /**
     * 若已经下载，直接从本地读取信息
     */
    private ObservableSource<MusicItem> createLocalMusicSource(RecordGameParam request, MusicInfo musicInfo) throws Exception {
        // The source runs resolveLocalMusic once per subscription, emitting one item and then
        // completing.
        return emitter -> resolveLocalMusic(request, musicInfo, emitter);
    }

    /**
     * 从IMusicStoreService判断该音乐是否下载或者更新过
     *
     * @param request    录制参数
     * @param musicInfo  MusicInfo
     * @param emitter    观察者
     */
    private void resolveLocalMusic(RecordGameParam request, MusicInfo musicInfo, Observer emitter) {
        IMusicStoreService musicStoreService = Axis.Companion.getService(IMusicStoreService.class);
        // With no music store service the music counts as not usable locally.
        if(musicStoreService == null) {
            emitter.onNext(EMPTY_MUSIC);
            emitter.onComplete();
            return;
        }
        // Looks up the downloaded copy by the requested id; a null result falls through to
        // EMPTY_MUSIC through isMusicDownloaded.
        MusicItem musicStoreInfoData = musicStoreService.getDownloadedMusicInfo(request.musicId);
        if (isMusicDownloaded(musicStoreInfoData, musicInfo)) {
            MLog.info("MusicRecord", "getMusicInfo " + musicInfo);
            emitter.onNext(musicStoreInfoData);
            emitter.onComplete();
        } else {
            MLog.info("MusicRecord", "getMusicInfo NOT_FOUND");
            emitter.onNext(EMPTY_MUSIC);
            emitter.onComplete();
        }
    }

    /**
     * 判断音乐信息是否已下载，且是最新的
     *
     * @param localMusic 本地已下载的信息
     * @param musicInfo  远端模块的配置信息
     * @return 最新下载完成的判断
     */
    public final boolean isMusicDownloaded(MusicItem localMusic, MusicInfo musicInfo) {
        // Every check must pass, so music whose info has a blank beatConfigMd5 never counts as
        // downloaded, even when its audio file is present.
        return localMusic != null
                && musicInfo != null
                && !BlankUtil.isBlank(musicInfo.musicMd5)
                && musicInfo.musicMd5.equals(localMusic.musicMd5)
                && FileUtil.isFileExist(localMusic.musicPath)
                && !BlankUtil.isBlank(musicInfo.beatConfigMd5)
                && musicInfo.beatConfigMd5.equals(localMusic.beatConfigMd5)
                && FileUtil.isFileExist(localMusic.beatConfigPath);
    }

    /**
     * 获取音乐元数据，下载节拍配置（如有）后下载音频文件
     *
     * @param request 录制参数
     * @return 带下载进度的音乐信息
     * @see MusicItem
     */
    public Observable<IndexedMusicItem> fetchMusicAndDownload(RecordGameParam request) {
        // Info for other ids is dropped. Each progress report from the audio download becomes one
        // emission. An error from the beat-config download ends the stream before the audio
        // download starts.
        return MusicDataRepository.getInstance()
                .getMusicInfoObservable(request.musicId)
                .subscribeOn(Schedulers.io())
                .filter(musicInfo -> MusicRecordLoader.matchesRequestedMusic(request, musicInfo))
                .flatMap(musicInfo -> downloadBeatConfig(musicInfo))
                .flatMap(musicItem -> downloadMusicFile(musicItem));
    }

    public final Observable<MusicItem> downloadBeatConfig(final MusicInfo musicInfo) {
        String beatConfigPath = beatConfigLocalPath(musicInfo);
        // A null path means the info has no beat-config URL, so the audio step receives the plain
        // converted item.
        if (BlankUtil.isBlank(beatConfigPath)) {
            return Observable.create(emitter -> emitMusicItem(musicInfo, emitter));
        }
        return FileDownloader.getInstance()
                .downloadFile(musicInfo.beatConfigUrl, beatConfigPath)
                .map(beatConfigFile -> MusicRecordLoader.buildBeatConfigItem(musicInfo, beatConfigPath, beatConfigFile));
    }

    public final Observable<IndexedMusicItem> downloadMusicFile(final MusicItem musicItem) {
        // The path is computed once and reused for every progress emission.
        final String musicPath = musicLocalPath(musicItem);
        return FileDownloader.getInstance()
                .downloadFileWithProgress(musicItem.musicUrl, musicPath)
                .map(fileInfo -> onMusicDownloaded(musicItem, musicPath, fileInfo));
    }

    /**
     * @param musicInfo 音乐信息
     * @return 节拍配置的本地路径，没有节拍配置时返回null
     */
    public final String beatConfigLocalPath(MusicInfo musicInfo) {
        if (BlankUtil.isBlank(musicInfo.beatConfigUrl)) {
            return null;
        }
        String fileName;
        // Takes the text after the last slash: a URL ending in beat.rs gives beat.rs, and a URL
        // ending in a slash gives an empty name. A URL with no slash uses the music name plus .rs.
        if (musicInfo.beatConfigUrl.length() > 0 && musicInfo.beatConfigUrl.lastIndexOf("/") != -1) {
            fileName = musicInfo.beatConfigUrl.substring(musicInfo.beatConfigUrl.lastIndexOf("/") + 1, musicInfo.beatConfigUrl.length());
        } else {
            fileName = musicInfo.name + ".rs";
        }
        try {
            return StoragePathUtils.createDownloadFile("beatConfig", fileName);
        } catch (Exception e) {
            MLog.error("MusicRecord", "startDownloadBeatConfig Can't create data dir", e);
            // On failure the result is the root directory's absolute path itself, with no file
            // name appended.
            return BasicConfig.getInstance().getRootDir().getAbsolutePath();
        }
    }

    /**
     * @param musicItem 音乐信息
     * @return path
     */
    public final String musicLocalPath(MusicItem musicItem) {
        String fileName;
        // Uses the same naming as the beat config, with .mp3 as the fallback extension; musicUrl
        // is not checked for blank here.
        if (musicItem.musicUrl.length() > 0 && musicItem.musicUrl.lastIndexOf("/") != -1) {
            fileName = musicItem.musicUrl.substring(musicItem.musicUrl.lastIndexOf("/") + 1, musicItem.musicUrl.length());
        } else {
            fileName = musicItem.name + ".mp3";
        }
        try {
            return StoragePathUtils.createDownloadFile("musicstore", fileName);
        } catch (Exception e) {
            MLog.error("MusicRecord", " Can't create data dir", e);
            return BasicConfig.getInstance().getRootDir().getAbsolutePath();
        }
    }

    /**
     * Same id test as isRequestedMusic; used by the download path.
     */
    public static boolean matchesRequestedMusic(RecordGameParam request, MusicInfo musicInfo) throws Exception {
        return musicInfo.id == request.musicId;
    }

    public static void emitMusicItem(MusicInfo musicInfo, ObservableEmitter emitter) throws Exception {
        // Emits exactly one converted item, then completes.
        emitter.onNext(MusicDataRepository.getInstance().toMusicItem(musicInfo));
        emitter.onComplete();
    }

    public static MusicItem buildBeatConfigItem(MusicInfo musicInfo, String beatConfigPath, File beatConfigFile) throws Exception {
        MLog.debug("MusicRecord", "downloadBeatConfig " + beatConfigFile.toString());
        MusicItem musicStoreInfoData = MusicDataRepository.getInstance().toMusicItem(musicInfo);
        musicStoreInfoData.beatConfigPath = beatConfigFile.getAbsolutePath();
        MusicDataRepository.getInstance().prefetchBeatConfig(musicInfo.id, beatConfigPath);
        return musicStoreInfoData;
    }

    public static IndexedMusicItem onMusicDownloaded(MusicItem musicItem, String musicPath, FileInfo fileInfo) throws Exception {
        MLog.debug("MusicRecord", "downloadMusic " + fileInfo.toString());
        // Until the download reports done with a file, the item keeps its previous path and state.
        // Every emission wraps the same musicItem object, so the finished update also shows in
        // earlier wrappers.
        if (fileInfo.mIsDone && fileInfo.mFile != null) {
            musicItem.musicPath = musicPath;
            musicItem.state = MusicStoreAPI.DownLoadState.FINISH;
        }
        return new IndexedMusicItem(fileInfo.mProgress, musicItem);
    }

    /**
     * Used by fetchLocalMusic to drop info whose id differs from the requested one.
     */
    public static boolean isRequestedMusic(RecordGameParam request, MusicInfo musicInfo) throws Exception {
        return musicInfo.id == request.musicId;
    }

}
