/*
 * Builds one shared OkHttpClient and five Retrofit clients on top of it, and hands those clients
 * out by server type. A test-address flag read at construction picks staging or production hosts.
 * Every request on the shared client passes through a domain retry step, then through the
 * registered PhpHttpInterceptors (non-WUP calls only), then through a host step. When non-empty,
 * debug overrides for country, language, device model and device id take the place of the device
 * values; three of them are persisted in SharedPrefs and reloaded in the constructor. It also
 * fills the UserId structs used by WUP requests, reading country and guid back through the
 * CommonService that Axis returns.
 */
package com.ai.fly.base.service;

import android.text.TextUtils;

import com.ai.fly.base.R;
import com.ai.fly.base.netintercepter.DomainRetryInterceptor;
import com.ai.fly.base.report.ReportHelper;
import com.ai.fly.base.repository.ByteCacheFactory;
import com.ai.fly.base.repository.CacheType;
import com.ai.fly.base.repository.JsonCacheFactory;
import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.repository.ServiceRepository;
import com.ai.fly.base.repository.WupCacheTemplate;
import com.ai.fly.base.wup.VF.UserId;
import com.ai.fly.login.LoginService;
import com.bi.basesdk.AppService;
import com.dralavo.commonutil.util.SharedPrefs;
import com.dralavo.commonutil.util.TestAddressPrefs;
import com.dralavo.net.wup.converter.WupConverterFactory;
import com.dralavo.net.wup.converter.WupFunction;
import com.dralavo.net.wup.converter.WupHook;
import com.dralavo.net.wup.converter.WupServant;
import com.ai.fly.utils.DeviceInfoUtil;
import com.yy.mobile.http.HostInterceptor;

import io.reactivex.Single;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cache.CacheFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Invocation;
import retrofit2.RetrofitEx;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import tv.athena.annotation.ServiceRegister;
import tv.athena.core.axis.Axis;

/**
 * <p> Some basic services provided externally.
 */
@ServiceRegister(serviceInterface = CommonService.class)
public class CommonServiceImpl extends ServiceRepository implements CommonService {

    /**
     * Each is built once in the constructor on commonOkHttpClient; getRetrofit chooses among these
     * and locationRetrofit.
     */
    public RetrofitEx phpRetrofit, wupRetrofit,phpReportRetrofit, wupReportRetrofit;

    public RetrofitEx locationRetrofit;

    /**
     * getCacheFactory returns jsonCacheFactory for CacheType.JSON and fileCacheFactory for every
     * other value, null included.
     */
    public CacheFactory jsonCacheFactory, fileCacheFactory;

    public OkHttpClient commonOkHttpClient;

    /**
     * getAppName returns this until setAppName replaces it.
     */
    public String appName = "ifly";

    /**
     * applyInterceptors runs these in insertion order; addPhpHttpClientInterceptor keeps null and
     * equal duplicates out of the list.
     */
    public List<PhpHttpInterceptor> interceptors = new ArrayList<>();

    public CommonServiceImpl() {

        // The flag is read only once, so a different host set needs a new instance of this class.
        boolean isTestAddress = TestAddressPrefs.isTestAddress();

        // php
        String phpServerUrl = isTestAddress ? "https://staging-one.example" : defaultApiUrl();
        // wup
        String wupServerUrl = isTestAddress ? "https://staging-two.example" : defaultApi2Url();
        // Location
        String locationApiUrl = isTestAddress ? "https://staging-three.example" : "https://geo.example";
        // wup report
        String wupReportServerUrl = !isTestAddress ? "https://events-wup.example" : "https://staging-one.example";

        // Restores the persisted overrides. An empty value means no override, so the getters fall
        // back to the device values.
        debugCountry = SharedPrefs.getString(R.string.pre_key_debug_country, "");
        debugLanguage = SharedPrefs.getString(R.string.pre_key_debug_language, "");

        debugDeviceQuality = SharedPrefs.getString(R.string.pre_key_debug_device_quality, "");

        // common http client
        OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder()
                .addInterceptor(new DomainRetryInterceptor())
                .addInterceptor(this::applyInterceptors)
                .addInterceptor(new HostInterceptor());

        // 设置超时时间
        okhttpBuilder.connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS);

        // This has to come before build(), because later changes to the builder do not reach a
        // client that is already built.
        ReportHelper.INSTANCE.applyEventListener(okhttpBuilder);

        // All five Retrofits share this client, so the 30-second timeouts, the event listener and
        // the three interceptors apply to every one of them.
        commonOkHttpClient = okhttpBuilder.build();

        //PHP Retrofit
        phpRetrofit = new RetrofitEx.Builder()
                .client(commonOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(phpServerUrl)
                .build();

        //Report Retrofit
        phpReportRetrofit = new RetrofitEx.Builder()
                .client(commonOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://events.example")
                .build();
        //WUP Retrofit
        wupRetrofit = new RetrofitEx.Builder()
                .client(commonOkHttpClient)
                .addConverterFactory(WupConverterFactory.create("vfui", userIdProvider))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(wupServerUrl)
                .build();

        /**
         * 上报数据专用
         */
        wupReportRetrofit = new RetrofitEx.Builder()
                .client(commonOkHttpClient)
                .addConverterFactory(WupConverterFactory.create("vfui", userIdProvider))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(wupReportServerUrl)
                .build();


        //Location Retrofit
        locationRetrofit = new RetrofitEx.Builder()
                .client(commonOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(locationApiUrl)
                .build();

        // json 缓存
        jsonCacheFactory = new JsonCacheFactory(getApplication());

        // file 缓存
        fileCacheFactory = new ByteCacheFactory(getApplication());

    }

    /**
     * Returns the alternate PHP host only when AppService is found and reports isNoizzPkg while
     * isIFlyPkg and isVFlyPkg are both false. A missing AppService, or any other combination of
     * flags, gives the default host.
     */
    public static String defaultApiUrl() {

        AppService appService = Axis.Companion.getService(AppService.class);
        if (appService != null && !appService.isIFlyPkg() && !appService.isVFlyPkg() && appService.isNoizzPkg()) {
            return "https://server-alt.example";
        }

        return "https://server.example";
    }

    /**
     * api2
     * @return
     */
    public static String defaultApi2Url(){

        // Uses the same package test as defaultApiUrl, here choosing between the two WUP hosts.
        AppService appService = Axis.Companion.getService(AppService.class);
        if (appService != null && !appService.isIFlyPkg() && !appService.isVFlyPkg() && appService.isNoizzPkg()) {
            return "https://server2-alt.example";
        }

        return "https://server2.example";
    }


    /**
     * Runs as an application interceptor on the shared client. It reads the Retrofit Invocation
     * tag to check whether the called method carries both WupServant and WupFunction. Only
     * requests that lack one of those annotations go through the registered PhpHttpInterceptors.
     */
    private Response applyInterceptors(Interceptor.Chain chain) throws IOException {
        Invocation invocation = chain.request().tag(Invocation.class);
        WupServant clientAnnotation = invocation.method().getAnnotation(WupServant.class);
        WupFunction functionAnnotation = invocation.method().getAnnotation(WupFunction.class);
        // Only non-WUP requests go through the registered interceptors
        if (clientAnnotation == null || functionAnnotation == null) {
            if (interceptors != null && interceptors.size() > 0) {
                for (PhpHttpInterceptor interceptor : interceptors) {
                    // Each interceptor receives the chain left by the one before it. A null return
                    // keeps the current chain and a non-null one replaces it. Example: if A
                    // returns null and B returns chain X, the request proceeds through X.
                    Interceptor.Chain next = interceptor.intercept(chain);
                    if (next != null) {
                        chain = next;
                    }
                }
            }
        }

        // The final chain proceeds with its own request, so a replacement chain can also swap in a
        // different request.
        return chain.proceed(chain.request());
    }

    @Override
    public RetrofitEx getRetrofit(ServerApiType apiType) {
        // Example: WUP_REPORT gives wupReportRetrofit, while a null or unlisted type falls through
        // to phpRetrofit.
        if (ServerApiType.PHP == apiType) {
            return phpRetrofit;
        } else if (apiType == ServerApiType.WUP) {
            return wupRetrofit;
        }else if (apiType == ServerApiType.LOCATION) {
            return locationRetrofit;
        }else if (apiType == ServerApiType.WUP_REPORT){
            return wupReportRetrofit;
        }else if (apiType == ServerApiType.PHP_REPORT){
            return phpReportRetrofit;
        }
        return phpRetrofit;
    }

    @Override
    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public CacheFactory getCacheFactory(CacheType cacheType) {

        if (cacheType == CacheType.JSON) {
            return jsonCacheFactory;
        } else {
            return fileCacheFactory;
        }
    }

    @Override
    public Single<Boolean> setDebugCountry(String country) {
        // Single.just rejects a null country. The override is set and written to SharedPrefs only
        // when the returned Single is subscribed, after which it emits true.
        return Single.just(country)
                .map(this::saveDebugCountry);
    }

    @Override
    public Single<Boolean> setDebugLanguage(String language) {
        // Uses the same deferred save as setDebugCountry, here for the language override.
        return Single.just(language)
                .map(this::saveDebugLanguage);
    }

    /**
     * Sets the field that getCountry reads, then persists it under the key that the constructor
     * reloads.
     */
    private Boolean saveDebugCountry(String country) throws Exception {
        debugCountry = country;
        SharedPrefs.putString(R.string.pre_key_debug_country, country);
        return true;
    }

    private Boolean saveDebugDeviceQuality(String deviceQuality) throws Exception {
        debugDeviceQuality = deviceQuality;
        SharedPrefs.putString(R.string.pre_key_debug_device_quality, deviceQuality);
        return true;
    }

    private Boolean saveDebugLanguage(String language) throws Exception {
        debugLanguage = language;
        SharedPrefs.putString(R.string.pre_key_debug_language, language);
        return true;
    }

    @Override
    public String getCountry() {
        // A null or empty override falls back to the device country. Example: once a subscribed
        // setDebugCountry("") has run, the device value is returned again.
        if (TextUtils.isEmpty(debugCountry)) {
            return DeviceInfoUtil.getCountry();
        } else {
            return debugCountry;
        }
    }

    @Override
    public String getLanguage() {
        if (TextUtils.isEmpty(debugLanguage)) {
            return DeviceInfoUtil.getLanguage();
        } else {
            return debugLanguage;
        }
    }

    /**
     * setDebugDeviceId sets this and it is kept only in memory, unlike the other overrides, so a
     * new instance starts without it.
     */
    public String debugGuid;

    @Override
    public  Single<Boolean> setDebugDeviceQuality(String deviceQuality) {
        // Deferred like setDebugCountry; once saved, the value replaces the device model returned
        // by getDeviceModel.
        return Single.just(deviceQuality)
                .map(this::saveDebugDeviceQuality);
    }

    @Override
    public void setDebugDeviceId(String guid){
        debugGuid = guid;

    }

    @Override
    public String getDeviceModel(){
        // When non-empty, the device-quality override stands in for the real model name.
        if (TextUtils.isEmpty(debugDeviceQuality)) {
            return DeviceInfoUtil.getModel();
        } else {
            return debugDeviceQuality;
        }
    }

    @Override
    public String getGuid(){
        // A null or empty debug guid falls back to DeviceInfoUtil.getDeviceId.
        if(TextUtils.isEmpty(debugGuid)){
            return DeviceInfoUtil.getDeviceId();
        }else{
            return debugGuid;
        }
    }

    /**
     * These three are loaded from SharedPrefs in the constructor; a null or empty value means no
     * override.
     */
    public String debugCountry;

    public String debugLanguage;

    public String debugDeviceQuality;

    @Override
    public String getDebugCountry() {
        return debugCountry;
    }

    @Override
    public String getDebugLanguage() {
        return debugLanguage;
    }

    @Override
    public String getDebugDeviceQuality() {
        return debugDeviceQuality;
    }

    @Override
    public String getVersion() {
        return DeviceInfoUtil.getAppVersion();
    }

    @Override
    public String getHeaderDwOs() {
        return "adr";
    }

    @Override
    public OkHttpClient getCommonOkHttpClient() {
        return commonOkHttpClient;
    }

    @Override
    public String getUA() {
        return DeviceInfoUtil.getUserAgent();
    }

    /**
     * Field initializers run before the constructor body, so this hook is already set when the WUP
     * Retrofits pass it to WupConverterFactory. newStruct asks LoginService for the current UserId
     * and yields null when that service is not found.
     */
    public WupHook userIdProvider = new WupCacheTemplate<com.ai.fly.base.wup.VF.UserId>() {
        @Override
        public com.ai.fly.base.wup.VF.UserId newStruct() {
            LoginService loginService = Axis.Companion.getService(LoginService.class);
            if (loginService != null)
                return loginService.getUserId();
            else
                return null;
        }
    };

    /**
     * getUserId refills and returns this one instance on every call, so a caller holding an
     * earlier result also sees later changes.
     */
    public UserId userId = new UserId();

    @Override
    public UserId getUserId() {
        // lUid is reset to 0 on each call, so this struct never carries a uid from LoginService.
        userId.lUid = 0;
        CommonService commonService = Axis.Companion.getService(CommonService.class);
        String country = commonService.getCountry();
        // An empty country from the service falls back to the device country.
        userId.sCountry = TextUtils.isEmpty(country) ? DeviceInfoUtil.getCountry() : country;
        // sVersion carries the user agent string, not the bare app version that getVersion
        // returns.
        userId.sVersion = DeviceInfoUtil.getUserAgent();
        // sLang, set next, comes from the saved language-code preference rather than from
        // getLanguage, so the debug language override does not reach it.
        userId.sGuid = resolveGuid();

        // 设备语言
        userId.sLang = SharedPrefs.getString(R.string.pre_key_language_code, "");

        return userId;
    }

    /**
     * Asks the CommonService that Axis returns for its guid, so a debug guid set there applies.
     * Falls back to the device id when the result is null or empty.
     */
    public final String resolveGuid() {
        CommonService service = Axis.Companion.getService(CommonService.class);
        String guid = service.getGuid();
        if (TextUtils.isEmpty(guid)) {
            guid = DeviceInfoUtil.getDeviceId();
        }
        return guid;
    }


    @Override
    public void addPhpHttpClientInterceptor(PhpHttpInterceptor interceptor) {
        // Null interceptors are ignored, and so are interceptors already in the list by equals, so
        // adding the same one twice applies it only once.
        if (interceptor != null && !interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }
}
