/*
 * Builds HTTP requests and queues them on one shared processor that is backed by a disk cache.
 * init creates the cache and the processor, registers a proxy-auth interceptor ahead of any caller
 * interceptors, and starts the processor. The submit methods and the Rx get/post wrappers only
 * enqueue work after that has happened. Query URLs get the caller's parameters first and then any
 * globally appended parameters. Each submit method returns the queued request, or null when the
 * manager is not initialized or one of its required arguments is null.
 */
package com.yy.mobile.http;

import io.reactivex.functions.Function;

import android.content.Context;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.proxy.HttpProxyManager;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public class RequestManager {
	/**
	 * Created in init and shared by query requests and the cache clean/shrink requests.
	 */
	private Cache mCache;
	private RequestProcessor mCommonProcessor;
	/**
	 * Set only after the processor has started and cleared by deInit; every submit path checks it
	 * before enqueuing.
	 */
	private boolean mInit = false;
	private GlobalRequestParameterAppender mGlobalRequestParameterAppender;

	/**
	 * Lazily created singleton; instance() is synchronized on the class, so concurrent first calls
	 * build only one manager.
	 */
	private static RequestManager mFactory;

	private RequestManager() {

	}

	public synchronized static RequestManager instance() {
		if (mFactory == null) {
			mFactory = new RequestManager();
		}

		return mFactory;
	}

	/**
	 * Get url with query params
	 */
	public static String getUrlWithQueryString(String requestUrl, RequestParam requestParam) {
		if (requestParam != null) {
			String urlParams = requestParam.getParamString();
			if (urlParams != null && urlParams.length() > 0) {
				if (requestUrl.indexOf("?") == -1) {
					requestUrl = requestUrl + "?" + urlParams;
				} else {
					requestUrl = requestUrl + "&" + urlParams;
				}
			}
		}
		return requestUrl;
	}

	/**
	 * Get url with query params
	 */
	public static String getUrlWithQueryString(String requestUrl, RequestParam... requestParams) {
		// Params are applied in argument order through the single-param overload, so null entries
		// such as a missing global param are skipped, and every param after the first non-empty
		// one joins with '&'.
		if (requestParams != null && requestParams.length > 0) {
			for (RequestParam requestParam : requestParams) {
				requestUrl = getUrlWithQueryString(requestUrl, requestParam);
			}
		}
		return requestUrl;
	}

	public synchronized void init(Context context, String cacheDir) {
		// The one-element null array passes the null check in the overload and its entry is
		// skipped, so only the built-in proxy interceptor is registered.
		init(context, cacheDir, new RequestIntercepter[] {null});
	}

	public synchronized void init(Context context, String cacheDir, RequestIntercepter... intercepters) {
		// Cache size limit is 1024 * 1024 * 5 = 5,242,880 bytes; initialize must run before any
		// request reads from or writes to the cache.
		mCache = new DiskCache(DiskCache.getCacheDir(context, cacheDir), 1024 * 1024 * 5, 0.2f);
		mCache.initialize();

		mCommonProcessor = new DefaultRequestProcessor(1, "Http_");
		// Added ahead of the caller's interceptors, and sets proxy authorization headers on each
		// request passed to it.
		mCommonProcessor.addRequestIntercepter(new RequestIntercepter() {
			@Override
			public boolean onIntercept(Request request) {
				HttpProxyManager.getInstance().setHttpHeaderProxyAuth(request);
				return true;
			}
		});
		if (intercepters != null) {
			for (RequestIntercepter intercepter : intercepters) {
				if (intercepter != null) {
					mCommonProcessor.addRequestIntercepter(intercepter);
				}
			}
		}
		mCommonProcessor.setDebug(BasicConfig.getInstance().isDebuggable());
		// Starts only after all interceptors and the debug flag are in place; mInit becomes true
		// last, so submits made before this point return null.
		mCommonProcessor.start();
		mInit = true;
	}

	/**
	 * Stops the processor but keeps the cache and processor references; submits return null until
	 * init runs again.
	 */
	public synchronized void deInit() {
		if (mCommonProcessor != null) {
			mCommonProcessor.stop();
		}

		mInit = false;
	}

	public boolean isInit() {
		return mInit;
	}

	public String dump() {
		// Returns null when the manager is not initialized or has no processor.
		if (mInit) {
			if (mCommonProcessor != null) {
				return mCommonProcessor.dump();
			}
		}
		return null;
	}

	/**
	 * Submit request
	 */
	public Request submitRequest(Request request) {
		// The caller-built request is queued as is; no global parameters are appended here, unlike
		// the query helpers.
		if (mInit) {
			if (mCommonProcessor != null) {
				mCommonProcessor.add(request);
				return request;
			}
		}

		return null;
	}

	/**
	 * submit string query request
	 * @param url     the request url
	 * @param param   the params if you want to append query string params to the url
	 * @param l       the response listener
	 * @param el      the error listener
	 */
	public StringQueryRequest submitStringQueryRequest(String url, RequestParam param, ResponseListener<String> l, ResponseErrorListener el) {
		return submitStringQueryRequest(url, param, false, l, el);
	}

	/**
	 * submit string query request
	 * @param url        the request url
	 * @param param      the params if you want to append query string params to the url
	 * @param highFirst  if high priority
	 * @param l          the response listener
	 * @param el         the error listener
	 */
	public StringQueryRequest submitStringQueryRequest(String url, RequestParam param, boolean highFirst, ResponseListener<String> l, ResponseErrorListener el) {
		// The global param is appended after the caller's param, so its values follow the caller's
		// in the query string; a cache controller carried by param replaces the request's default.
		if (mInit && mCommonProcessor != null && url != null && l != null && el != null) {
			String str = getUrlWithQueryString(url, param, mGlobalRequestParameterAppender == null ? null : mGlobalRequestParameterAppender.getGlobalAppendRequestParam());

			StringQueryRequest request = new StringQueryRequest<String>(mCache, str, l, el);
			// highFirst selects HIGH priority, otherwise NORMAL.
			request.setPriority(highFirst ? Request.Priority.HIGH : Request.Priority.NORMAL);
			if (param != null && param.getCacheController() != null) {
				request.setCacheController(param.getCacheController());
			}
			mCommonProcessor.add(request);
			return request;
		}

		return null;
	}

	/**
	 * submit string post request
	 * @param url     the request url
	 * @param param   the params that appended to the request
	 * @param l       the response listener
	 * @param el      the error listener
	 */
	public StringPostRequest submitStringPostJsonRequest(String url, String postString, RequestParam param, ResponseListener<String> l, ResponseErrorListener el) {
		// A non-null param is required even though the body comes from postString; this overload
		// fixes the content type to application/json, while the next one takes it from the caller.
		// Global parameters are not applied to POSTs.
		if (mInit && mCommonProcessor != null && url != null && param != null && l != null && el != null) {
			StringPostRequest request = new StringPostRequest<String>(url, param, l, el);
			request.setContentType("application/json");
			request.setString(postString);
			mCommonProcessor.add(request);
			return request;
		}

		return null;
	}

	public StringPostRequest submitStringPostJsonRequest(String url, String postString, String contentType, RequestParam param, ResponseListener<String> l, ResponseErrorListener el) {
		if (mInit && mCommonProcessor != null && url != null && param != null && l != null && el != null) {
			StringPostRequest request = new StringPostRequest<String>(url, param, l, el);
			request.setContentType(contentType);
			request.setString(postString);
			mCommonProcessor.add(request);
			return request;
		}

		return null;
	}

	/**
	 * Multipart requests get no explicit priority; the overload below differs only by passing a
	 * progress listener.
	 */
	public MultipartPostRequest submitMultipartPostRequest(String url, RequestParam requestParam, ResponseListener<String> responseListener, ResponseErrorListener errorListener) {
		if (mInit && mCommonProcessor != null && url != null && requestParam != null && responseListener != null && errorListener != null) {
			MultipartPostRequest request = new MultipartPostRequest<String>(url, requestParam, responseListener, errorListener);
			mCommonProcessor.add(request);
			return request;
		}

		return null;
	}

	public MultipartPostRequest submitMultipartPostRequest(String url, RequestParam requestParam, ResponseListener<String> responseListener, ResponseErrorListener errorListener, ProgressListener progressListener) {
		if (mInit && mCommonProcessor != null && url != null && requestParam != null && responseListener != null && errorListener != null) {
			MultipartPostRequest request = new MultipartPostRequest<String>(url, requestParam, responseListener, errorListener, progressListener);
			mCommonProcessor.add(request);
			return request;
		}

		return null;
	}

	public MultipartPostRequest submitCrashReportRequest(String url, RequestParam requestParam, ResponseListener<String> responseListener, ResponseErrorListener errorListener, boolean highFirst) {
		if (mInit && mCommonProcessor != null && url != null && requestParam != null && responseListener != null && errorListener != null) {
			MultipartPostRequest request = new MultipartPostRequest<String>(url, requestParam, responseListener, errorListener);
			if (HttpLog.isDebug()) HttpLog.d("submitCrashReportRequest add1");
			// With highFirst the request is added directly; otherwise the processor's handler is
			// set to null before adding.
			if (highFirst) {
				if (HttpLog.isDebug()) HttpLog.d("submitCrashReportRequest add2");
				mCommonProcessor.add(request);
			} else {
				mCommonProcessor.setHandler(null);
				mCommonProcessor.add(request);
			}
			return request;
		}

		return null;
	}

	public CacheCleanRequest submitCacheCleanRequest(ResponseListener<Object> l, ResponseErrorListener el) {
		// Cache maintenance goes through the same processor queue as network requests and works on
		// the shared cache.
		if (mInit && mCommonProcessor != null && l != null && el != null) {
			CacheCleanRequest request = new CacheCleanRequest(mCache, l, el);
			mCommonProcessor.add(request);
			return request;
		}

		return null;
	}

	public CacheShrinkRequest submitCacheShrinkRequest(ResponseListener<Object> l, ResponseErrorListener el) {
		if (mInit && mCommonProcessor != null && l != null && el != null) {
			CacheShrinkRequest request = new CacheShrinkRequest(mCache, l, el);
			mCommonProcessor.add(request);
			return request;
		}

		return null;
	}

	public Cache getCache() {
		return mCache;
	}

	public RequestProcessor getCommonProcessor() {
		return mCommonProcessor;
	}

	public <T, R> Single<R> get(final String url, final RequestParam param, final ResponseParser<T, R> parser) {
		// Nothing is sent until subscription, and each subscribe builds and submits a new request.
		// The listeners feed the emitter's success and error paths, and map then turns T into R
		// with the parser, so an exception thrown by the parser reaches subscribers as onError.
		return Single.create(new SingleOnSubscribe<T>() {
			@Override
			public void subscribe(final SingleEmitter<T> emitter) throws Exception {
				String str = getUrlWithQueryString(url, param, mGlobalRequestParameterAppender == null ? null : mGlobalRequestParameterAppender.getGlobalAppendRequestParam());

				BaseRequest request = new StringQueryRequest(mCache, str, (ResponseListener<T>) new ResponseListener<T>() {
					@Override
					public void onResponse(T data) {
						emitter.onSuccess(data);
					}
				}, new ResponseErrorListener() {
					@Override
					public void onErrorResponse(RequestError error) {
						emitter.onError(error);
					}
				});
				request.setPriority(Request.Priority.NORMAL);
				if (param != null && param.getCacheController() != null) {
					request.setCacheController(param.getCacheController());
				}
				submitRequest(request);
			}
		}).map(new Function<T, R>() {
			@Override
			public R apply(T data) throws Exception {
				return parser.parse(data);
			}
		});
	}

	public <T, R> Single<R> post(final String url, final RequestParam param, final ResponseParser<T, R> parser) {
		// Works like get, but param goes to PostRequest instead of being appended to the URL; no
		// global params or cache controller are applied.
		return Single.create(new SingleOnSubscribe<T>() {
			@Override
			public void subscribe(final SingleEmitter<T> emitter) throws Exception {
				BaseRequest request = new PostRequest(url, param, new ResponseListener<T>() {
					@Override
					public void onResponse(T data) {
						emitter.onSuccess(data);
					}
				}, new ResponseErrorListener() {
					@Override
					public void onErrorResponse(RequestError error) {
						emitter.onError(error);
					}
				});
				request.setPriority(Request.Priority.NORMAL);
				submitRequest(request);
			}
		}).map(new Function<T, R>() {
			@Override
			public R apply(T data) throws Exception {
				return parser.parse(data);
			}
		});
	}

	public void setGlobalRequestParameterAppender(GlobalRequestParameterAppender gloablRequestParameterAppender) {
		this.mGlobalRequestParameterAppender = gloablRequestParameterAppender;
	}

	/**
	 * Queried on every query-URL build, so it can return a different param each time; a null
	 * return adds nothing.
	 */
	public static interface GlobalRequestParameterAppender {
		/**
		 * the class which implement this method should add global parameters to the request.
		 */
		public RequestParam getGlobalAppendRequestParam();
	}
}
