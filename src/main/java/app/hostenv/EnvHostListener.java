/*
 * Callback that receives the new Env whenever a host changes.
 */
package app.hostenv;

import com.bi.baseapi.uriprovider.Env;

public interface EnvHostListener {
    /**
     * 对应host有变化的时候，会抛通知
     */
    public void changeEnvHost(Env env);
}
