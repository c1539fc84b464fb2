/*
 * Service contract that EnvUriSetting.setUriSetting calls with the newly chosen Env.
 */
package com.bi.baseapi.uriprovider;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public interface IUriProviderCore {

    void uriProviderInit(Env dynamicConfig);
}
