/*
 * Contract for the shared network clients, cache factories, locale and device-identity values, and
 * the debug overrides of those values, all of which CommonServiceImpl provides.
 */
package com.ai.fly.base.service;

import androidx.annotation.Keep;

import com.ai.fly.base.repository.CacheType;
import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.wup.VF.UserId;

import io.reactivex.Single;

import cache.CacheFactory;

import okhttp3.OkHttpClient;

import retrofit2.RetrofitEx;

@Keep
public interface CommonService {

    interface CommonMarker {
    }

    /**
     * CommonServiceImpl returns the PHP client when the type is null or not one it lists.
     */
    RetrofitEx getRetrofit(ServerApiType apiType);


    /**
     * In CommonServiceImpl the returned Single stores and persists the value only when it is
     * subscribed, and then emits true.
     */
    Single<Boolean> setDebugCountry(String country);

    Single<Boolean> setDebugDeviceQuality(String deviceQuality);

    Single<Boolean> setDebugLanguage(String language);

    CacheFactory getCacheFactory(CacheType cacheType);

    String getCountry();
    String getLanguage();
    void setAppName(String appName);
    String getAppName();

    void setDebugDeviceId(String guid);
    String getDebugCountry();
    String getDebugLanguage();
    String getDebugDeviceQuality();
    String getVersion();

    String getHeaderDwOs();

    OkHttpClient getCommonOkHttpClient();

    String getUA();

    UserId getUserId();

    String getDeviceModel();

    String getGuid();

    void addPhpHttpClientInterceptor(PhpHttpInterceptor interceptor);

}
