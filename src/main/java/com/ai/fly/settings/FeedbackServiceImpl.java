/*
 * Collects a feedback report and posts it as a form to the report server. feedback zips the log
 * files from the hour centred on now and uploads that archive and an optional image in parallel
 * through FileUploadService, pairing the two UploadResults. submitFeedback then either turns a
 * failed upload into an error code or posts the fields from buildFeedbackParams with the uploaded
 * URLs, deleting the archive in both cases. uploadedUrls lives as long as the service, so a path
 * that has already uploaded is not sent again. The feedbackAppError overloads run the same flow in
 * the background with source value 4 and ignore the result.
 */
package com.ai.fly.settings;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ai.fly.base.bean.BasicRestResponse;
import com.ai.fly.base.bean.FeedbackRequestParams;
import com.ai.fly.base.bean.FeedbackResult;
import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.repository.ServiceRepository;
import com.ai.fly.base.service.FileUploadService;
import com.ai.fly.base.wup.VF.UserProfile;
import com.ai.fly.login.LoginService;
import com.ai.fly.utils.DeviceInfoUtil;
import com.dralavo.commonutil.util.ZipUtils;
import com.dralavo.log.GourdLog;

import app.log.UploadResult;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import tv.athena.annotation.ServiceRegister;
import tv.athena.core.axis.Axis;

/**
 * Service provide for FeedbackService
 */
@ServiceRegister(serviceInterface = FeedbackService.class)
public class FeedbackServiceImpl extends ServiceRepository implements FeedbackService {

    /**
     * Maps a local file path to its uploaded URL. cacheUploadResult fills it and uploadFile reads
     * it, so a second feedback with the same image path reuses the URL instead of uploading again.
     */
    public Map<String, String> uploadedUrls = new ConcurrentHashMap<>();

    public FileUploadService fileUploader;

    public FeedbackApi feedbackApi;

    /**
     * Source value used by feedbackForAppError; unlike 3 and 5, it still gets a log archive.
     */
    private static final int FEEDBACK_FROM_APP_PROBLEM = 4;

    /**
     * For this value and the next one, buildLogArchive skips log collection and yields an empty
     * path, so no log is uploaded.
     */
    private static final int FEEDBACK_FROM_FACEBOOK_LOGIN = 5;
    private static final int FEEDBACK_FROM_GOOGLE_LOGIN = 3;

    /**
     * Resolves the uploader from the Axis service registry and builds FeedbackApi on the Retrofit
     * instance that ServiceRepository provides for the PHP_REPORT server.
     */
    public FeedbackServiceImpl() {
        fileUploader = Axis.Companion.getService(FileUploadService.class);
        feedbackApi = getRetrofit(ServerApiType.PHP_REPORT).create(FeedbackApi.class);
    }

    /**
     * Asks LogFileUtils for log files between two minute-precision timestamps, 30 minutes either
     * side of now. At 10:15 the range is "yyyy-MM-dd 09:45" to "yyyy-MM-dd 10:45". Locale.US keeps
     * the formatted digits the same whatever the device locale.
     */
    public final List<File> getRecentLogFiles() {
        long now = System.currentTimeMillis();
        long extendTime = 30 * 60 * 1000;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        Date date = new Date(now - extendTime);
        String start = sdf.format(date);

        // Reuses the same Date. start is already a formatted string, so moving the date here does
        // not change it.
        date.setTime(now + extendTime);
        String end = sdf.format(date);

        return LogFileUtils.getLogFilesBetween(start, end);
    }

    /**
     * Copies the recent log files into a new list. The source value only serves as the map input
     * and does not change which files are chosen.
     */
    private List<File> collectLogFiles(Integer from) throws Exception {
        List<File> target = new ArrayList<>();

        List<File> allLogFiles = getRecentLogFiles();
        target.addAll(allLogFiles);

        return target;
    }

    /**
     * The timestamp in the name keeps each archive distinct in the cache directory, so a fresh
     * archive never matches an entry in uploadedUrls. A zip failure throws, which hands control to
     * the onErrorReturn in buildLogArchive.
     */
    private String zipLogFiles(List<File> fileList) throws Exception {
        File zipFile = new File(getApplication().getCacheDir(), "log_" + System.currentTimeMillis() + ".zip");

        boolean zipSuccess = ZipUtils.zipFiles(fileList, zipFile);
        if (!zipSuccess) {
            throw new IOException("压缩文件失败 " + zipFile.getName());
        }
        return zipFile.getAbsolutePath();
    }

    /**
     * Logs the failure and returns an empty path. uploadFile treats that as nothing to upload, so
     * a zip failure does not abort the feedback.
     */
    public static String onZipError(Throwable err) throws Exception {
        GourdLog.tag("Feedback").error(err, "zip file error ");
        return "";
    }

    /**
     * Emits the path of a new zip of recent logs. It emits "" instead when logs are skipped for
     * source 3 or 5, or when collecting or zipping fails.
     */
    public final Observable<String> buildLogArchive(int from) {
        if (from == FEEDBACK_FROM_FACEBOOK_LOGIN
                || from == FEEDBACK_FROM_GOOGLE_LOGIN) {
            return Observable.just("");
        }
        return Observable.just(from)
                .map(this::collectLogFiles)
                .map(this::zipLogFiles)
                .onErrorReturn(FeedbackServiceImpl::onZipError);
    }

    /**
     * Stores the URL under the file path before passing the result on, so the next upload of the
     * same path is served from uploadedUrls.
     */
    private UploadResult cacheUploadResult(String image, UploadResult result) throws Exception {
        uploadedUrls.put(image, result.getUrl());
        return result;
    }

    /**
     * Returns an incomplete result that keeps the path. submitFeedback sees a non-empty path that
     * did not complete and counts it as a failed upload.
     */
    public static UploadResult uploadFileFallback(String filePath, Throwable err) throws Exception {
        GourdLog.tag("Feedback").error(err, "uploadFile error");
        return new UploadResult(filePath, null, false, 0, 0);
    }

    /**
     * Emits one UploadResult per path. An empty path gives an incomplete result with no URL and no
     * network call. A cached path gives a complete result with the stored URL and the file size
     * for both size fields. Any other path goes to FileUploadService, and its URL is cached on
     * success.
     */
    public final Observable<UploadResult> uploadFile(String filePath) {
        long fileSize = new File(filePath).length();
        if (TextUtils.isEmpty(filePath)) {
            return Observable.just(new UploadResult(filePath, null, false, 0, 1));
        } else {
            String url = uploadedUrls.get(filePath);
            if (!TextUtils.isEmpty(url)) {
                return Observable.just(new UploadResult(filePath, url, true, fileSize, fileSize));
            } else {
                return fileUploader.uploadFile(filePath)
                        .map(uploadResult -> cacheUploadResult(filePath, uploadResult))
                        .onErrorReturn(err -> uploadFileFallback(filePath, err));
            }
        }
    }

    /**
     * Fills a FeedbackRequestParams with the caller's report, fixed app identity values, the
     * logged-in uid and nickname, device details and the two uploaded URLs. It returns the
     * object's getParams map as the form fields.
     */
    public final Map<String, String> buildFeedbackParams(int from,
                                                    @NonNull String content,
                                                    int problemType,
                                                    @Nullable String phone,
                                                    @Nullable String materialId,
                                                    @Nullable String imageUrl,
                                                    @Nullable String logUrl) {

        FeedbackRequestParams requestParams = new FeedbackRequestParams();

        requestParams.appId = 77;
        requestParams.appName = "VFly";
        requestParams.appVer = DeviceInfoUtil.getAppVersion();

        requestParams.from = from;
        requestParams.problemType = problemType;
        requestParams.content = content;
        requestParams.materialId = materialId;

        LoginService loginService = Axis.Companion.getService(LoginService.class);
        requestParams.userId = String.valueOf(loginService.getUid());
        UserProfile userProfile = loginService.getUserProfile();
        // The nickname is copied only when the profile, its tBase and the nickname are all
        // non-null; otherwise userName keeps its default.
        if (userProfile != null && userProfile.tBase != null) {
            String sNickname = userProfile.tBase.sNickname;
            if (sNickname != null) {
                requestParams.userName = sNickname;
            }
        }
        requestParams.deviceId = DeviceInfoUtil.getDeviceId();

        requestParams.phone = phone;

        requestParams.osVer = DeviceInfoUtil.getOsVersion();
        requestParams.deviceModel = DeviceInfoUtil.getModel();
        requestParams.screen = DeviceInfoUtil.getScreenSize();
        requestParams.language = DeviceInfoUtil.getLanguage();

        requestParams.image = imageUrl;
        requestParams.logUrl = logUrl;

        return requestParams.getParams();
    }

    /**
     * Combiner for Observable.zip. first holds the image result and second the log result, an
     * order that submitFeedback relies on.
     */
    public static Pair<UploadResult, UploadResult> pairUploadResults(UploadResult imageResult, UploadResult logResult) throws Exception {
        return new Pair<>(imageResult, logResult);
    }

    public static FeedbackResult toFeedbackResult(BasicRestResponse rsp) throws Exception {
        return new FeedbackResult(rsp.code, rsp.msg);
    }

    public static void onFeedbackSent(FeedbackResult result) throws Exception {
    }

    public static void onFeedbackError(Throwable err) throws Exception {
    }

    /**
     * Turns any error from the upload or post chain into a FeedbackResult, so feedback emits a
     * value instead of failing.
     */
    public static FeedbackResult toErrorResult(Throwable err) throws Exception {
        return new FeedbackResult(err);
    }

    private Observable<FeedbackResult> submitFeedback(int from, String content, int problemType, String phone, String materialId, Pair<UploadResult, UploadResult> uploads) throws Exception {

        UploadResult imageUploadResult = uploads.first;
        UploadResult logUploadResult = uploads.second;

        // An upload counts as failed only when a non-empty path was given and it did not complete,
        // so a missing image or a skipped log is not an error. Image failure gives -11111 and log
        // failure gives -22222. Both together give -33333, which falls through to the combined
        // message.
        int errorCode = 0;
        if (!imageUploadResult.getComplete() && !TextUtils.isEmpty(imageUploadResult.getFilePath())) {
            errorCode -= 11111;
        }

        if (!logUploadResult.getComplete() && !TextUtils.isEmpty(logUploadResult.getFilePath())) {
            errorCode -= 22222;
        }

        // The archive is deleted before the error return, whether or not its upload succeeded, so
        // no report leaves a zip behind in the cache.
        if (!TextUtils.isEmpty(logUploadResult.getFilePath())) {
            File zipFile = new File(logUploadResult.getFilePath());
            if (zipFile.exists()) {
                zipFile.delete();
            }
        }

        if (errorCode != 0) {
            String errorMessage;
            if (errorCode == -11111) {
                errorMessage = "upload image fail";
            } else if (errorCode == -22222) {
                errorMessage = "upload log fail";
            } else {
                errorMessage = "upload image and log fail";
            }
            return Observable.just(new FeedbackResult(errorCode, errorMessage));
        }

        // Either URL may be null when nothing was uploaded for that slot.
        Map<String, String> feedbackParams = buildFeedbackParams(from, content,
                problemType,
                phone, materialId,
                imageUploadResult.getUrl(),
                logUploadResult.getUrl());

        //all upload complete without error
        return feedbackApi.postFeedback(feedbackParams)
                .map(FeedbackServiceImpl::toFeedbackResult);
    }

    /**
     * Sends with source 4, an empty phone and no image; the tag argument is not passed on.
     */
    private Observable<FeedbackResult> feedbackForAppError(String content, int problemType, String materialId, String tag) throws Exception {
        return feedback(FEEDBACK_FROM_APP_PROBLEM, content, problemType, "", materialId, "");
    }

    /**
     * zip waits for one result from the image upload and one from the log archive upload before
     * submitFeedback runs. onErrorReturn then converts any error from the whole chain into a
     * FeedbackResult.
     */
    @Override
    public Observable<FeedbackResult> feedback(int from, @NonNull String content, int problemType, @Nullable String phone, @Nullable String materialId, @Nullable String image) {
        // A null image becomes "", which uploadFile answers with an incomplete result and no
        // network call.
        String imagePath = TextUtils.isEmpty(image) ? "" : image;
        Observable<UploadResult> logUpload = buildLogArchive(from).flatMap(this::uploadFile);
        return Observable.zip(
                uploadFile(imagePath),
                logUpload,
                FeedbackServiceImpl::pairUploadResults
        ).flatMap(uploads -> submitFeedback(from, content, problemType, phone, materialId, uploads)).onErrorReturn(FeedbackServiceImpl::toErrorResult);
    }

    /**
     * Subscribes on the io scheduler, waits 200 ms, then runs the feedback flow, discarding both
     * the result and any error. The returned Disposable is not kept, hence the CheckResult
     * suppression.
     */
    @SuppressLint("CheckResult")
    @Override
    public void feedbackAppError(@NonNull String content, int problemType, @Nullable String materialId) {

        Observable.just("feedbackAppError")
                .subscribeOn(Schedulers.io())
                .delay(200, TimeUnit.MILLISECONDS)
                .flatMap(tag -> feedbackForAppError(content, problemType, materialId, tag))
                .subscribe(FeedbackServiceImpl::onFeedbackSent, FeedbackServiceImpl::onFeedbackError);
    }

    @Override
    public void feedbackAppError(@NonNull String content, int problemType) {
        feedbackAppError(content, problemType, "");
    }

    @Override
    public void feedbackAppError(Map<String, String> content, int problemType, @Nullable String materialId) {
        // Builds the content string as a JSON object from the map. A null map sends "{}", and an
        // entry that JSONObject rejects is printed and left out.
        JSONObject jsonObject = new JSONObject();
        if (null != content) {
            for (Map.Entry<String, String> entry : content.entrySet()) {
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        feedbackAppError(jsonObject.toString(), problemType, materialId);
    }

    @Override
    public void feedbackAppError(Map<String, String> content, int problemType) {
        feedbackAppError(content, problemType, "");
    }

    /**
     * Retrofit interface for the report endpoint. Each map entry becomes one form-encoded field of
     * the POST body.
     */
    public interface FeedbackApi {
        @FormUrlEncoded
        @POST("/index.php?r=Index/feedBack")
        Observable<BasicRestResponse> postFeedback(@FieldMap Map<String, String> feedbackParam);
    }
}
