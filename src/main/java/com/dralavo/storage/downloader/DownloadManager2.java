/*
 * Runs file downloads over Retrofit and RxJava and tracks each listener-based request by tag so it
 * can be cancelled. download and batchDownloadWithProgress build an observable, turn errors into
 * status-2 results with onErrorReturn, and pass them through RxUtils.ioToMainTransformer. Items
 * are then handed to the listener by status. Each subscription joins mPendingRequests and
 * mCompositeDisposable when it subscribes and leaves both when it ends. Retrofit and DownloadApi
 * are created lazily on first use. Call init first: while mContext is null,
 * RequestException.transformException treats every error as no network.
 */
package com.dralavo.storage.downloader;

import android.content.Context;

import com.dralavo.arch.observable.BaseSingleSource;
import com.dralavo.arch.observable.ObservableFactory;
import com.dralavo.storage.downloader.net.BatchDownloader;
import com.dralavo.storage.downloader.net.FileDownloader;
import com.dralavo.storage.downloader.util.HttpClientProvider;
import com.dralavo.storage.downloader.util.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Download network request downloader reference
 */
class DownloadManager2 {
    /**
     * Application context, set by the first init call. getContext returns it for
     * RequestException's connectivity check.
     */
    public Context mContext;

    /**
     * 用于缓存下载请求
     */
    public Map<Object, Disposable> mPendingRequests = new ConcurrentHashMap<>();

    /**
     * Holds every tracked subscription. CompositeDisposable.remove disposes whatever it removes,
     * which is how cancel stops a download.
     */
    public CompositeDisposable mCompositeDisposable;

    /**
     * Built once by initRetrofit; later calls with a different client leave it unchanged.
     */
    public Retrofit mRetrofit;
    /**
     * Created by initService the first time download or downloadObservable runs.
     */
    public DownloadApi mApiService;


    //<editor-fold desc="类初始化入口">

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded. The JVM initializes a class once under a
         * lock, so concurrent getInstance callers all see the same instance.
         */
        public static final DownloadManager2 INSTANCE = new DownloadManager2();

        public static DownloadManager2 getInstance() {
            return INSTANCE;
        }
    }


    /**
     * 返回单例
     */
    public static DownloadManager2 getInstance() {
        return InstanceHolder.getInstance();
    }

    public DownloadManager2() {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
    }

    /**
     * <b>请先初始化 DownloadManager</b>
     *
     * @param context 上下文引用
     */
    public void init(Context context) {
        // Only the first call has any effect, including the RxUtils error handler install. Storing
        // the application context avoids keeping a reference to an Activity passed in.
        if (mContext != null) {
            return;
        }

        mContext = context.getApplicationContext();

        RxUtils.installErrorHandler();
    }
    //</editor-fold>


    public void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }

        mCompositeDisposable.add(disposable);
    }

    public boolean removeDisposable(Disposable disposable) {
        // Returns true only when the disposable was present; removing it also disposes it.
        return disposable != null && mCompositeDisposable != null && mCompositeDisposable.remove(disposable);

    }

    public void addRequest(Object tag, Disposable disposable) {
        synchronized (mPendingRequests) {
            // tag must be non-null, because ConcurrentHashMap rejects null keys. A second request
            // with the same tag replaces this entry, but the first stays in the composite, so
            // cancel(tag) reaches only the newest.
            mPendingRequests.put(tag, disposable);
        }
        addDisposable(disposable);
    }

    /**
     * Drops whatever is mapped to tag and disposes it. The lock keeps the lookup and the removal
     * together.
     */
    public void removeRequest(Object tag) {
        synchronized (mPendingRequests) {
            if (mPendingRequests.containsKey(tag)) {
                Disposable disposable = mPendingRequests.get(tag);
                mPendingRequests.remove(tag);

                removeDisposable(disposable);
            }
        }
    }

    private void removeRequest(Object tag, Disposable disposable) {
        synchronized (mPendingRequests) {
            // The identity check stops a finishing request from removing a newer request
            // registered under the same tag. Its own disposable is still removed from the
            // composite below.
            if (mPendingRequests.get(tag) == disposable) {
                mPendingRequests.remove(tag);
            }
        }
        removeDisposable(disposable);
    }

    public void cancel(Object tag) {
        // The null check is needed because ConcurrentHashMap.containsKey throws on null.
        // removeRequest repeats this unlocked check under the lock.
        if (tag == null || !mPendingRequests.containsKey(tag)) {
            return;
        }
        removeRequest(tag);
    }


    /**
     * 动态注册service
     */
    public <T> T createService(Class<T> clz) {
        // mRetrofit must already be built; initService ensures this before calling here.
        if (clz == null) {
            throw new RuntimeException("Api service is null!");
        }
        return mRetrofit.create(clz);
    }

    /**
     * 获取网络请求接口实例对象
     */
    public DownloadManager2 initService() {
        // Falls back to the HttpClientProvider client when initRetrofit has not already built
        // Retrofit.
        if (mRetrofit == null) {
            initRetrofit(HttpClientProvider.getInstance().getClient());
        }
        mApiService = createService(DownloadApi.class);
        return this;
    }


    /**
     * 初始化Retrofit
     */
    public void initRetrofit(OkHttpClient client) {
        // Only the first non-null client is used; a null client leaves Retrofit unbuilt. Retrofit
        // requires a base URL, but every DownloadApi call passes an absolute @Url, which replaces
        // it.
        if (mRetrofit == null && client != null) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl("http://www.baidu.com")
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            builder.client(client);
            mRetrofit = builder.build();
        }

    }


    /**
     * 文件下载接口定义
     */
    public interface DownloadApi {

        @Streaming
        @GET
        Observable<ResponseBody> downloadStream(@Url String url);
    }

    /**
     * 下载一个url
     *
     * @param tag           维护请求
     * @param url           下载地址
     * @param filePath      保存到本地的路径
     * @param listener      下载监听器
     */
    public void download(Object tag, final String url,
                         final String filePath, final DownloadListener2<RequestResult> listener) {
        if (mApiService == null) {
            initService();
        }
        final Observer<RequestResult> observer = new Observer<RequestResult>() {
            // Kept so that completion untracks exactly this subscription.
            private Disposable mDisposable;

            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
                // Registers before the listener hears onSubscribe, so a cancel made inside that
                // callback finds the request.
                addRequest(tag, d);

                if (listener != null) {
                    listener.onSubscribe(tag, d);
                }
            }

            @Override
            public void onNext(RequestResult info) {
                // 0 loading, 2 failure, otherwise success
                switch (info.status){
                    // For example, status 0 goes to onLoading, 2 goes to onFailure, and 1 or any
                    // other value goes to onSuccess.
                    case 0:
                        if (listener != null){
                            listener.onLoading(tag, info);
                        }
                        break;
                    case 2:
                        if (listener != null){
                            listener.onFailure(tag, info);
                        }
                        break;
                    default:
                        if (listener != null){
                            listener.onSuccess(tag, info);
                        }
                }
            }

            @Override
            public void onError(Throwable e) {
                // After onErrorReturn, upstream failures arrive as a status-2 item followed by
                // onComplete. Errors that still reach here only untrack the request; the listener
                // gets no callback.
                removeRequest(tag, mDisposable);
            }

            @Override
            public void onComplete() {
                removeRequest(tag, mDisposable);
            }
        };

        downloadObservable(url, filePath).onErrorReturn(new Function<Throwable, RequestResult>() {
            @Override
            public RequestResult apply(Throwable throwable) throws Exception {
                RequestException requestException = RequestException.transformException(throwable);
                // The failure result has total and progress of 0 and the mapped exception as its
                // cause.
                return new RequestResult(filePath, url, 2, 0, 0, requestException);
            }
        }).compose(RxUtils.<RequestResult>ioToMainTransformer()).subscribe(observer);
    }

    public void batchDownload(Object tag, List<String> urlList, List<String> localPathList,
                              DownloadListener2<BatchResult> listener){
        batchDownloadWithProgress(tag, urlList, localPathList, listener, null);
    }

    public void batchDownloadWithProgress(Object tag, List<String> urlList, List<String> localPathList,
                             final DownloadListener2<BatchResult> listener, final DownloadListener2<RequestResult> infoListener){
        //判断参数不合法
        if (urlList == null || urlList.size() <= 0 ||
                localPathList == null || urlList.size() != localPathList.size()){
            if (listener != null){
                listener.onFailure(tag, new BatchResult(2, 0,
                        0f, new RequestException(RequestException.CODE_ERROR_OTHER_EXCEPTION, "url list or local list error")));
            }
            return;
        }

        final Observer<BatchResult> observer = new Observer<BatchResult>() {
            private Disposable mDisposable;

            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
                addRequest(tag, d);

                if (listener != null){
                    listener.onSubscribe(tag, d);
                }
            }

            @Override
            public void onNext(BatchResult result) {
                // Unlike single downloads, only status 1 counts as success here; every value other
                // than 0 and 1 goes to onFailure.
                if(result.status==0){
                    if (listener != null) {
                        listener.onLoading(tag, result);
                    }
                }else if(result.status==1){
                    if (listener != null) {
                        listener.onSuccess(tag, result);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(tag, result);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                removeRequest(tag, mDisposable);
            }

            @Override
            public void onComplete() {
                removeRequest(tag, mDisposable);
            }
        };

        batchObservable(urlList, localPathList, infoListener).onErrorReturn(new Function<Throwable, BatchResult>() {
            @Override
            public BatchResult apply(Throwable throwable) throws Exception {

                // Any error becomes a status-2 result with progress 0, null lists and the mapped
                // exception.
                return new BatchResult(2, 0, 0,
                        RequestException.transformException(throwable));
            }
        }).compose(RxUtils.<BatchResult>ioToMainTransformer()).subscribe(observer);
    }

    /**
     * Direct callers get the same validation, but as a one-item observable: a status-2 result
     * followed by completion, rather than an exception. Valid input is driven by BatchDownloader,
     * which receives infoListener; it is null when the call comes from batchDownload.
     */
    public Observable<BatchResult> batchObservable(List<String> urlList, List<String> localPathList, DownloadListener2<RequestResult> infoListener){
        //判断参数不合法
        if (urlList == null || urlList.size() <= 0 ||
                localPathList == null || urlList.size() != localPathList.size()){
            return Observable.create(new BaseSingleSource<BatchResult>() {
                @Override
                public void subscribe(DelegatingEmitter<BatchResult> emitter) throws Exception {
                    emitter.onNext(new BatchResult(2,
                            0, 0,
                            new RequestException(RequestException.CODE_ERROR_OTHER_EXCEPTION, "url list or local list error")));

                    emitter.onComplete();
                }
            });
        }

        return ObservableFactory.fromEvents(new BatchDownloader(urlList, localPathList, infoListener));
    }

    /**
     *  执行下载任务
     * @param url   资源地址
     * @param localPath  本地路径
     */
    public Observable<RequestResult> downloadObservable(final String url,
                                                            final String localPath){
        if (mApiService == null) {
            initService();
        }

        // Subscribes the request on the io scheduler and turns the response body into
        // FileDownloader's stream of results. The returned observable is not tracked by tag and
        // its errors are not mapped, so the caller owns disposal and error handling.
        return mApiService.downloadStream(url).subscribeOn(Schedulers.io())
                .flatMap(new Function<ResponseBody, ObservableSource<RequestResult>>() {
                    @Override
                    public ObservableSource<RequestResult> apply(final ResponseBody responseBody) throws Exception {

                        return ObservableFactory.fromEvents(new FileDownloader(localPath, url, responseBody));
                    }
                });
    }

    /**
     *  只返回最后一条信息
     *
     * @param url   资源地址
     * @param localPath  本地路径
     */
    public Observable<RequestResult> downloadFinal(final String url, final String localPath){
        // takeLast(1) emits nothing until upstream completes, then emits only the last result. An
        // upstream error passes through with no item.
        return downloadObservable(url, localPath).takeLast(1);
    }

    public Context getContext() {
        return mContext;
    }
}
