/*
 * Loads a catalog of expression items (GameData) from memory, a local cache or a remote
 * repository, and turns it into effect and music-magic categories, per-category item lists and
 * flat item lists that callers read. load tries the in-memory gameData first and then the cache; a
 * null cache result or a cache error falls back to loadFromRemote, which is guarded by the loading
 * flag and a five-second timer that clears it. Cache and remote results both pass through
 * parseGameList and prepareList before gameData may be replaced and the StatusListener told. The
 * listener gets type 1 for memory, 2 for cache and 3 for remote. The lookup and getter methods
 * read the lists and maps that parseGameList rebuilds.
 */
package com.bi.minivideo.main.camera.record.game;

import com.bi.minivideo.main.camera.edit.repo.EffectRepository;
import com.bi.minivideo.main.camera.record.game.data.GameBean;
import com.bi.minivideo.main.camera.record.game.data.GameData;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.data.GameSelection;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.game.preload.FetchMaterialZipHelper;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class GameModel {


    /**
     * Disposable of the latest requestGameList call; each call overwrites it.
     */
    public Disposable remoteSubscription;

    /**
     * Disposable of the latest loadFromCache call; each call overwrites it.
     */
    public Disposable cacheSubscription;

    /**
     * Last accepted catalog; once non-null, loadFromMemory succeeds and hasData returns true.
     */
    public GameData gameData;
    public StatusListener listener;

    /**
     * Copy-on-write lists and concurrent maps let readers iterate while parseGameList clears and
     * refills them; the maps are keyed by category id (tab.id).
     */
    public final List<GameItem> effectItems = new CopyOnWriteArrayList<>();
    public final List<GameSelection> effectCategories = new CopyOnWriteArrayList<>();
    public Map<Integer, List<GameItem>> effectItemsByCategory = new ConcurrentHashMap<>();
    public final List<GameItem> musicItems = new CopyOnWriteArrayList<>();
    public List<GameSelection> musicCategories = new CopyOnWriteArrayList<>();
    public Map<Integer, List<GameItem>> musicItemsByCategory = new ConcurrentHashMap<>();

    /**
     * True from the start of loadFromRemote until a callback or the clean timer resets it.
     */
    public boolean loading = false;
    public FetchMaterialZipHelper preloader = new FetchMaterialZipHelper();

    /**
     * onLoaded receives 1 (memory), 2 (cache) or 3 (remote); onError is only called with 3.
     */
    public  interface StatusListener {
        void onLoaded(GameData data, int type);

        void onError(int type);
    }

    /**
     * Receives the outcome of requestGameList, on the thread the repository emits on.
     */
    public interface LoadListener {
        void onSuccess(GameData data);

        void onError(String message);
    }

    public GameModel() {
    }

    // load from memory, otherwise from cache (which falls back to remote)
    public void load() {
        if (loadFromMemory()) {
            return;
        }
        loadFromCache();
    }

    public final void loadFromRemote() {
        MLog.info("GameModel", "loadFromRemote");
        // Returns while a request is in flight or the five-second timer has not yet fired.
        if (loading) {
            MLog.info("GameModel", "is loading loadFromRemote and return ");
            return;
        }
        // Set before the request so repeat calls are dropped; whichever comes first, a callback or
        // the timer, clears it, so after five seconds a new request can start even if the old one
        // is still pending.
        loading = true;
        // schedule a timer to set loading flag to be false
        scheduleCleanTimer();
        requestGameList(new LoadListener() {
            @Override
            public void onError(String message) {
                loading = false;
                MLog.error("GameModel", "gameData:" + message);
                YYTaskExecutor.postToMainThread(() -> notifyStatusError());
            }

            @Override
            public void onSuccess(GameData data) {
                loading = false;
                MLog.info("GameModel", "reqGameList onSuccess");

                // The response is cached before parseGameList, which may insert a debug entry into
                // the first category of this same object.
                GameListDataPreLoadHelper.cacheGameData(data);
                // Parsing happens before the sameness check, so the item lists and maps are
                // rebuilt from the new data even when gameData and the listener are left
                // untouched.
                parseGameList(data);
                prepareList(effectItems);
                prepareList(musicItems);

                // The category count and the per-category emoticon ids and names are compared, so
                // only an update that keeps all of them is not stored or reported to the listener.
                if (gameData != null
                        && data != null
                        && hasSameEmoticons(gameData, data)) {
                    app.log.Logger.i("GameModel", "loadFromRemote: and same request reture");
                    return;
                }

                // Assigned on the thread that delivered the response; the listener is reached by
                // posting to the main thread.
                gameData = data;

                YYTaskExecutor.postToMainThread(() -> notifyStatusLoaded());
            }

            // Runs on the main thread via postToMainThread; always reports type 3.
            private void notifyStatusError() {
                if (listener != null) {
                    listener.onError(3);
                }
            }

            // Reads gameData when the posted task runs, not when it was posted.
            private void notifyStatusLoaded() {
                if (listener != null) {
                    listener.onLoaded(gameData, 3);
                }
            }
        });

    }

    public final void loadFromCache() {
        app.log.Logger.i("GameModel", "loadFromCache");
        try {
            // Logs the caller at stack index 5; a shorter stack throws and is only logged as a
            // failure.
            StackTraceElement[] stackTraceElement = Thread.currentThread().getStackTrace();
            app.log.Logger.i("GameModel", "loadFromCache===" + stackTraceElement[5].getClassName() + "   " + stackTraceElement[5].getMethodName());
        } catch (Exception e) {
            e.printStackTrace();
            app.log.Logger.w("GameModel", "print getstackTrace fail");
        }
        // applyGameData runs in doOnNext before observeOn, so parsing happens on the cache
        // observable's thread and only the consumer below runs on the main thread.
        cacheSubscription = GameListDataPreLoadHelper.loadCachedGameDataAsync()
                .doOnNext(data -> applyGameData(data))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<GameData>() {
                    @Override
                    public void accept(GameData data) throws Exception {
                        // No cached data means the remote request must fill the catalog.
                        if (data == null) {
                            loadFromRemote();
                        } else {
                            // The cache path compares only per-category counts: old categories of
                            // 3 and 5 emoticons against new ones of 3 and 5 with other ids count
                            // as the same, so gameData is kept and the listener is not called.
                            if (gameData != null && hasSameEmoticonCounts(gameData, data)) {
                                app.log.Logger.i("GameModel", "loadFromCache: and same request and reture");
                                return;
                            }
                            gameData = data;
                            MLog.debug("GameModel", "loadFromCache:" + gameData);
                            if (listener != null) {
                                listener.onLoaded(gameData, 2);
                            }
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any cache failure falls back to the remote request.
                        loadFromRemote();
                    }
                });;

    }

    /**
     * The count check first guarantees equal category and emoticon list sizes, so the index loops
     * below stay in range; then ids and null-aware names are compared position by position, so a
     * mere reorder counts as a change.
     */
    private boolean hasSameEmoticons(GameData oldData, GameData newData) {
        if (!hasSameEmoticonCounts(oldData, newData)) {
            return false;
        }
        for (int i = 0; i < oldData.data.size(); i++) {
            List<GameBean> oldList = oldData.data.get(i).emoticons;
            List<GameBean> newList = newData.data.get(i).emoticons;
            for (int j = 0; j < oldList.size(); j++) {
                GameBean oldBean = oldList.get(j);
                GameBean newBean = newList.get(j);
                if (oldBean.id != newBean.id || (oldBean.name == null ? newBean.name != null
                        : !oldBean.name.equals(newBean.name))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same parse-and-prepare steps as the remote success path, applied to cached data.
     */
    private void applyGameData(GameData data) throws Exception {
        parseGameList(data);
        prepareList(effectItems);
        prepareList(musicItems);
    }

    /**
     * Returns true whenever gameData is set, even with no listener to notify.
     */
    public final boolean loadFromMemory() {
        if (gameData != null) {
            MLog.debug("GameModel", "loadFromMemory:" + gameData);
            if (listener != null) {
                listener.onLoaded(gameData, 1);
            }
            return true;
        }
        return false;
    }

    /**
     * Timer failure also clears the flag so remote loading is not blocked.
     */
    private void onCleanError(Throwable throwable) throws Exception {
        loading = false;
    }

    /**
     * Fires five seconds after scheduleCleanTimer whether or not the request has finished.
     */
    private void onCleanSignal(Long aLong) throws Exception {
        loading = false;
        app.log.Logger.i("GameModel", "clean data signal");
    }

    /**
     * Synchronized on this, the same monitor as the copy in prepareList and the find methods.
     * Steps: optionally insert a debug entry, clear the maps, rebuild categories, build
     * per-category item lists, then flatten them in category order.
     */
    public final synchronized void parseGameList(GameData data) {
        app.log.Logger.i("GameModel", "ParseGameList: " + Thread.currentThread());
        boolean isDebugDirAvailable = CommonPref.instance().getBoolean("conf_key_switch", false);

        String currentLocalEffectPath = storage.AppCacheDirs.getRootDir() + File.separator + "debug";
        File localDebugDir = new File(currentLocalEffectPath);//本地环境
        int localEffectType = CommonPref.instance().getInt("conf_key_effect_type", 0);
        // The debug entry needs the pref switch on, an effect type other than 4, and an existing,
        // non-empty debug directory.
        boolean isNeedShowBackground = isDebugDirAvailable && (localEffectType != 4) && localDebugDir.exists() && localDebugDir.listFiles().length != 0;
        if (isNeedShowBackground) {
            GameBean debugGameBean = new GameBean();
            // A negative id makes prepareList mark it downloaded and point it at the debug
            // directory.
            debugGameBean.id = -100;
            // Effect types 0 to 3 map to operationType "1", "2", "3" and "5"; any other value
            // except 4 leaves name null, and the concatenation below then starts with "null".
            if (localEffectType == 0) {
                debugGameBean.operationType = "1";
                debugGameBean.name = "（有声表情）";
            } else if (localEffectType == 1) {
                debugGameBean.operationType = "2";
                debugGameBean.name = "（变声表情）";
            } else if (localEffectType == 2) {
                debugGameBean.operationType = "3";
                debugGameBean.name = "（普通表情）";
            } else if (localEffectType == 3) {
                debugGameBean.operationType = "5";
                debugGameBean.name = "（游戏表情）";
            }
            debugGameBean.name = debugGameBean.name + "本地调试";
            debugGameBean.thumb = "file:///android_asset/of_debug_local_effect.png";
            // Modifies the caller's data: the entry goes to index 0 of the first category's
            // emoticons.
            data.data.get(0).emoticons.add(0, debugGameBean);
        }

        // The maps are cleared even when data is null or empty; categories are cleared only when
        // data has categories, but with no map entries the flattening below still yields empty
        // flat lists.
        if (!FP.empty(musicItemsByCategory)) {
            musicItemsByCategory.clear();
        }

        if (!FP.empty(effectItemsByCategory)) {
            effectItemsByCategory.clear();
        }

        if (data != null && !FP.empty(data.data)) {
            List<GameData.DataBean> categoryList = data.data;
            // add to category list, process the category
            if (!FP.empty(effectCategories)) {
                effectCategories.clear();
            }
            if (!FP.empty(musicCategories)) {
                musicCategories.clear();
            }


            // The category id becomes the selection position, which is the key used later to look
            // up the maps; categories of other types are dropped.
            for (GameData.DataBean tab : categoryList) {
                GameSelection selection = new GameSelection();
                selection.setPosition(tab.id);
                selection.setBean(tab);
                selection.setType(tab.getExtendObj().type);
                if (tab.getExtendObj().type == GroupExpandJson.ExpressionType.EFFECT) {
                    effectCategories.add(selection);
                } else if (tab.getExtendObj().type == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
                    musicCategories.add(selection);
                }
            }


            for (GameData.DataBean tab : categoryList) {
                List<GameBean> list = tab.emoticons;
                if (!FP.empty(list)) {
                    List<GameItem> emoticons = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        GameItem emoticon = new GameItem();
                        // The type is set before the device check, but a filtered entry is
                        // discarded anyway.
                        emoticon.type = tab.getExtendObj().type;
                        GameBean entry = list.get(i);
                        // Filtered entries take no position, because position is taken from the
                        // current list size.
                        if (!GameBean.isDeviceSupport(entry.getExpandJsonObj())) {
                            //机型过滤
                            MLog.debug("GameModel", "GameBean=%s isDeviceSupport = false", entry);
                            continue;
                        }
                        emoticon.categoryID = tab.id;
                        GroupExpandJson groupExpandJson = tab.getExtendObj();
                        // A group recommend value of exactly 1 marks every item in that category
                        // as recommended.
                        if (groupExpandJson != null) {
                                emoticon.setIsRecommend(1 == groupExpandJson.recommend);
                        } else {
                            emoticon.setIsRecommend(false);
                        }
                        emoticon.setGameBean(entry);
                        emoticon.id = entry.id;
                        emoticon.isSelected = false;
                        emoticon.itemType = 1;
                        emoticon.downloadState = 0;
                        emoticon.position = emoticons.size();
                        emoticons.add(emoticon);
                    }

                    // Effect categories are stored even if filtering left the list empty; a
                    // category whose emoticons were empty from the start gets no entry at all.
                    if (tab.getExtendObj().type == GroupExpandJson.ExpressionType.EFFECT) {
                        effectItemsByCategory.put(tab.id, emoticons);
                    } else if (tab.getExtendObj().type == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
                        // A music category with at least one surviving item gets a placeholder (id
                        // -999, itemType 0, downloadState 2, progress 1) at index 0, and all
                        // positions are renumbered: items at 0 and 1 move to 1 and 2.
                        if (emoticons.size() > 0) {
                            GameBean backGroundBean = new GameBean();
                            backGroundBean.name = "";
                            backGroundBean.id = -999;
                            GameItem backGroundItem = new GameItem();
                            backGroundItem.setGameBean(backGroundBean);
                            backGroundItem.id = -999;
                            backGroundItem.categoryID = tab.id;
                            backGroundItem.type = GroupExpandJson.ExpressionType.MUSIC_MAGIC;
                            backGroundItem.itemType = 0;
                            backGroundItem.downloadState = 2;
                            backGroundItem.type = tab.getExtendObj().type;
                            backGroundItem.progeress = 1;
                            emoticons.add(0, backGroundItem);
                            for (int i = 0; i < emoticons.size(); i++) {
                                emoticons.get(i).position = i;
                            }
                        }

                        musicItemsByCategory.put(tab.id, emoticons);
                    }
                }
            }
        }



        // Flat lists concatenate per-category lists in category order; categories without a map
        // entry add nothing.
        effectItems.clear();
        for (GameSelection category : effectCategories) {
            List<GameItem> items = effectItemsByCategory.get(category.getPosition());
            if (items != null && !items.isEmpty()) {
                effectItems.addAll(items);
            }
        }
        musicItems.clear();
        for (GameSelection category : musicCategories) {
            List<GameItem> items = musicItemsByCategory.get(category.getPosition());
            if (items != null && !items.isEmpty()) {
                musicItems.addAll(items);
            }
        }
        app.log.Logger.i("GameModel", "Parse GameList end: " + effectItems.size() + " " + musicItems.size());
    }

    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    /**
     * subscribeOn io with no observeOn, so both callbacks run on an io thread; that is why
     * loadFromRemote posts its notifications to the main thread.
     */
    public void requestGameList(LoadListener loadListener) {
        MLog.info("GameModel", "reqGameList================");
        remoteSubscription = EffectRepository.getInstance().loadExpressions().subscribeOn(Schedulers.io())
                .subscribe(data -> notifyLoadSuccess(loadListener, data),
                        throwable -> notifyLoadError(loadListener, throwable));
    }

    private static void notifyLoadSuccess(LoadListener loadListener, GameData data) throws Exception {
        MLog.info("GameModel", "gameData:subscribe====");
        if (loadListener != null) {
            loadListener.onSuccess(data);
        }
    }

    /**
     * The listener receives getMessage(), which can be null.
     */
    private static void notifyLoadError(LoadListener loadListener, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        MLog.error("GameModel", "gameData:" + throwable);
        if (loadListener != null) {
            loadListener.onError(throwable.getMessage());
        }
    }

    /**
     * Delegates to the shared preloader, which reports progress to the given listener.
     */
    public void downloadItem(GameItem item, FetchMaterialZipHelper.StateListener listener) {
        preloader.startGameDownload(item, listener);
    }

    /**
     * 更新未下载资源下载状态
     */
    public final void prepareList(final List<GameItem> itemList) {

        List<GameItem> copyItems = new ArrayList<>(itemList.size());
        synchronized (this) {
            copyItems.addAll(itemList);
        }
        for (GameItem item : copyItems) {
            if (item.id < 0) {
                item.downloadState = 2;
                item.unzipPath = storage.AppCacheDirs.getRootDir() + File.separator + "debug";
            } else {
                GameListDataPreLoadHelper.checkDownloadedGame(item, item.mGame);
            }
        }
    }

    /**
     * Each call starts an independent timer whose Disposable is not kept.
     */
    public final void scheduleCleanTimer() {
        Observable.timer(5L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(this::onCleanSignal, this::onCleanError);
    }

    /**
     * Searches effects before music and returns the first match; the same id can appear in several
     * categories, and every music category has its own -999 placeholder.
     */
    public synchronized GameItem findItemById(int id) {
        if (!FP.empty(effectItems)) {
            for (GameItem item : effectItems) {
                if (item.id == id) {
                    return item;
                }
            }
        }
        if (!FP.empty(musicItems)) {
            for (GameItem item : musicItems) {
                if (item.id == id) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Matches both id and category, so the result is unique when ids are unique within a category.
     */
    public synchronized GameItem findItemByIdAndCategory(int id, int category) {
        if (!FP.empty(effectItems)) {
            for (GameItem item : effectItems) {
                if (item.id == id && item.categoryID == category) {
                    return item;
                }
            }
        }
        if (!FP.empty(musicItems)) {
            for (GameItem item : musicItems) {
                if (item.id == id && item.categoryID == category) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Equal only when the category counts match and each category at the same index holds the same
     * number of emoticons; contents are not inspected.
     */
    public final boolean hasSameEmoticonCounts(final GameData oldData, final GameData newData) {
        if (oldData.data.size() == newData.data.size()) {
            for (int i = 0; i < oldData.data.size(); i++) {
                GameData.DataBean oldBean = oldData.data.get(i);
                GameData.DataBean newBean = newData.data.get(i);
                if (oldBean.emoticons.size() != newBean.emoticons.size()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * When the map is non-empty, a category id with no entry yields null from the map; an empty
     * map or any other type gives a new empty list.
     */
    public List<GameItem> getItemsByCategory(GroupExpandJson.ExpressionType type, int category) {
        if (type == GroupExpandJson.ExpressionType.EFFECT) {
            if (!FP.empty(effectItemsByCategory)) {
                return effectItemsByCategory.get(category);
            }
        } else if (type == GroupExpandJson.ExpressionType.MUSIC_MAGIC){
            if (!FP.empty(musicItemsByCategory)) {
                return musicItemsByCategory.get(category);
            }
        }
        return new ArrayList<>();
    }

    /**
     * Returns the live list that parseGameList rebuilds, not a snapshot; other types get a new
     * empty list.
     */
    public List<GameItem> getItemsByType(GroupExpandJson.ExpressionType type) {
        if (type == GroupExpandJson.ExpressionType.EFFECT) {
            return effectItems;
        } else if (type == GroupExpandJson.ExpressionType.MUSIC_MAGIC){
            return musicItems;
        }
        return new ArrayList<>();
    }

    /**
     * Returns the live map for the type, or a new empty map for other types.
     */
    public Map<Integer, List<GameItem>> getCategoryMap(GroupExpandJson.ExpressionType type) {
        if (type == GroupExpandJson.ExpressionType.EFFECT) {
            return effectItemsByCategory;
        } else if (type == GroupExpandJson.ExpressionType.MUSIC_MAGIC){
            return musicItemsByCategory;
        }

        return new ConcurrentHashMap<>();
    }

    /**
     * Returns the live category list, ordered as the categories appear in the data.
     */
    public List<GameSelection> getCategories(GroupExpandJson.ExpressionType type) {
        if (type == GroupExpandJson.ExpressionType.EFFECT) {
            return effectCategories;
        } else if (type == GroupExpandJson.ExpressionType.MUSIC_MAGIC){
            return musicCategories;
        }

        return new ArrayList<>();
    }

    public boolean hasData() {
        return gameData != null;
    }
}
