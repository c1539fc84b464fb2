/*
 * Fetches the game list, stores it on disk as UTF-8 JSON, reads it back and warms the image cache
 * for the first group's entries. It also turns a game id into a GameItem whose download state is
 * corrected against the files on disk. preLoadGameList hands a result with code 0 to
 * cacheGameData, which writes on the io scheduler, and to preloadImages. loadCachedGameDataAsync
 * reads the same GameDataUtils.getGameListPath() file through parseGameData. findGameItem fills in
 * a new item and then calls checkDownloadedGame, which uses isGameFilesComplete and may unzip the
 * game.
 */
package com.bi.minivideo.main.camera.record.game;

import io.reactivex.functions.Function;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.minivideo.main.camera.record.game.data.GameBean;
import com.bi.minivideo.main.camera.record.game.data.GameData;
import com.bi.minivideo.main.camera.record.game.data.GameDataUtils;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.game.preload.FetchMaterialZipHelper;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Single;
import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import app.json.JsonUtils;

public class GameListDataPreLoadHelper {
    private static final String TAG = "GameListDataPreLoadHelper";

    /**
     * 预加载缩略图
     */
    public static void preloadImages(GameData gameData) {
        // Only passes the data on, so the preload rules are those of preloadEmoticonImages.
        preloadEmoticonImages(gameData);
    }

    /**
     * Runs on the caller's thread, including the blocking file read.
     */
    public static GameData loadGameData(String filePath) {
        return parseGameData(filePath);
    }

    /**
     * 缓存数据
     */
    public static void cacheGameData(GameData gameData) {
        // The work in map runs on the io scheduler. Its result, the written path or an empty
        // string, goes to onCacheSuccess and any thrown error goes to onCacheError; both handlers
        // have empty bodies.
        Single.just(gameData).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                map(new Function<GameData, String>() {
            @Override
            public String apply(GameData gameData) throws Exception {
                String outputPath = GameDataUtils.getGameListPath();
                File targetFile = new File(outputPath);
                // An old cache file is deleted and then created again by FileOutputStream. If the
                // file is missing and its parent directory is also missing, nothing is written and
                // an empty string is returned instead of a path.
                if (targetFile.exists()) {
                    targetFile.delete();
                } else {
                    if (!targetFile.getParentFile().exists()) {
                        MLog.info(TAG, "cache file parent dir not exists, no premission!");
                        return "";
                    } else {
                        targetFile.createNewFile();
                    }
                }
                DataOutputStream os = null;
                try {
                    os = new DataOutputStream(new FileOutputStream(targetFile));
                    String jsonStr = JsonUtils.toJson(gameData);
                    // The bytes are encoded as UTF-8 so that parseGameData, which decodes as
                    // UTF-8, reads back the same text.
                    os.write(jsonStr.getBytes("utf-8"));
                    os.flush();
                } catch (FileNotFoundException e) {
                    MLog.error(TAG, "cacheData = " + e);
                } catch (Throwable e) {
                    MLog.error(TAG, "cacheData = " + e);
                } finally {
                    if (os != null) {
                        os.close();
                    }
                }
                return outputPath;
            }
        }).subscribe(path -> onCacheSuccess(path), throwable -> onCacheError(throwable));
    }

    public static void onCacheSuccess(String path) throws Exception {
    }

    public static void onCacheError(Throwable throwable) throws Exception {
    }

    /**
     * 读取文件解析为对象
     */
    public static GameData parseGameData(String filePath) {
        File file = new File(filePath);
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
            String line;
            // readLine removes line breaks, so the lines are joined without them. JSON allows
            // this, because line breaks between its tokens are only whitespace.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            String jsonStr = sb.toString();
            return JsonUtils.fromJson(jsonStr, GameData.class);
        } catch (IOException e) {
            // A missing file raises FileNotFoundException, which is an IOException, so a missing
            // file also gives null here.
            e.printStackTrace();
            return null;
        } finally {
            FileUtil.safeClose(br);
        }
    }

    public static void preloadEmoticonImages(GameData gameData) {
        if (gameData == null) {
            return;
        }
        if (FP.empty(gameData.data)) {
            return;
        }
        List<GameData.DataBean> dataBeans = gameData.data;
        // Only the first group is preloaded. With three groups, images from groups 1 and 2 are not
        // fetched.
        GameData.DataBean firstGroup = dataBeans.get(0);
        List<GameBean> gameBeans = firstGroup.emoticons;
        if (FP.empty(gameBeans)) {
            return;
        }
        for (int i = 0; i < gameBeans.size(); i++) {
            GameBean bean = gameBeans.get(i);
            if (bean == null) {
                continue;
            }
            // recommendPic is used in preference to thumb, and at most one image is fetched per
            // bean.
            if (!FP.empty(bean.recommendPic)) {
                ImageLoader2.preloadData(bean.recommendPic);
            } else {
                if (!FP.empty(bean.thumb)) {
                    ImageLoader2.preloadData(bean.thumb);
                }
            }
        }
    }

    /**
     * 预加载游戏列表
     */
    public static void preLoadGameList(){
        new GameModel().requestGameList(new GameModel.LoadListener(){
            @Override
            public void onSuccess(GameData gameData) {
                MLog.info(TAG, "preLoadGameList onSuccess");
                // Only a response with code 0 is cached and preloaded; any other code is dropped
                // without logging.
                if (gameData.code == 0) {
                    GameListDataPreLoadHelper.cacheGameData(gameData);
                    GameListDataPreLoadHelper.preloadImages(gameData);
                }
            }
            @Override
            public void onError(String error) {
                MLog.error(TAG, "preLoadGameList onError:"+error);
            }

        });
    }

    /**
     * 检查game是否已下/解压 并修正状态
     */
    public static void checkDownloadedGame(GameItem item, GameBean bean) {
        // The zip file is named by the bean's md5, so the same md5 always maps to the same path.
        String gameZipPath = GameDataUtils.getZipPath(bean.md5);
        boolean isDownloaded = FileUtil.isFileExist(gameZipPath);

        // If there is no zip, the item keeps the downloadState it had when passed in.
        if (!isDownloaded) {
            return;
        }else {
            //已下载完成的 判断一下解压文件 文件完整性
            if(!isGameFilesComplete(item,bean)){
                File fileZip = new File(gameZipPath);
                String zipMd5 = MD5Utils.fileMd5(fileZip);

                if (!zipMd5.equals(bean.md5)) {
                    MLog.info(TAG, "Game %s had downloaded ", bean.md5);
                    return;
                }
                FetchMaterialZipHelper.unzipGame(item);
            }
        }

        MLog.info(TAG, "Game %s had downloaded ", bean.md5);
        // 修正不准确的游戏下载状态
        item.zipPath = gameZipPath;
        // Reached only when the zip exists and either the unpacked files are complete or the zip
        // md5 matched.
        item.downloadState = 2;

    }

    /**
     * Groups and beans are scanned in order, and the first supported bean with a matching id is
     * returned. If the id appears in two groups, the earlier group wins. A matching bean that
     * fails isDeviceSupport is skipped, so the result can be null even though the id is present.
     */
    public static GameItem findGameItem(int id, GameData gameData) {
        if (gameData == null || FP.empty(gameData.data)) {
            return null;
        }
        for (GameData.DataBean dataBean : gameData.data) {
            List<GameBean> gameBeanList = dataBean.emoticons;
            if (FP.empty(gameBeanList)) {
                continue;
            }
            for (int i = 0; i < gameBeanList.size(); i++) {
                GameBean gb = gameBeanList.get(i);
                if (!GameBean.isDeviceSupport(gb.getExpandJsonObj())) {
                    MLog.debug(TAG, "GameBean=%s isDeviceSupport = false", gb);
                    continue;
                }
                if (gb.id == id) {
                    GameItem item = new GameItem();
                    item.categoryID = dataBean.id;
                    // getExtendObj() may be null, so type and recommend are read only when it is present.
                    GroupExpandJson groupExpandJson = dataBean.getExtendObj();
                    if (groupExpandJson != null) {
                        item.type = groupExpandJson.type;
                        item.setIsRecommend(1 == groupExpandJson.recommend);
                    } else {
                        item.setIsRecommend(false);
                    }
                    item.setGameBean(gb);
                    item.id = gb.id;
                    item.isSelected = false;
                    item.itemType = 1;
                    // The state is reset to 0 first so that only checkDownloadedGame can raise it.
                    item.downloadState = 0;
                    checkDownloadedGame(item, gb);
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 检查下载的解压地址的文件是否齐全
     */
    public static boolean isGameFilesComplete(GameItem item, GameBean bean){
        //文件夹路径
        if (!GameDataUtils.isGameFileExist(bean.md5)) {
            MLog.info(TAG, "isUnzipDir not Exists:" + bean.md5);
            return false;
        }
        //校验文件树
        int checkFileCount = GameDataUtils.getCheckFileCount(item.getGameBean().md5);
        if (checkFileCount <= 0) {
            MLog.info(TAG, "getCheckFileCount md5:" + bean.md5 + " fileCount:" + checkFileCount);
            return false;
        }
        int fileCount = GameDataUtils.countFiles(GameDataUtils.getGameDir(item.getGameBean().md5));
        if (fileCount <= 0) {
            MLog.info(TAG, "getFileCount md5:" + bean.md5 + " realCount:" + fileCount);
            return false;
        }
        if (checkFileCount != fileCount) {
            MLog.info(TAG, "Game %s fileCount != realCount fileCount: %s realCount: %s", bean.md5, checkFileCount, fileCount);
            return false;
        }

        return true;
    }

    /**
     * 异步加载缓存的game file
     */
    public static Observable<GameData> loadCachedGameDataAsync() {
        // The path is computed when this method is called, but the file is read on the io
        // scheduler at subscription. If loadGameData returns null, the RxJava 2 map operator
        // rejects it and the stream ends with an error.
        return Observable.just(GameDataUtils.getGameListPath()).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                map(new Function<String, GameData>() {
                    @Override
                    public GameData apply(String s) throws Exception {
                        return loadGameData(s);
                    }
                });
    }
}
