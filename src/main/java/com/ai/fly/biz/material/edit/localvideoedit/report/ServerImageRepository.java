/*
 * Implements the editor's server image service over Retrofit with three blocking operations:
 * uploading a local image, asking the backend to make a styled image from a remote image URL, and
 * querying the result by token. They chain by data: uploadImage returns a network URL,
 * makeImageByServer takes a remote URL and returns a token, and queryServerImageState takes a
 * token and returns image data. Upload and make requests carry a seconds timestamp and a hash
 * signature, hosts are picked per call from a test-address flag and package flags, and the
 * constructor installs an interceptor that lengthens timeouts on the upload route.
 */
package com.ai.fly.biz.material.edit.localvideoedit.report;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.ai.fly.R;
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
import com.yy.bi.videoeditor.serviceimage.ServerImageService;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import imageapi.MakeImageResponse;
import imageapi.UploadImageResponse;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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

@ServiceRegister(serviceInterface = ServerImageService.class)
public class ServerImageRepository extends ServiceRepository implements ServerImageService {
    /**
     * Maps each chain to the one applyUploadTimeout returns; the constructor adds it to the shared
     * PHP client.
     */
    public PhpHttpInterceptor phpInterceptor = chain -> applyUploadTimeout(chain);

    private static final String TAG = "ServerImageRepository";

    public ServerImageApi api = getRetrofit(ServerApiType.PHP).create(ServerImageApi.class);


    /**
     * Without a registered CommonService the interceptor is never added, and uploads keep the
     * client's default timeouts.
     */
    public ServerImageRepository() {
        CommonService commonService = Axis.Companion.getService(CommonService.class);
        if (commonService != null) {
            commonService.addPhpHttpClientInterceptor(phpInterceptor);
        }
    }

    /**
     * Each endpoint is a POST sending its fields as query parameters, plus one multipart part for
     * the upload; the r parameter names the server route.
     */
    public interface ServerImageApi {

        @POST
        Call<MakeImageResponse> makeImage(@Url String url,
                                          @Query("r") String route,
                                          @Query("data") String data,
                                          @Query("style") String style,
                                          @Query("timestamp") String timestamp,
                                          @Query("sign") String sign);

        @POST
        Call<com.yy.bi.videoeditor.serviceimage.ServerImageResponse> queryImage(@Url String url,
                                                                                 @Query("r") String route,
                                                                                 @Query("token") String code);

        @Multipart
        @POST
        Call<UploadImageResponse> uploadImageFile(@Url String url,
                                                  @QueryMap Map<String, String> params,
                                                  @Part MultipartBody.Part file);

    }

    /**
     * Only an exact r of index/uploadImg is retimed: ?r=index/uploadImg gets 80-second connect,
     * read and write limits, while ?r=vfly/ugatit, or no r at all (getQueryParameter gives null,
     * caught by isEmpty), returns the chain untouched.
     */
    public static Interceptor.Chain applyUploadTimeout(Interceptor.Chain chain) {
        final Uri uri = Uri.parse(chain.request().url().toString());
        final String route = uri.getQueryParameter("r");
        final boolean isUploadImgRoute = !TextUtils.isEmpty(route) && route.equals("index/uploadImg");

        // 如果是动漫图片上传的接口，需要给它设置长些上传时间
        if (isUploadImgRoute) {
            Logger.d(TAG, "动漫图片上传超时时间设置成80");
            // The with*Timeout calls return a new chain rather than altering this one, so
            // reassigning and returning it is what carries the limits on.
            chain = chain
                    .withConnectTimeout(80, TimeUnit.SECONDS)
                    .withReadTimeout(80, TimeUnit.SECONDS)
                    .withWriteTimeout(80, TimeUnit.SECONDS);
        }
        return chain;
    }

    /**
     * When the test-address preference is set, uploads go to the staging host whatever the
     * package.
     */
    public final String getImageUrl() {
        if (TestAddressPrefs.isTestAddress()) {
            return "https://staging.example/index.php";
        } else {
            return getImageServerUrl();
        }
    }

    /**
     * media-two is chosen only when isNoizzPkg() is true and neither isIFlyPkg() nor isVFlyPkg()
     * is; e.g. isNoizzPkg() and isVFlyPkg() both true give media-one, as does any other package or
     * a missing AppService.
     */
    public static String getImageServerUrl() {
        AppService appService = Axis.Companion.getService(AppService.class);
        boolean ifly = false;
        if (appService != null) {
            if (appService.isIFlyPkg() || appService.isVFlyPkg()) {
                ifly = true;
            }
            boolean biu = appService.isNoizzPkg();
            if (biu && !ifly) {
                return "https://media-two.example/index.php";
            } else {
                return "https://media-one.example/index.php";
            }
        } else {
            return "https://media-one.example/index.php";
        }
    }

    public final String getApiUrl() {
        if (TestAddressPrefs.isTestAddress()) {
            return "https://staging.example/index.php";
        } else {
            return getApiServerUrl();
        }
    }

    /**
     * Same package rule as getImageServerUrl applied to the backend hosts, which serve the make
     * and query requests; backend-one is also the default without AppService.
     */
    public static String getApiServerUrl() {
        AppService appService = Axis.Companion.getService(AppService.class);
        boolean ifly = false;
        if (appService != null) {
            if (appService.isIFlyPkg() || appService.isVFlyPkg()) {
                ifly = true;
            }
            boolean biu = appService.isNoizzPkg();
            if (biu && !ifly) {
                return "https://backend-two.example/index.php";
            } else {
                return "https://backend-one.example/index.php";
            }
        } else {
            return "https://backend-one.example/index.php";
        }
    }

    /**
     * 1 is success, 110 to 113, -101 and -102 each have their own string, and any other code, e.g.
     * 0 or 500, gets the generic network-error text.
     */
    @Override
    public String getMsgByCode(int code) {
        switch (code) {
            case 1:
                return getApplication().getString(R.string.video_editor_server_image_success);
            case 110:
                return getApplication().getString(R.string.video_editor_server_image_error_110);
            case 111:
                return getApplication().getString(R.string.video_editor_image_server_error_111);
            case 112:
                return getApplication().getString(R.string.video_editor_image_server_error_112);
            case 113:
                return getApplication().getString(R.string.video_editor_image_server_error_113);
            case -101:
                return getApplication().getString(R.string.video_editor_server_image_101);
            case -102:
                return getApplication().getString(R.string.video_editor_server_image_102);
        }
        return getApplication().getString(R.string.network_error);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceMarker {

    }

    /**
     * The timestamp is whole seconds since the epoch, data wraps the remote URL in a one-field
     * JSON object built by concatenation, and style passes through as given.
     */
    public final Call<MakeImageResponse> requestMakeImage(@NotNull String imageRemoteUrl, String style) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String data = "{\"url\":\"" + imageRemoteUrl + "\"}";
        String route = "vfly/ugatit";
        // The signed text joins route, the lowercased getHeaderDwOs() value and the timestamp,
        // e.g. at 12345678 ms it reads route:vfly/ugatit&call_from:<header>&content:12345; a
        // missing CommonService throws NullPointerException here.
        String temp = "route:" + route
                + "&call_from:" + Axis.Companion.getService(CommonService.class).getHeaderDwOs().toLowerCase()
                + "&content:" + timestamp.replace(" ", ""); //去除空格，unix_time 为时间轴

        String sign = UrlHashUtil.hash(temp);
        return api.makeImage(getApiUrl(), route, data, style, timestamp, sign);
    }

    /**
     * Sent to the API host under route vfly/queryUgatit with the token as its only field, so
     * unlike the other two requests it has no timestamp or sign.
     */
    @NotNull
    public final Call<com.yy.bi.videoeditor.serviceimage.ServerImageResponse> queryMakeState(@NotNull String code) {
        return api.queryImage(getApiUrl(), "vfly/queryUgatit", code);
    }

    /**
     * Signed like requestMakeImage but with route index/uploadImg, the route applyUploadTimeout
     * lengthens, and sent to the image host instead of the API host.
     */
    public final Call<UploadImageResponse> uploadImageCall(File file) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String route = "index/uploadImg";
        String temp = "route:" + route
                + "&call_from:" + Axis.Companion.getService(CommonService.class).getHeaderDwOs().toLowerCase()
                + "&content:" + timestamp.replace(" ", ""); //去除空格，unix_time 为时间轴
        String sign = UrlHashUtil.hash(temp);

        HashMap<String, String> params = new HashMap<>();
        params.put("r", route);
        params.put("timestamp", timestamp);
        params.put("sign", sign);

        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("upload", file.getName(), requestFile);

        return api.uploadImageFile(getImageUrl(), params, body);
    }

    /**
     * Returns the token only when the HTTP status is successful, the body exists, code > 0 and the
     * token is non-empty; e.g. code 1 with an empty token, or code 0 with a token, is logged and
     * gives null.
     */
    @Nullable
    @Override
    public String makeImageByServer(@NotNull String imageRemoteUrl, @NotNull String style) {
        try {
            Call<MakeImageResponse> call = requestMakeImage(imageRemoteUrl, style);
            Response<MakeImageResponse> response = call.execute();
            if (response.isSuccessful()) {
                MakeImageResponse result = response.body();
                if (result != null) {
                    if (result.code > 0 && result.data != null && !TextUtils.isEmpty(result.data.token)) {
                        Logger.i(TAG, "makeImageByServer success " + result.data.token);
                        return result.data.token;
                    } else {
                        Logger.e(TAG, "makeImageByServer body code=" + result.code + ", msg=" + result.msg
                                + ", token=" + (result.data != null ? result.data.token : null));
                    }
                } else {
                    Logger.e(TAG, "makeImageByServer result is null");
                }
            } else {
                Logger.e(TAG, "makeImageByServer is not Successful, " + response.code());
            }
        } catch (Exception e) {
            // Any exception, including the NullPointerException from a missing CommonService, is
            // sent to Crashlytics and becomes null.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
        return null;
    }

    /**
     * Returns the ImageData when the HTTP status is successful, the body exists, code > 0 and data
     * is non-null; url is only logged, not checked, so a returned ImageData may still hold a null
     * url.
     */
    @Override
    public com.yy.bi.videoeditor.serviceimage.ServerImageResponse.ImageData queryServerImageState(@NotNull String code) {
        try {
            Call<com.yy.bi.videoeditor.serviceimage.ServerImageResponse> call = queryMakeState(code);
            Response<com.yy.bi.videoeditor.serviceimage.ServerImageResponse> response = call.execute();
            if (response.isSuccessful()) {
                com.yy.bi.videoeditor.serviceimage.ServerImageResponse result = response.body();
                if (result != null) {
                    if (result.code > 0 && result.data != null) {
                        Logger.i(TAG, "queryServerImageState success " + result.data.url);
                        return result.data;
                    } else {
                        String log = "queryServerImageState body code=" + result.code + ", msg=" + result.msg;
                        if (result.data != null) {
                            log += ", makeCode=" + result.data.makeCode;
                        }
                        Logger.e(TAG, log);
                    }
                } else {
                    Logger.e(TAG, "queryServerImageState result is null");
                }
            } else {
                Logger.e(TAG, "queryServerImageState is not Successful, " + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
        return null;
    }

    /**
     * Returns the uploaded image's URL or null, and alongside builds a status text for statistics:
     * success, the body's code and msg, a null-body note, or the HTTP status.
     */
    @Nullable
    @Override
    public String uploadImage(@NotNull File file) {
        long startTime = System.currentTimeMillis();
        String urlStr = null;
        String result = null;
        try {
            Call<UploadImageResponse> call = uploadImageCall(file);
            Response<UploadImageResponse> response = call.execute();
            if (response.isSuccessful()) {
                Logger.i(TAG, "uploadImage is Successful");
                UploadImageResponse body = response.body();
                if (body != null) {
                    if (body.code > 0 && body.data != null && URLUtil.isNetworkUrl(body.data.url)) {
                        urlStr = body.data.url;
                        Logger.i(TAG, "uploadImage success " + urlStr);
                        result = "成功";
                    } else {
                        Logger.e(TAG, "uploadImage failed body code=" + body.code + ", msg=" + body.msg
                                + ", url=" + (body.data != null ? body.data.url : null));
                        result = "失败(" + body.code + ")," + body.msg;
                    }
                } else {
                    Logger.e(TAG, "uploadImage result is null");
                    result = "失败(result is null)";
                }
            } else {
                Logger.e(TAG, "uploadImage is not Successful, " + response.code());
                result = "失败(httpcode=" + response.code() + ")";
            }
        } catch (IOException e) {
            // Only IOException is caught and it leaves result null; other exceptions, such as a
            // NullPointerException while building the request, reach the caller after finally
            // runs.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            // Runs on every exit, so each attempt records exactly one result and one duration
            // range; a null result, as after an IOException, is recorded as the unknown-error
            // text.
            String finalResult = result != null ? result : "未知错误";
            VeServices.getInstance().getStatistics().recordValue("ServerImageHandlerUploadResult", finalResult);
            VeServices.getInstance().getStatistics().recordValue("ServerImageHandlerUploadSpendTime", MediaStorageUtil.getDurationRange(System.currentTimeMillis() - startTime));
        }
        return urlStr;
    }

}
