/*
 * Implements the material list service over a Retrofit API on the PHP server type. Page 1 is
 * fetched with a cache-then-network policy under a JSON cache key. Later pages use a network-only
 * fetch with no cache key. The registration annotation binds the class to its interface for Axis
 * lookup.
 */
package com.ai.material.pro.ui.home;

import com.ai.fly.base.repository.CacheType;
import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.repository.ServiceRepository;
import com.ai.fly.material.home.bean.GetMaterialListRsp;
import com.dralavo.arch.repository.FetchPolicy;

import io.reactivex.Observable;
import io.reactivex.Single;

import data.ApiResult;
import cache.CacheFactory;
import cache.CacheKey;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.athena.annotation.ServiceRegister;

@ServiceRegister(serviceInterface = ProMaterialHomeService.class)
public class ProProMaterialHomeServiceImpl extends ServiceRepository implements ProMaterialHomeService {


    public interface MaterialServerApi{

        @GET("/index.php?r=vfly/getUserSkyMediaList")
        Single<GetMaterialListRsp> getMaterialList(@Query("page") int page);

    }

    /**
     * Field initializers run at construction, so each instance builds its own Retrofit API proxy
     * and JSON cache factory once.
     */
    private MaterialServerApi mMaterialServerApi = getRetrofit(ServerApiType.PHP)
            .create(MaterialServerApi.class);

    private CacheFactory mJsonCacheFactory = getCacheFactory(CacheType.JSON);

    @Override
    public Observable<ApiResult<GetMaterialListRsp>> getMaterialList(int pNum) {
        // Only the first page is cached, so the opening screen can use stored JSON while deeper
        // pages always come fresh from the server.
        if (pNum == 1) {
            // Only page 1 reaches this branch, so the key is always pro_material_list_1.
            String cachePolicyUrl = String.format("pro_material_list_%d", pNum);
            CacheKey<GetMaterialListRsp> cacheKey = mJsonCacheFactory.create(GetMaterialListRsp.class, cachePolicyUrl );
            return fetch(FetchPolicy.CACHE_NET, cacheKey, mMaterialServerApi.getMaterialList(pNum));
        } else {
            return fetch(FetchPolicy.ONLY_NET, null, mMaterialServerApi.getMaterialList(pNum));
        }
    }
}
