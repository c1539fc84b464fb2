/*
 * Base for Retrofit repositories. The constructor can subscribe to environment changes and builds
 * the api proxy for the host given by getEnvHost; changeEnvHost rebuilds the proxy whenever the
 * environment switches. Responses pass through a converter chain, and wrapResultCheck can wrap a
 * request so that any non-zero result code becomes a ServerException on the stream.
 */
package com.bi.basesdk.http;

import com.bi.baseapi.uriprovider.Env;
import com.bi.basesdk.http.exception.ServerException;
import com.app.utils.GsonUtil;
import com.yy.mobile.http.OkhttpClientMgr;

import app.hostenv.EnvHostListener;
import app.hostenv.EnvHostRegistry;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseDataRepository<A> implements EnvHostListener {

    private static final String TAG = "BaseDataRepository";

    public A api;
    public Env env;

    public BaseDataRepository() {
        this(true);
    }

    public BaseDataRepository(boolean registerForEnvChanges) {
        if (registerForEnvChanges) {
            EnvHostRegistry.addListener(this);
             }
        // This runs inside the constructor, so subclass overrides of getEnvHost, getType and
        // getOkHttpClient execute before the subclass's own fields are initialised and must not
        // depend on them.
        createApi(getEnvHost().getResolvedHost());
    }

    public abstract EnvHost getEnvHost();

    public abstract Class<A> getType();


    // region EnvHostListener
    @Override
    public void changeEnvHost(Env env) {
         // Replaces api with a proxy for the newly resolved host; references taken earlier keep
         // the old host.
         createApi(getEnvHost().getResolvedHost());
    }

    // endregion

    public void createApi(String baseUrl) {
        // Retrofit tries converter factories in the order they were added, so
        // EmptyBodyConverterFactory sits in front of Gson and can return null for an empty body
        // before Gson tries to parse it.
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(MetricsConverterFactory.INSTANCE)
                .addConverterFactory(new EmptyBodyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.GSON))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(getOkHttpClient())
                .build()
                .create(getType());
    }

    public class ResultChecker<T extends HttpResult> implements Function<T, T> {

        @Override
        public T apply(T t) throws Exception {
            checkResult(t);
            return t;
        }
    }

    /**
     * 批量包装返回值，方便后续统一处理错误码
     */
    public <T extends HttpResult> Observable<T> wrapResultCheck(
            Observable<T> requestObservable) {
        // 使用map 转换数据, 不会做线程切换工作
        return requestObservable.map(new ResultChecker<T>());
    }

    public OkHttpClient getOkHttpClient() {
        return OkhttpClientMgr.getIns().getOkHttpClient(4);
    }


    /**
     * Any code other than 0 fails the stream; for example, code 1 becomes ServerException(1) and
     * reaches onError instead of onNext.
     */
    private void checkResult(HttpResult result) throws ServerException {
        if (result.code != 0) {
            throw new ServerException(result.code);
        }
    }

}
