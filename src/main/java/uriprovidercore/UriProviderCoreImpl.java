package uriprovidercore;

import com.bi.baseapi.uriprovider.Env;
import com.bi.baseapi.uriprovider.IUriProviderCore;

import app.log.Logger;

/**
 * Keeps the server environment whose URIs the app uses; a null environment keeps the previous one.
 */
public class UriProviderCoreImpl implements IUriProviderCore {
    private volatile Env env = Env.Product;

    @Override
    public void uriProviderInit(Env dynamicConfig) {
        if (dynamicConfig != null) {
            env = dynamicConfig;
        }
        Logger.i("UriProviderCore", "uriProviderInit env=" + env);
    }
}
