/*
 * Implements MaterialHomeService on top of ServiceRepository, and @ServiceRegister registers it
 * for the Axis lookup. One Retrofit API against the PHP server and one JSON cache factory are
 * built when the object is created and shared by every method. List, banner and hot-word calls
 * pass a cache key, a FetchPolicy and a network Single to the inherited fetch, which returns
 * ApiResult streams. Search and top-ad calls return the Retrofit Observable directly, with no
 * cache. getMaterialList and getHomeMaterialList build the same cache key name from the same
 * arguments, so they share cached page-one entries.
 */
package com.ai.fly.material.home;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.ai.fly.base.bean.RestResponse;
import com.ai.fly.base.repository.CacheType;
import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.repository.ServiceRepository;
import com.ai.fly.material.home.bean.GetBannerCateRsp;
import com.ai.fly.material.home.bean.GetMaterialListRsp;
import com.ai.fly.material.home.bean.GetSearchHotWordsRsp;
import com.ai.fly.material.home.bean.MaterialCategory;
import com.ai.fly.material.home.bean.SearchMaterialRsp;
import com.ai.fly.material.home.category.MaterialCategoryActivity;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.arch.repository.FetchPolicy;

import io.reactivex.Single;
import io.reactivex.Observable;

import java.util.List;
import java.util.Locale;

import data.ApiResult;
import cache.CacheFactory;
import cache.CacheKey;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.athena.annotation.ServiceRegister;

@ServiceRegister(serviceInterface = MaterialHomeService.class)
public class MaterialHomeServiceImpl extends ServiceRepository implements MaterialHomeService {

    /**
     * Endpoints resolve against the PHP server's base URL.
     */
    public MaterialHomeApi api = getRetrofit(ServerApiType.PHP).create(MaterialHomeApi.class);

    /**
     * Cache keys made here store responses as JSON.
     */
    public CacheFactory cacheFactory = getCacheFactory(CacheType.JSON);

    /**
     * 素材列表，首页缓存优先
     */
    @Override
    public Observable<ApiResult<GetMaterialListRsp>> getMaterialList(int page, int num, String type, String smallType) {

        // Only page 1 is tied to a cache key, with cache-then-network. Later pages go network-only
        // with no key, so deep pages never touch the cache.
        if (page == 1) {

            // Locale.US keeps the digits ASCII, so the key matches the one in getHomeMaterialList
            // for the same arguments.
            String cacheKeyName = String.format(Locale.US, "material_list_%d_%d_%s_%s", page, num, type, smallType);
            CacheKey<GetMaterialListRsp> cacheKey = cacheFactory.create(GetMaterialListRsp.class, cacheKeyName);
            return fetch(FetchPolicy.CACHE_NET, cacheKey, api.getMaterialList(page, num, type, smallType));

        } else {
            return fetch(FetchPolicy.ONLY_NET, null, api.getMaterialList(page, num, type, smallType));
        }
    }

    /**
     * 首页素材列表
     */
    @Override
    public Observable<ApiResult<GetMaterialListRsp>> getHomeMaterialList(int page, int num, String type, String smallType, FetchPolicy fetchScope) {

        String cacheKeyName = String.format(Locale.US, "material_list_%d_%d_%s_%s", page, num, type, smallType);

        // The ONLY_CACHE policy lets the caller ask for the stored list alone under the shared
        // key.
        if (fetchScope == FetchPolicy.ONLY_CACHE) {

            CacheKey<GetMaterialListRsp> cacheKey = cacheFactory.create(GetMaterialListRsp.class, cacheKeyName);
            return fetch(FetchPolicy.ONLY_CACHE, cacheKey, api.getMaterialList(page, num, type, smallType));

        } else {

            // Network fetches pass the shared key for page 1 only; other pages pass null.
            CacheKey<GetMaterialListRsp> cacheKey = page == 1 ? cacheFactory.create(GetMaterialListRsp.class, cacheKeyName) : null;
            return fetch(FetchPolicy.ONLY_NET, cacheKey, api.getMaterialList(page, num, type, smallType));
        }
    }

    /**
     * 搜索素材（关键词）
     */
    public Observable<RestResponse<SearchMaterialRsp>> searchMaterial(String keyword, int page, int num){
        // Goes straight to the API, so search results are never cached.
        return api.searchMaterial(keyword,page,num);
    }

    /**
     * 首页分类信息
     */
    public Observable<ApiResult<GetBannerCateRsp>> fetchBannerCate(boolean useCache) {
        // true reads the cached banner categories before the network under the fixed key
        // "home_banner_cate"; false skips the cache.
        if (useCache) {
            CacheKey<GetBannerCateRsp> cacheKey = cacheFactory.create(GetBannerCateRsp.class, "home_banner_cate");
            return fetch(FetchPolicy.CACHE_NET, cacheKey, api.getBannerCate());
        } else {
            return fetch(FetchPolicy.ONLY_NET, null, api.getBannerCate());
        }
    }

    /**
     * 获取搜索页面的热搜词列表数据
     */
    public Observable<ApiResult<GetSearchHotWordsRsp>> fetchSearchHotWords() {
        // Hot words always use cache-then-network under one fixed key, regardless of arguments.
        CacheKey<GetSearchHotWordsRsp> cacheKey = cacheFactory.create(GetSearchHotWordsRsp.class, "search_hot_words");
        return fetch(FetchPolicy.CACHE_NET, cacheKey, api.getSearchHotWords());
    }

    /**
     * 获取置顶的广告素材
     */
    public Observable<RestResponse<List<MaterialItem>>> fetchTopAdMaterials(String channel) {
        // Not cached; the caller gets the raw RestResponse stream.
        return api.getTopAdMaterials(channel);
    }

    @Override
    public void startCategoryActivity(Context context, String type, String name) {
        // Builds a category from just type and name before opening the category screen.
        MaterialCategory category = new MaterialCategory();
        category.type = type;
        category.name = name;
        MaterialCategoryActivity.start(context, category);
    }

    @Override
    public Fragment getMaterialHomeFragment() {
        // Returns a new Fragment instance on each call.
        return MaterialHomeFragment.newInstance();
    }

    /**
     * Retrofit API relative to the PHP base URL. Single endpoints feed the repository fetch, while
     * Observable endpoints go straight to callers.
     */
    public interface MaterialHomeApi {

        @GET("/index.php?r=Vfly/GetBannerCate")
        Single<GetBannerCateRsp> getBannerCate();

        @GET("/index.php?r=vfly/getSearchHotWords")
        Single<GetSearchHotWordsRsp> getSearchHotWords();

        @GET("/index.php?r=vfly/getTopAdMaterials")
        Observable<RestResponse<List<MaterialItem>>> getTopAdMaterials(@Query("channel") String channel);

        /**
         * smallType goes to the server as small_type; page and num keep their own names.
         */
        @GET("/index.php?r=vfly/materialList")
        Single<GetMaterialListRsp> getMaterialList(@Query("page") int page, @Query("num") int num,
                                                 @Query("type") String type, @Query("small_type") String smallType);

        @GET("/index.php?r=vfly/searchMaterial")
        Observable<RestResponse<SearchMaterialRsp>> searchMaterial(@Query("keyword") String keyword,
                                                            @Query("page") int page, @Query("num") int num);
    }
}
