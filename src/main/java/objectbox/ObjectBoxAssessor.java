/*
 * Gives subclasses cached access to one ObjectBox entity type, taken from the subclass's type
 * argument. The constructor gets the database name and a Box from the service and registers
 * onNewBoxStore for store changes. Reads check the ConcurrentHashMap cache before the Box, insert
 * and put also fill the cache, and deletes clear it. A DbException is logged and swallowed, and
 * while box is null every operation skips the database.
 */
package objectbox;

import androidx.annotation.CallSuper;

import com.bi.baseapi.service.objectbox.IObjectBoxService;
import com.bi.basesdk.service.ServiceManager;
import com.bi.minivideo.opt.IdEntity;
import com.yy.mobile.util.log.MLog;

import app.log.Logger;
import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.exception.DbException;
import io.objectbox.query.QueryBuilder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *
 * 数据库访问器，通过范型T来操作数据库
 *
 */
public abstract class ObjectBoxAssessor<T extends IdEntity> {
    private static final String TAG = "ObjectBoxAssessor";
    public final Class<T> entityClass;
    public String storeName;

    public final IObjectBoxService objectBoxService;

    public Box<T> box;
    /**
     * 单线程的线程池
     */
    public Executor executor = Executors.newSingleThreadExecutor();
    /**
     * 内存Cache，用以缓存实体
     */
    public Map<Long, T> entities = new ConcurrentHashMap<>();

    public AtomicBoolean storeReady = new AtomicBoolean(false);

    /**
     * When the service is missing, the exception thrown below lands in the catch, so construction
     * still succeeds with box and storeName left null.
     */
    public ObjectBoxAssessor() {
        objectBoxService = ServiceManager.getInstance().getService(IObjectBoxService.class);
        // This must run before getBoxByName, which needs entityClass; it sits outside the try, so
        // a failure here propagates from the constructor.
        entityClass = resolveEntityClass();
        try {
            if (objectBoxService != null) {
                storeName = objectBoxService.getDbName();
                box = objectBoxService.getBoxByName(storeName, entityClass);
                objectBoxService.addListener(this::onNewBoxStore);
            } else {
                throw new RuntimeException("objectbox service is not available.");
            }
        } catch (RuntimeException e) {
            // 服务不可用时不创建Box
        }
    }


    public final void save(T entity) {
        try {
            if (box != null) {
                box.put(entity);
            }
        } catch (DbException e) {
            MLog.error(TAG, e);
        }
    }

    public void deleteById(long entityId) {
        // Id 0 is rejected before the cache or the box is touched.
        if (entityId == 0) {
            Logger.info(TAG, "delete by illegal id 0");
            return;
        }
        entities.remove(entityId);
        try {
            if (box == null) {
                return;
            }
            box.remove(entityId);
        } catch (DbException e) {
            MLog.error(TAG, e);
        }
    }

    public void delete(T entity) {
        entities.remove(entity.id);
        try {
            if (box == null) {
                return;
            }
            box.remove(entity);
        } catch (DbException e) {
            MLog.error(TAG, e);
        }
    }


    public T getById(long entityId) {
        // A found entity is cached. A miss caused by absence, no box or a DbException is not
        // cached, so the next call asks the box again.
        T rtnEntity = entities.get(entityId);
        if (null != rtnEntity) {
            return rtnEntity;
        }
        try {
            if (box == null) {
                return rtnEntity;
            }
            rtnEntity = box.get(entityId);
        } catch (DbException e) {
            MLog.error(TAG, e);
        }
        if (rtnEntity != null) {
            entities.put(entityId, rtnEntity);
        }
        return rtnEntity;
    }


    /**
     * 获取的范型T
     */
    public final Class<T> resolveEntityClass() {
        // obtain class type of parameterized type T
        ParameterizedType parameterizedType
                = (ParameterizedType) getClass().getGenericSuperclass();
        // The subclass must extend ObjectBoxAssessor directly with a concrete type, e.g. extends
        // ObjectBoxAssessor<Foo> yields Foo.class; a type variable or a raw superclass fails with
        // ClassCastException.
        final Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
        Class<T> entityClass
                = (Class<T>) actualTypeArguments[0];
        MLog.debug("ObjectBoxAssessor", "ParameterizedType:" + entityClass);
        return entityClass;
    }


    public long insert(T entity) {
        // Returns -1 both when there is no box and when put throws; only a positive id is cached,
        // keyed by the id that put returned.
        long id = -1;
        try {
            if (box == null) {
                return -1;
            }
            id = box.put(entity);
        } catch (DbException e) {
            MLog.error(TAG, e);
        }
        if (id > 0) {
            entities.put(id, entity);
        }
        return id;
    }

    @CallSuper
    public boolean onNewBoxStore(BoxStore boxStore, String storeName) {
        MLog.info("ObjectBox", this + " ObjectBoxAssessor.onNewBoxStore()" + storeName);
        entities.clear();
        // The cache is cleared in every case, but box and storeName switch to the new store only
        // when storeReady is true; the return value tells subclass overrides which case ran.
        boolean needsCreateBox = storeReady.get();
        if (needsCreateBox) {
            this.box = boxStore.boxFor(entityClass);
            this.storeName = storeName;
        }
        return needsCreateBox;
    }

    public QueryBuilder<T> query() {
        // Returns null when there is no box or on a DbException, so callers must null-check.
        QueryBuilder<T> query = null;
        try {
            if (box == null) {
                return null;
            }
            query = box.query();
        } catch (DbException e) {
            MLog.error(TAG, e);
        }
        return query;
    }

    public void put(T entity) {
        // The cache is updated before saving, so it keeps the entity even when there is no box or
        // the write fails.
        entities.put(entity.id, entity);
        save(entity);
    }
}
