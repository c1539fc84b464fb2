package storage;

import com.bi.baseapi.service.objectbox.IObjectBoxService;
import com.bi.basesdk.service.ServiceManager;
import com.bi.minivideo.opt.IdEntity;
import com.yy.mobile.util.log.MLog;

import java.lang.reflect.ParameterizedType;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.QueryBuilder;

import listener.StoreReadyListener;

/**
 * Access to the entities of one type in the draft database. The box starts in the current owner's
 * store (the signed-in uid, "0" when signed out) and moves to the owner's store that
 * ObjectBoxServiceImpl reports ready at each sign-in and sign-out; entities owned by another user are
 * reached through boxStoreHelper.
 */
public class BaseAccessor<T extends IdEntity> implements StoreReadyListener {
    public final Class<T> entityClass;
    public final IObjectBoxService objectBoxService;
    public final BoxStoreHelper boxStoreHelper = new BoxStoreHelper();
    public final Map<Long, T> cache = new ConcurrentHashMap<>();
    public Box<T> box;
    public String owner = "0";
    public String storeName;

    /**
     * Opens the box of an owner's store.
     */
    public class BoxStoreHelper {
        public Box<T> getStore(String storeOwner, String name) {
            return objectBoxService.getBoxByName(storeOwner, entityClass);
        }
    }

    @SuppressWarnings("unchecked")
    public BaseAccessor() {
        entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        storeName = entityClass.getSimpleName();
        objectBoxService = ServiceManager.getInstance().getService(IObjectBoxService.class);
        owner = objectBoxService.getDbName();
        box = objectBoxService.getBoxByName(owner, entityClass);
        objectBoxService.addListener(this);
    }

    @Override
    public void onBoxStoreReady(BoxStore boxStore, String newOwner) {
        onNewBoxStore(boxStore, newOwner);
    }

    /**
     * Moves to the box of newOwner's store; returns whether the box changed.
     */
    public boolean onNewBoxStore(BoxStore store, String newOwner) {
        MLog.info("ObjectBox", getClass().getSimpleName() + " onNewBoxStore " + owner + " -> " + newOwner);
        Box<T> oldBox = box;
        cache.clear();
        box = store.boxFor(entityClass);
        owner = newOwner;
        return box != oldBox;
    }

    /**
     * Stores a new entity so that it gets its id.
     */
    public void prepare(T entity) {
        box.put(entity);
        cache.put(entity.id, entity);
    }

    public void update(T entity) {
        box.put(entity);
        cache.put(entity.id, entity);
    }

    public void remove(T entity) {
        cache.remove(entity.id);
        box.remove(entity);
    }

    public void removeById(long id) {
        if (id <= 0) {
            return;
        }
        cache.remove(id);
        box.remove(id);
    }

    public T findById(long id) {
        if (id <= 0) {
            return null;
        }
        T entity = cache.get(id);
        if (entity == null) {
            entity = box.get(id);
            if (entity != null) {
                cache.put(id, entity);
            }
        }
        return entity;
    }

    public QueryBuilder<T> query() {
        return box.query();
    }
}
