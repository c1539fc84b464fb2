/*
 * Shared data source for the camera's effect catalogs. Filters, expressions, magic effects and
 * decals are all fetched through EffectApi with the same parameters: app key, version name, a
 * fixed os value, device model and a texture-support header. Only magic effects go through
 * CachedFetch, keyed by an MD5 of the request URL, so a failed request can fall back to the last
 * saved result. Decal results are trimmed to the sticker category. The texture-support string is
 * computed on first use and reused for every later request.
 */
package com.bi.minivideo.main.camera.edit.repo;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bi.baseapi.uriprovider.Env;
import com.bi.basesdk.LazyValue;
import com.bi.basesdk.http.BaseDataRepository;
import com.bi.basesdk.http.CountryUtils;
import com.bi.basesdk.http.EnvHost;
import com.bi.basesdk.http.EnvHostResolver;
import com.bi.minivideo.main.camera.edit.model.EffectDataResult;
import com.bi.minivideo.main.camera.edit.sticker.data.EffectData;
import com.bi.minivideo.main.camera.record.game.data.GameData;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.zalsaza.toolbox.gles.utils.GlesUtils;

import io.reactivex.Observable;

public class EffectRepository extends BaseDataRepository<EffectApi> {
    public static LazyValue<EffectRepository> factory = new LazyValue<EffectRepository>() {
        @Override
        public EffectRepository create() {
            return new EffectRepository();
        }
    };

    // 缓存的纹理支持类型
    public String cachedTextureSupport = "";

    public static EffectRepository getInstance() {
        return factory.getValue();
    }

    @Override
    public Class<EffectApi> getType() {
        return EffectApi.class;
    }

    @Override
    public EnvHost getEnvHost() {
        // getResolvedHost hands the choice among these hosts to EnvHostResolver; production and
        // pre-release share one host.
        return new EnvHost() {
            @Override
            public String getResolvedHost() {
                return EnvHostResolver.resolveHost(this);
            }

            @Override
            public String getPreHost() {
                return getProductHost();
            }

            @Override
            public String getProductHost() {
                return "https://api.example";
            }

            @Override
            public String getTestHost() {
                return "https://api-test.example";
            }
        };
    }

    public Observable<EffectDataResult> loadFilters() {
        return api.fetchFilters(
                getAppKey(),
                getVersion(),
                2,
                getDeviceModel(),
                getTextureSupport()
        );
    }
    public Observable<GameData> loadExpressions() {
        return api.fetchExpressions(
                getVersion(),
                2,
                getDeviceModel(),
                getTextureSupport()
        );
    }
    public Observable<EffectDataResult> loadMagicEffects(final String data) {
        // Hashing the URL gives each distinct URL its own cache slot, named magic_data_ followed
        // by the URL's MD5 string.
        return new CachedFetch<EffectDataResult>(String.format("magic_data_%s", MD5Utils.getMD5String(data)), EffectDataResult.class) {
            @Override
            public Observable<EffectDataResult> loadFromRemote() {
                MLog.info("EffectDataRepository", "loadFromRemote");
                return api.fetchEffectByUrl(
                        data,
                        getAppKey(),
                        getVersion(),
                        2,
                        getDeviceModel(),
                        getTextureSupport()
                );
            }
        }.getObservable();
    }
    public Observable<EffectData> loadDecals() {
        // The decal URL is absolute, so Retrofit uses it in place of the base host; the response
        // is then cut down by filterStickerOnly.
        return api.fetchDecals(
                "https://api.example/decal/common",
                getAppKey(),
                getVersion(),
                2,
                getDeviceModel(),
                getTextureSupport()
        ).map(EffectRepository::filterStickerOnly);
    }

    /**
     * Mutates and returns the same object: the list is cleared and only the first bean named
     * Sticker is put back, so with no match the list ends up empty.
     */
    public static EffectData filterStickerOnly(EffectData data) throws Exception {
        EffectData.DataBean stickerData = null;
        for (EffectData.DataBean dataBean : data.dataBeans) {
            if (dataBean.beanName.equals("Sticker")) {
                stickerData = dataBean;
                break;
            }
        }
        data.dataBeans.clear();
        if (stickerData != null) {
            data.dataBeans.add(stickerData);
        }
        return data;
    }

    public final String getAppKey() {
        // Switches on the inherited env field, so only Product gets the production key.
        if (env == Env.Product) {
            return "YOUR_PRODUCT_APP_KEY";
        }

        return "YOUR_TEST_APP_KEY";
    }

    public final String getVersion() {
        return CountryUtils.getVersionName();
    }

    public final String getDeviceModel() {
        return Build.MODEL;
    }

    public final String getTextureSupport() {
        // An empty cache means not yet computed; once a value is stored, it wins over any later
        // preference change.
        if (!TextUtils.isEmpty(cachedTextureSupport))
            return cachedTextureSupport;

        String texture_support = CommonPref.instance().getString("debug_support_texture");
        // A debuggable build may force the header from the debug_support_texture preference, and
        // that override is cached too.
        if (BasicConfig.getInstance().isDebuggable() && !TextUtils.isEmpty(texture_support)) {
            return cachedTextureSupport = texture_support;
        }

        // normal and rgba4444 are always listed; flag bit 2 adds etc1 and bit 4 adds etc2. For
        // example, flags 6 give normal,rgba4444,etc1,etc2, and flags 0, also used when there is no
        // app context, give normal,rgba4444.
        StringBuilder stringBuilder = new StringBuilder("normal");
        stringBuilder.append(",").append("rgba4444");

        int supportType = 0;
        Context context = BasicConfig.getInstance().getAppContext();
        if (context != null) {
            supportType = GlesUtils.getTextureSupportFlags(context);
        }

        if ((supportType & 2) > 0) {
            stringBuilder.append(",").append("etc1");
        }

        if ((supportType & 4) > 0) {
            stringBuilder.append(",").append("etc2");
        }

        return cachedTextureSupport = stringBuilder.toString();
    }
}
