package com.ai.fly.base.repository;

import com.ai.fly.base.service.CommonService;
import com.dralavo.arch.repository.FetchRepository;

import cache.CacheFactory;
import retrofit2.RetrofitEx;
import tv.athena.core.axis.Axis;

/**
 * Base of the app's API classes: fetch with cache policies from FetchRepository, and the Retrofit
 * clients and cache factories that CommonService holds.
 */
public class ServiceRepository extends FetchRepository {

    public RetrofitEx getRetrofit(ServerApiType apiType) {
        return Axis.Companion.getService(CommonService.class).getRetrofit(apiType);
    }

    public CacheFactory getCacheFactory(CacheType cacheType) {
        return Axis.Companion.getService(CommonService.class).getCacheFactory(cacheType);
    }
}
