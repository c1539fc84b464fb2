/*
 * Process-wide key-to-object store for global resources, reached through getInstance, with every
 * access synchronized on the instance.
 */
package com.bi.minivideo.main.camera.edit.globalres;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.yy.mobile.util.log.MLog;

/**
 * <p> Global资源管理器
 */
public class GlobalResourceManager {
    /**
     * Starts null, so resetCache must run before addResource or getResource, which would otherwise
     * throw NullPointerException; each reset swaps in a new map and drops all entries.
     */
    public ArrayMap<String, Object> resourceMap = null;

    public static GlobalResourceManager getInstance() {
        return ManagerHolder.get();
    }


    public synchronized void addResource(String resourceKey, Object resource) {
        // Empty or null keys are ignored, and an existing key is overwritten.
        if (TextUtils.isEmpty(resourceKey)) {
            return;
        }
        resourceMap.put(resourceKey, resource);
        MLog.info("WebCMD", "Add Global Res: %s  ", resourceKey);
    }

    public synchronized Object getResource(String resourceKey) {
        return resourceMap.get(resourceKey);
    }

    public synchronized void resetCache() {
        this.resourceMap = new ArrayMap<>();
    }

    public synchronized void release() {
    }

    public GlobalResourceManager() {

    }

    /**
     * The instance is created when ManagerHolder is first used, and the JVM's class initialization
     * runs that only once.
     */
    public static final class ManagerHolder {
        public static final GlobalResourceManager INSTANCE = new GlobalResourceManager();

        public static GlobalResourceManager get() {
            return INSTANCE;
        }
    }
}
