package com.bi.basesdk.service;

import android.content.Context;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds one instance of each app service, keyed by the service type. init starts them all, stop
 * stops them all; getService hands out the instance and builds it on first use.
 */
public class ServiceManager {
    private static final String TAG = "ServiceManager";

    /**
     * Service type to the class that implements it; the implementations live in the app modules,
     * so they are named here and loaded by name.
     */
    private static final Map<String, String> IMPLEMENTATIONS = new LinkedHashMap<>();

    static {
        IMPLEMENTATIONS.put("com.bi.baseapi.service.objectbox.IObjectBoxService",
                "com.bi.minivideo.objectbox.ObjectBoxServiceImpl");
        IMPLEMENTATIONS.put("com.bi.baseapi.service.expose.IExposeService",
                "com.bi.minivideo.expose.ExposeServiceImpl");
    }

    private static final ServiceManager INSTANCE = new ServiceManager();

    private final Map<Class<?>, BaseService> services = new LinkedHashMap<>();
    private Context context;

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * The context given to init, or the app's before init has run (a service that ensureStarted starts
     * on first use, as the edit screen's export does when no record screen ran init).
     */
    public Context getContext() {
        return context != null ? context : BasicConfig.getInstance().getAppContext();
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        for (String type : IMPLEMENTATIONS.keySet()) {
            try {
                BaseService service = (BaseService) getService(Class.forName(type));
                if (service != null) {
                    service.start(this.context);
                }
            } catch (ClassNotFoundException e) {
                MLog.error(TAG, "init: no service type " + type);
            }
        }
    }

    public synchronized void stop() {
        for (BaseService service : services.values()) {
            service.stop();
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class<T> type) {
        BaseService service = services.get(type);
        if (service == null) {
            String implementation = IMPLEMENTATIONS.get(type.getName());
            if (implementation == null) {
                MLog.error(TAG, "getService: no implementation for " + type.getName());
                return null;
            }
            try {
                service = (BaseService) Class.forName(implementation).newInstance();
            } catch (Exception e) {
                MLog.error(TAG, "getService: cannot build " + implementation + " " + e);
                return null;
            }
            services.put(type, service);
        }
        return (T) service;
    }
}
