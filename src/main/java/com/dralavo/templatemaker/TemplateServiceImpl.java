/*
 * Implements TemplateService with a PHP-server Retrofit API and a JSON cache, both obtained from
 * ServiceRepository in the constructor. Category calls and the first page of each list go through
 * fetch with CACHE_NET and a named cache key. Later pages use ONLY_NET with no key, and the
 * make-config calls return the Retrofit result directly. launchTemplateMakerWithSame matches a
 * make config against downloaded tasks and a queue of exported clips. It builds one EffectConfig
 * per config entry into a TemplateSessionConfig, which TemplateMakerLauncher opens.
 */
package com.dralavo.templatemaker;

import android.content.Context;

import com.ai.fly.base.bean.RestResponse;
import com.ai.fly.base.repository.CacheType;
import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.repository.ServiceRepository;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.arch.repository.FetchPolicy;
import app.log.Logger;
import com.dralavo.templatemaker.bean.EffectConfig;
import com.dralavo.templatemaker.bean.EffectInputType;
import com.dralavo.templatemaker.bean.EffectItem;
import com.dralavo.templatemaker.bean.ExportConfigEntity;
import com.dralavo.templatemaker.bean.GetConfBymakeIdRsp;
import com.dralavo.templatemaker.bean.GetEffectCateRsp;
import com.dralavo.templatemaker.bean.GetEffectListByCateRsp;
import com.dralavo.templatemaker.bean.TemplateSessionConfig;

import download.task.DownloadTask;
import download.task.EffectDownloadTask2;
import download.task.VideoBgDownloadTask;

import io.reactivex.Single;
import io.reactivex.Observable;

import java.util.List;
import java.util.Locale;

import kotlin.Pair;

import data.ApiResult;
import cache.CacheFactory;
import cache.CacheKey;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.athena.annotation.ServiceRegister;

/**
 * 模板制作服务实现
 */
@ServiceRegister(serviceInterface = TemplateService.class)
public class TemplateServiceImpl extends ServiceRepository implements TemplateService {

    /**
     * Created in the constructor; every network method uses it.
     */
    public TemplateRetrofitApi retrofitApi;

    /**
     * JSON cache factory that produces the keys passed to fetch for cached requests.
     */
    public CacheFactory cache;

    /**
     * Returns the first background video task in the list, or null when the list is null, empty or
     * has none.
     */
    public final VideoBgDownloadTask findInputSource(List<DownloadTask> taskList) {
        VideoBgDownloadTask bgTask = null;

        if (taskList != null && taskList.size() > 0) {
            for (DownloadTask task : taskList) {
                if (task instanceof VideoBgDownloadTask) {
                    bgTask = (VideoBgDownloadTask) task;
                    break;
                }
            }
        }

        return bgTask;
    }

    /**
     * Returns the first effect task whose download id equals effectId, or null when none matches
     * or the list is null or empty.
     */
    public final EffectDownloadTask2 findEffectSource(List<DownloadTask> taskList, int effectId) {
        EffectDownloadTask2 downloadTask = null;

        if (taskList != null && taskList.size() > 0) {
            for (DownloadTask task : taskList) {
                if (task instanceof EffectDownloadTask2) {
                    EffectDownloadTask2 effectTask = (EffectDownloadTask2) task;
                    if (effectTask.getDownloadId() == effectId) {
                        downloadTask = effectTask;
                        break;
                    }
                }
            }
        }

        return downloadTask;
    }

    /**
     * Builds the API against the PHP server type and the JSON cache that the fetch methods use.
     */
    public TemplateServiceImpl() {
        retrofitApi = getRetrofit(ServerApiType.PHP).create(TemplateRetrofitApi.class);
        cache = getCacheFactory(CacheType.JSON);
    }

    @Override
    public Observable<ApiResult<GetEffectCateRsp>> getEffectCate(boolean refresh) {
        // The key name is fixed, so every call shares one cached copy of the category list.
        CacheKey cacheKey = cache.create(GetEffectCateRsp.class, "tm_get_effect_cate");
        return fetch(FetchPolicy.CACHE_NET, cacheKey, retrofitApi.getEffectCate2());
    }

    @Override
    public Observable<ApiResult<GetEffectListByCateRsp>> getEffectListByCate(String categoryId, int page, int pageSize) {
        // Only page 1 is cached, under a key that names the category: category "12" gives
        // "tm_effect_list_12_1". Locale.US keeps the number in ASCII digits whatever the device
        // locale.
        if (page == 1) {
            String cacheKeyName = String.format(Locale.US, "tm_effect_list_%s_%d", categoryId, page);
            CacheKey key = cache.create(GetEffectListByCateRsp.class, cacheKeyName);
            return fetch(FetchPolicy.CACHE_NET, key, retrofitApi.getEffectListByCate(categoryId, page, pageSize));
        } else {
            // Any other page, including 0 or negative values, comes from the network only and is
            // never stored.
            return fetch(FetchPolicy.ONLY_NET, null, retrofitApi.getEffectListByCate(categoryId, page, pageSize));
        }
    }

    @Override
    public Observable<ApiResult<GetEffectCateRsp>> getProEditEffectCate(boolean refresh) {
        CacheKey cacheKey = cache.create(GetEffectCateRsp.class, "pro_edit_get_effect_cate");
        return fetch(FetchPolicy.CACHE_NET, cacheKey, retrofitApi.getProEditCate());
    }

    @Override
    public Observable<ApiResult<GetEffectListByCateRsp>> getProEditEffectListByCate(String type, int page, int pageSize) {
        if (page == 1) {
            // Same scheme as the regular list, with the prefix "pro_edit_effect_list_".
            String cacheKeyName = String.format(Locale.US, "pro_edit_effect_list_%s_%d", type, page);
            CacheKey key = cache.create(GetEffectListByCateRsp.class, cacheKeyName);
            return fetch(FetchPolicy.CACHE_NET, key, retrofitApi.getProEditEffectListByCate(type, page, pageSize));
        } else {
            return fetch(FetchPolicy.ONLY_NET, null, retrofitApi.getProEditEffectListByCate(type, page, pageSize));
        }
    }

    @Override
    public Observable<GetConfBymakeIdRsp> getConfByUmakeId(String umakeId) {
        // Converts the Retrofit Single without caching or ApiResult wrapping.
        return retrofitApi.getConfByUmakeId(umakeId).toObservable();
    }

    @Override
    public Observable<RestResponse<MaterialItem>> getConfBySkyMediaUmakeId(String id) {
        return retrofitApi.getConfBySkyMediaUmakeId(id);
    }

    @Override
    public void launchTemplateMakerWithSame(Context context, GetConfBymakeIdRsp.Data makeInfo, List<DownloadTask> taskList, List<Pair<String, Integer>> exportPathList) {
        VideoBgDownloadTask bgTask = findInputSource(taskList);

        // The do-while(false) lets each check break out; after a break nothing is launched and the
        // caller gets no signal.
        do {
            if (bgTask == null) {
                break;
            }

            if (makeInfo == null || makeInfo.getMakeInfo() == null || makeInfo.getMakeInfo().getConfig() == null || makeInfo.getMakeInfo().getConfig().size() <= 0) {
                break;
            }

            // The session starts from the config's background video id and the local path of its
            // downloaded file.
            TemplateSessionConfig.Builder builder = new TemplateSessionConfig.Builder(makeInfo.getMakeInfo().getBgVid(), bgTask.getPath());
            // Entries are handled in config order, and exportPathList is consumed from the front,
            // so the caller's list empties as clips are used. Example: entries with effId 0, 7
            // (image input) and 9 (string input), exports [("a.mp4", 2), ("b.jpg", 1)], and both
            // effects found. The result is a.mp4 as VIDEO, b.jpg as IMAGE and a TEXT entry with no
            // path, leaving the list empty.
            for (ExportConfigEntity exportConfigEntity : makeInfo.getMakeInfo().getConfig()) {
                // Any exception for one entry, such as remove(0) on an empty exportPathList, is
                // logged, that entry is left out and the loop goes on; a clip already removed
                // stays consumed.
                try {
                    EffectConfig.Builder cfgBuilder = new EffectConfig.Builder();
                    // effId 0 marks a plain user clip: it takes the next exported path and its
                    // type code, where 2 means video and anything else means image.
                    if (exportConfigEntity.effId == 0) {
                        Pair<String, Integer> exportInfo = exportPathList.remove(0);
                        cfgBuilder.setInputPath(exportInfo.getFirst());
                        // input type 2 is video, 1 is image
                        cfgBuilder.setInputType(exportInfo.getSecond() == 2 ? EffectInputType.VIDEO : EffectInputType.IMAGE);
                        cfgBuilder.setInnerTransformInfo(exportConfigEntity.in);
                        cfgBuilder.setOuterTransformInfo(exportConfigEntity.out);
                    } else if (exportConfigEntity.effId > 0) {
                        EffectItem effectItem = null;
                        if (makeInfo.getEffectItems() != null) {
                            // Effect metadata is looked up by effId in the make info's effect
                            // items.
                            effectItem = makeInfo.getEffectItems().get(exportConfigEntity.effId);
                        }

                        EffectDownloadTask2 effectSource = findEffectSource(taskList, exportConfigEntity.effId);
                        // Without both the metadata and a downloaded package, the entry falls back
                        // to the plain-clip handling and still consumes one export path.
                        if (effectItem == null || effectSource == null) {
                            Pair<String, Integer> exportInfo = exportPathList.remove(0);
                            cfgBuilder.setInputPath(exportInfo.getFirst());
                            cfgBuilder.setInputType(exportInfo.getSecond() == 2 ? EffectInputType.VIDEO : EffectInputType.IMAGE);
                            cfgBuilder.setInnerTransformInfo(exportConfigEntity.in);
                            cfgBuilder.setOuterTransformInfo(exportConfigEntity.out);
                        } else {
                            // Only the first input's type decides how the entry is fed; an item
                            // with no inputs takes no export path and sets no input type.
                            if (effectItem.getInputList() != null && effectItem.getInputList().size() > 0) {
                                String type = effectItem.getInputList().get(0).type;
                                Pair<String, Integer> exportInfo = null;
                                // Image-like and video inputs take the next export, "string"
                                // becomes TEXT with no path, and any other type takes nothing.
                                if ("image".equals(type) || "segmentimage".equals(type) || "headsegmentimage".equals(type) || "video".equals(type)) {
                                    // 图片或者视频类型
                                    exportInfo = exportPathList.remove(0);
                                } else if ("string".equals(type)) {
                                    cfgBuilder.setInputType(EffectInputType.TEXT);
                                }

                                // Set only when an export was taken; its type code then picks
                                // VIDEO or IMAGE.
                                if (exportInfo != null) {
                                    cfgBuilder.setInputPath(exportInfo.getFirst());
                                    cfgBuilder.setInputType(exportInfo.getSecond() == 2 ? EffectInputType.VIDEO : EffectInputType.IMAGE);
                                }
                            }

                            // Copies the item, passing the config entry's effType, the value 1 and
                            // the downloaded package path among the item's other fields.
                            effectItem = effectItem.copy(effectItem.getId(), effectItem.getEffId(), effectItem.getName(), effectItem.getEffImg(), effectItem.getVideoSource(),
                                    effectItem.getInputList(), effectItem.getVideoInput(), effectItem.getVideoOutput(), effectItem.getType(), exportConfigEntity.effType, 1,
                                    effectSource.getPath(), effectItem.getFontStatus(), effectItem.getFontPath(), effectItem.getFontUrl(), effectItem.getSupportVideo(), effectItem.getActionType());
                            effectItem.setStatus(1);
                            effectItem.setEffectZipPath(effectSource.getPath());
                            cfgBuilder.setEffectItem(effectItem);
                            cfgBuilder.setInnerTransformInfo(exportConfigEntity.in);
                            cfgBuilder.setOuterTransformInfo(exportConfigEntity.out);
                        }
                    }
                    builder.addEffectConfig(cfgBuilder.build());
                } catch (Exception e) {
                    Logger.info("TemplateServiceImpl", "init cofig for same error", e);
                }
            }

            // Pattern id and minimum version come from the make info once all entries have been
            // added.
            builder.patternId(makeInfo.getMakeInfo().getId());
            builder.minVersion(makeInfo.getMakeInfo().getMinVersion());
            TemplateMakerLauncher.launch(context, builder.build());

        } while (false);
    }

    /**
     * Retrofit endpoints relative to the PHP server base URL; each selects a server route through
     * the r query parameter, and num carries the page size.
     */
    public interface TemplateRetrofitApi {

        /**
         * 获取模动效分类
         */
        @GET("/index.php?r=umake/getEffectCate")
        Single<GetEffectCateRsp> getEffectCate2();

        /**
         * 根据分类获取模版数据
         *
         * @param type 分类id
         */
        @GET("/index.php?r=umake/getEffectListByCate")
        Single<GetEffectListByCateRsp> getEffectListByCate(@Query("type") String type, @Query("page") int page, @Query("num") int num);


        /**
         * 获取pro edit 模版分类
         */
        @GET("/index.php?r=umake/getProEditCate")
        Single<GetEffectCateRsp> getProEditCate();

        /**
         * 获取pro edit 模版列表
         */
        @GET("/index.php?r=umake/ProEditEffectsByCate")
        Single<GetEffectListByCateRsp> getProEditEffectListByCate(@Query("type") String type, @Query("page") int page, @Query("num") int num);

        /**
         * 根据makeInfoId(上面传的id)获取Scene(场景)
         *
         * @param id makeInfoId
         */
        @GET("/index.php?r=umake/getConfByUmakeId")
        Single<GetConfBymakeIdRsp> getConfByUmakeId(@Query("umake_id") String id);

        /**
         * 根据makeInfoId(上面传的id)获取Scene(场景)
         *
         * @param id makeInfoId
         */
        @GET("/index.php?r=umake/getConfBySkyMediaUmakeId")
        Observable<RestResponse<MaterialItem>> getConfBySkyMediaUmakeId(@Query("id") String id);
    }
}
