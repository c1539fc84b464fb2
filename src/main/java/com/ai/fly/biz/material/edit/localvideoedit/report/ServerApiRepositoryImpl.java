/*
 * Sends the video editor's server calls over Retrofit: a token query, signed "ai/" action
 * requests, and signed multipart file uploads. Every endpoint takes its full URL at call time,
 * picked from test, release or other hosts, and carries its route in the "r" query parameter. The
 * constructor adds an interceptor to the shared PHP HTTP client that gives upload routes longer
 * timeouts. The three public operations run their calls synchronously and never throw; instead,
 * failures come back as response objects holding an HTTP or negative local code.
 */
package com.ai.fly.biz.material.edit.localvideoedit.report;

import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.repository.ServiceRepository;
import com.ai.fly.base.service.CommonService;
import com.ai.fly.base.service.PhpHttpInterceptor;
import com.ai.fly.utils.MediaStorageUtil;
import com.bi.basesdk.AppService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralavo.commonutil.util.TestAddressPrefs;
import com.dralavo.commonutil.util.UrlHashUtil;
import app.log.Logger;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.serverapi.ServerAPIService;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import response.ApiResponse;
import response.MakeResponse;
import response.UploadResponse;
import app.json.JsonUtils;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import tv.athena.annotation.ServiceRegister;
import tv.athena.core.axis.Axis;
import tv.athena.util.RuntimeInfo;

@ServiceRegister(serviceInterface = ServerAPIService.class)
public class ServerApiRepositoryImpl extends ServiceRepository implements ServerAPIService {

    /**
     * Calls through this interceptor get longer timeouts when their "r" route is an upload route;
     * all other calls pass through unchanged.
     */
    public PhpHttpInterceptor interceptor = chain -> applyUploadTimeout(chain);

    public ServerApiRepositoryImpl() {

        CommonService commonService = Axis.Companion.getService(CommonService.class);
        // Without a CommonService the interceptor is never added, so uploads keep the client's
        // default timeouts.
        if (commonService != null) {

            commonService.addPhpHttpClientInterceptor(interceptor);
        }
    }

    /**
     * Returns null when the extension has no known MIME mapping.
     */
    public static String getMimeTypeFromUrl(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = null;
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }

    public static String getImgBaseUrl() {

        AppService appService = Axis.Companion.getService(AppService.class);

        // Release hosts are chosen only if AppService exists, neither of the first two package
        // checks holds, and the third does; for example, a missing AppService selects the other
        // host.
        boolean isRelease = appService != null && (!appService.isIFlyPkg()) && (!appService.isVFlyPkg())
                && appService.isNoizzPkg();

        String url;
        if (isRelease) {
            url = "https://img.brand-a.example/index.php";
        } else {
            url = "https://img-web.brand-b.example/index.php";
        }
        return url;
    }

    public static Interceptor.Chain applyUploadTimeout(Interceptor.Chain chain) {

        // The route sits in the "r" query parameter, which each RetrofitApi method sets.
        String methodName = Uri.parse(chain.request().url().toString()).getQueryParameter("r");

        final boolean isUploadMethod = "index/uploadImg".equals(methodName)
                || "index/uploadFile".equals(methodName);
        if (isUploadMethod) {
            Logger.debug("ServerAPIRepositoryImpl", "通用服务端接口的上传超时时间设置成80");
            // The chain's with-timeout methods return a new chain, so the result must be
            // reassigned for the longer timeouts to apply.
            chain = chain
                    .withConnectTimeout(60, TimeUnit.SECONDS)
                    .withReadTimeout(60, TimeUnit.SECONDS)
                    .withWriteTimeout(60, TimeUnit.SECONDS);
        }
        return chain;
    }

    public static String getApiBaseUrl() {

        AppService appService = Axis.Companion.getService(AppService.class);

        // Same release test as getImgBaseUrl, but it picks the API host instead of the image host.
        boolean isRelease = appService != null && (!appService.isIFlyPkg()) && (!appService.isVFlyPkg())
                && appService.isNoizzPkg();

        String url;
        if (isRelease) {
            url = "https://api.brand-a.example/index.php";
        } else {
            url = "https://api.brand-c.example/index.php";
        }
        return url;
    }

    public String resolveMimeType(@NotNull Uri uri) {

        final String mimeType;
        final String scheme = uri.getScheme();
        // Content URIs ask the ContentResolver; any other scheme, including the file URIs built by
        // buildUploadCall, falls back to the extension.
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            mimeType = RuntimeInfo.getAppContext().getContentResolver().getType(uri);
        } else {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            // Lowercasing lets "Photo.JPG" map through "jpg" to "image/jpeg", since the extension
            // lookup matches lowercase extensions.
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    extension.toLowerCase()
            );
        }
        return mimeType;
    }


    /**
     * This field initializer runs before the constructor body, and it builds the client from the
     * PHP server type.
     */
    public RetrofitApi api = getRetrofit(ServerApiType.PHP).create(RetrofitApi.class);

    public interface RetrofitApi {
        @POST
        Call<MakeResponse> postQuery(@Url String url, @Query("r") String action, @Query("token") String token);

        @POST
        Call<ApiResponse> postRequest(
                @Url String url,
                @Query("r") String action,
                @Query("data") String data,
                @Query("timestamp") String timestamp,
                @Query("sign") String sign);

        @Multipart
        @POST
        Call<UploadResponse> uploadFile(@Url String url, @QueryMap Map<String, String> map,
                @Part MultipartBody.Part file);
    }

    public final String getUploadBaseUrl() {
        // The test-address preference overrides the host selection for uploads and queries alike.
        return TestAddressPrefs.isTestAddress() ? "https://test.brand-d.example/index.php" : getImgBaseUrl();
    }

    public final String getQueryBaseUrl() {
        return TestAddressPrefs.isTestAddress() ? "https://test.brand-d.example/index.php" : getApiBaseUrl();
    }

    public final Call<MakeResponse> buildQueryCall(@NotNull String baseUrl, String token) {
        return api.postQuery(baseUrl, "ai/query", token);
    }

    public final Call<ApiResponse> buildRequestCall(@NotNull String baseUrl, String action, String data) {
        // Seconds since the epoch; for example, 12345678 ms becomes "12345".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

        // sign
        String route = "ai/" + action;
        // CommonService is not null-checked here, so if it is missing this call throws, and
        // requestApi turns that into code -76.
        CommonService commonService = Axis.Companion.getService(CommonService.class);
        String call_from = commonService.getHeaderDwOs().toLowerCase();
        timestamp = timestamp.replace(" ", "");
        // The signed text joins the route, the lowercased OS header and the timestamp; for
        // example, "route:ai/x&call_from:android&content:12345" is hashed into "sign".
        String content = "route:" + route + "&call_from:" + call_from + "&content:" + timestamp;
        String sign = UrlHashUtil.hash(content);
        return api.postRequest(baseUrl, route, data, timestamp, sign);
    }

    public final Call<UploadResponse> buildUploadCall(File file) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

        // sign
        String route = "index/uploadFile";
        CommonService commonService = Axis.Companion.getService(CommonService.class);
        String call_from = commonService.getHeaderDwOs().toLowerCase();
        timestamp = timestamp.replace(" ", "");
        String content = "route:" + route + "&call_from:" + call_from + "&content:" + timestamp;
        // Uploads use the same sign scheme as buildRequestCall, with the fixed upload route.
        String sign = UrlHashUtil.hash(content);

        Map<String, String> map = new HashMap<>();
        // Setting "r" to the upload route also makes the interceptor give this call its longer
        // timeouts.
        map.put("r", route);
        map.put("timestamp", timestamp);
        map.put("sign", sign);

        Uri fileUri = Uri.fromFile(file);
        String mimeType = resolveMimeType(fileUri);
        if (mimeType == null) {
            mimeType = getMimeTypeFromUrl(file.getAbsolutePath());
            if (mimeType == null) {
                mimeType = "application/*";
            }
        }
        map.put("mime_type", mimeType);

        // The same MIME type is sent both as the "mime_type" query value and as the content type
        // of the "upload" form part.
        RequestBody requestFile = RequestBody.create(MediaType.parse(mimeType), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("upload", file.getName(), requestFile);

        return api.uploadFile(getUploadBaseUrl(), map, body);
    }

    @Override
    public MakeResponse query(String token) {
        try {
            // execute() blocks the calling thread until the response arrives or an exception is
            // thrown.
            Response<MakeResponse> response = buildQueryCall(getQueryBaseUrl(), token).execute();
            if (response.isSuccessful()) {
                // On a 2xx status the parsed body is returned as is, and it may be null.
                return response.body();
            } else {
                // On a non-2xx status, the HTTP status code and reason are copied into a fresh
                // response.
                MakeResponse makeResponse = new MakeResponse();
                makeResponse.code = response.code();
                makeResponse.message = response.message();
                return makeResponse;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);

            MakeResponse makeResponse = new MakeResponse();
            // Any exception becomes local code -75; each operation uses its own negative code.
            makeResponse.code = -75;
            makeResponse.message = "Network error.";
            return makeResponse;
        }
    }

    @Override
    public ApiResponse requestApi(String action, InputBean.ServerInputCfg req) {
        try {
            // The request bean is serialized to JSON and sent as the "data" query parameter.
            String json = JsonUtils.toJson(req);
            Response<ApiResponse> response = buildRequestCall(getQueryBaseUrl(), action, json).execute();
            if (response.isSuccessful()) {
                return response.body();
            } else {
                ApiResponse apiResponse = new ApiResponse();
                apiResponse.code = response.code();
                apiResponse.message = response.message();
                return apiResponse;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);

            ApiResponse apiResponse = new ApiResponse();
            apiResponse.code = -76;
            apiResponse.message = "Network error.";
            return apiResponse;
        }
    }

    @Override
    public UploadResponse upload(File file) {

        // resultType holds the outcome label that the finally block reports; each branch sets it
        // before returning.
        UploadResponse rsp = null;

        String resultType = null;

        long start = System.currentTimeMillis();

        try {
            Response<UploadResponse> response = buildUploadCall(file).execute();
            if (response.isSuccessful()) {
                Logger.info("ServerAPIRepositoryImpl", "uploadFile is Successful");
                rsp = response.body();
                if (rsp != null) {
                    // Success needs three things: the server reports success, data is present, and
                    // data.url is an http(s) URL. Otherwise the server's code and message are
                    // returned in a new response without its data.
                    if (rsp.isSuccess() && rsp.data != null && URLUtil.isNetworkUrl(rsp.data.url)) {
                        Logger.info("ServerAPIRepositoryImpl", "uploadFile success " + rsp.data.url);
                        resultType = "成功";
                    } else {
                        Logger.error("ServerAPIRepositoryImpl",
                                "uploadFile failed. code=" + rsp.code + ", msg=" + rsp.message);
                        resultType = "失败(" + rsp.code + ")," + rsp.message;
                        UploadResponse makeResponse = new UploadResponse();
                        makeResponse.code = rsp.code;
                        makeResponse.message = rsp.message;
                        return makeResponse;
                    }
                } else {
                    Logger.error("ServerAPIRepositoryImpl", "uploadFile result is null");
                    resultType = "失败(result is null)";
                    UploadResponse makeResponse = new UploadResponse();
                    // A 2xx status with no body gets local code -63.
                    makeResponse.code = -63;
                    makeResponse.message = "Network error.";
                    return makeResponse;
                }
            } else {
                Logger.error("ServerAPIRepositoryImpl", "uploadFile is not Successful, " + response.code());
                resultType = "失败(httpcode=" + response.code() + ")";
                UploadResponse makeResponse = new UploadResponse();
                // A non-2xx status returns the HTTP code itself as the result code.
                makeResponse.code = response.code();
                makeResponse.message = "Network error.";
                return makeResponse;
            }
            // Reached only when every success check passed, so rsp holds a usable URL.
            return rsp;
        } catch (SocketTimeoutException e) {
            Logger.e("ServerAPIRepositoryImpl", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            resultType = e.getMessage();
            UploadResponse makeResponse = new UploadResponse();
            makeResponse.code = -55;
            makeResponse.message = "Timeout";
            return makeResponse;
        } catch (Exception e) {
            Logger.e("ServerAPIRepositoryImpl", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            resultType = e.getMessage();
            UploadResponse makeResponse = new UploadResponse();
            makeResponse.code = -58;
            makeResponse.message = "Network error.";
            return makeResponse;
        } finally {
            VeServices.getInstance().getStatistics().recordValue("ServerImageHandlerUploadResult",
                    resultType != null ? resultType : "未知错误");

            VeServices.getInstance().getStatistics().recordValue("ServerImageHandlerUploadSpendTime",
                    MediaStorageUtil.getDurationRange(System.currentTimeMillis() - start));
        }
    }
}
