/*
 * Opens and caches ObjectBox stores in the app's main process: one shared store under a fixed
 * name, plus one store per logged-in uid. start subscribes to messages, opens the shared store,
 * then opens the current uid's store. Login events reopen the uid store and hand it to every
 * StoreReadyListener. The box getters call ensureStarted and build a missing store on demand, and
 * stop closes all cached stores and forgets them.
 */
package com.bi.minivideo.objectbox;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.baseapi.service.objectbox.IObjectBoxService;
import com.bi.baseapi.user.LoginStateChangeEvent;
import com.bi.baseapi.user.LoginStateType;
import com.bi.minivideo.main.EntityModelProvider;
import com.yy.mobile.config.BasicConfig;
import com.yy.pushsvc.util.AppRuntimeUtil;

import app.log.Logger;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.StoreReadyListener;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.Sly;

import app.login.LoginStatus;

public class ObjectBoxServiceImpl extends IObjectBoxService {

    /**
     * Keyed by store name, which is either the shared store's fixed name or a uid string from
     * getDbName; entries are added only by buildBoxStore when a build succeeds.
     */
    public Map<String, BoxStore> boxStores = new HashMap<>(); // 数据库存贮
    public List<StoreReadyListener> listeners = new ArrayList<>(); // 监听者

    @Override
    public synchronized void start(@NonNull Context context) {
        // Returns before super.start, so nothing is subscribed or opened outside the main process.
        if (!AppRuntimeUtil.isMainProcess(context)) {
            Logger.info("ObjectBox", "start not mainProcess");
            return;
        }
        // Keeps a repeated start from subscribing and opening stores a second time.
        if (1 == getStatus()) {
            Logger.info("ObjectBox", "start already");
            return;
        }
        Sly.Companion.subscribe(this);

        newPublishBoxStore(context);

        // A null event skips the state filter, so the current uid's store is opened and the
        // listeners are notified right away.
        onLoginStateChange(null); // 登陆服务
        Logger.info("ObjectBox", "start end");
        super.start(context);

    }

    @Override
    public synchronized void ensureStarted() {
        super.ensureStarted();
        // getDbName reads the uid on every call, so if the uid has changed without an event, this
        // builds the store for the new uid.
        if (boxStores.isEmpty() || !boxStores.containsKey(getDbName())) {
            onLoginStateChange(null);

        }
    }

    @Override
    public synchronized <T> Box<T> getBoxByName(String name, Class<T> tClass) throws RuntimeException {
        ensureStarted(); // 检测箱子是否打开
        if (getStatus() == STATUS_STOPPED) {
            throw new DbException("getBoxBy Service is not start." + name);
        }

        // A store that is not cached is built under the given name. If buildBoxStore returns null,
        // boxFor throws, and the catch wraps that in a DbException.
        if(!boxStores.containsKey(name)) {
            try {
                BoxStore store = buildBoxStore(BasicConfig.getInstance().getAppContext(), name);
                return store.boxFor(tClass);
            } catch (Throwable t) {
                throw new DbException("getBoxBy BoxStore is not available." + name, t);
            }
        }
        Logger.info("ObjectBox", "getBoxBy owner=" + name);
        return boxStores.get(name).boxFor(tClass);
    }

    // 用当前的登陆信息生成数据库名
    @Override
    public synchronized String getDbName() {
        // For example, uid 12345 gives the store name "12345".
        long uid = LoginStatus.getUid();
        Logger.info("ObjectBox", "getOwnerName name=" + uid);
        return String.valueOf(uid);
    }

    @Override
    public synchronized <T> Box<T> getBox(Class<T> tClass) throws RuntimeException {
        ensureStarted();
        if (getStatus() == STATUS_STOPPED) {
            throw new DbException("getPublicBox Service is not start.");
        }
        // Unlike getBoxByName, a failed build is caught here by a null check rather than by
        // catching an exception.
        BoxStore boxStore = boxStores.get("SodaPublicBoxStore");
        if (boxStore == null) {
            boxStore = buildBoxStore(BasicConfig.getInstance().getAppContext(), "SodaPublicBoxStore");
            if (boxStore == null) {
                throw new DbException("getPublicBox BoxStore is not available.");
            }
        }
        return boxStore.boxFor(tClass);
    }

    @Override
    public void addListener(StoreReadyListener listener) {
        // Locks the list itself rather than the service, the same lock onLoginStateChange holds
        // while it iterates the list.
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    @Nullable
    public final BoxStore buildBoxStore(Context context, String name) {
        Logger.info("ObjectBox", "buildBoxStore begin name:" + name);
        BoxStore boxStore = null;
        try {
            boxStore = EntityModelProvider.createStoreBuilder()
                    .name(name)
                    .androidContext(context.getApplicationContext())
                    .build();
            boxStores.put(name, boxStore);
        } catch (Exception e) {
            Logger.error("ObjectBox", "buildBoxStore error，name=%s", e, name);
            try { // 清除文件，过后重试
                BoxStore.deleteAllFiles(context, name);
            } catch (IllegalStateException e1) {
                Logger.error("ObjectBox", "buildBoxStore deleteAllFiles error", e1);
            }
        }
        return boxStore;
    }

    public final synchronized void newPublishBoxStore(@NonNull Context context) {
        Logger.info("ObjectBox", "newPublishBoxStore begin");
        if (boxStores.containsKey("SodaPublicBoxStore")) {
            Logger.info("ObjectBox", "newPublishBoxStore already exists");
            return;
        }
        BoxStore boxstore = buildBoxStore(context, "SodaPublicBoxStore");
        Logger.info("ObjectBox", "newPublishBoxStore end ret=" + (boxstore != null ? 1 : 0));
    }

    @MessageBinding
    public synchronized void onLoginStateChange(@Nullable LoginStateChangeEvent event) {
        // Events in any state other than NotLogin or Logined are ignored; a null event, as passed
        // by start and ensureStarted, always goes on.
        if(event!=null && (event.mState!= LoginStateType.NotLogin && event.mState!=LoginStateType.Logined)){
            Logger.info("ObjectBox", "LoginState Changed Ingore " + event);
            return;
        }
        Context context = BasicConfig.getInstance().getAppContext();
        if (!AppRuntimeUtil.isMainProcess(context)) {
            Logger.info("ObjectBox", "onLoginStateChange not MainProcess");
            return;
        }
        String owner = getDbName();
        Logger.info("ObjectBox", "onLoginStateChange owner=" + owner);
        // Reuses the cached store for this uid; stores opened for earlier uids stay open in the
        // map until stop.
        BoxStore boxStore = boxStores.get(owner);
        if (boxStore == null) {
            boxStore = buildBoxStore(context, owner);
            if (boxStore == null) {
                Logger.error("ObjectBox", "onLoginStateChange buildBoxStore error");
                return;
            }
        }
        // Listeners are notified even when the store was already cached, so a repeated event hands
        // over the same store again.
        synchronized (this.listeners) {
            for (StoreReadyListener listener : this.listeners) {
                listener.onBoxStoreReady(boxStore, owner);
            }
        }
    }

    @Override
    public synchronized void stop() {
        super.stop();
        Sly.Companion.unSubscribe(this);
        Logger.info("ObjectBox", "stop " + boxStores);
        // Each store has closeThreadResources called before close; clearing the map afterwards
        // drops the closed stores so none of them is returned again.
        for (BoxStore store : boxStores.values()) {
            store.closeThreadResources();
            store.close();
        }
        boxStores.clear();
    }

}
