/*
 * Downloads material archives and unpacks them, and looks up font files by name.
 * downloadResourceClearing reports progress on the main thread and keeps only the final
 * RequestResult. On an io thread it hands that result to ResourceDownloadMapper, which unzips
 * through unzipResource and emits {url, filePath, unzipDir}. getFontInfos joins the names with "|"
 * and asks MaterialEditService for them, and buildFontInfos turns the reply into FontInfo2 entries
 * with local .ttf paths. Separate URL helpers rewrite hosts from remote config, hash URLs into
 * keys and read a size hint from the query.
 */
package com.ai.fly.biz.material.edit.localvideoedit;

import android.text.TextUtils;

import com.ai.fly.base.bean.GetFontByNameResult;
import com.ai.fly.base.bean.RestResponse;
import com.ai.fly.biz.material.MaterialDownloadCallback;
import com.ai.fly.biz.material.edit.bean.ResDomain;
import com.ai.fly.material.edit.MaterialEditService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.dralavo.commonutil.util.FileCopyUtil;
import com.dralavo.commonutil.util.UrlHashUtil;
import app.zip.ZipExtractor;
import com.dralavo.config.RemoteConfigCenter;
import com.dralavo.storage.downloader.DownloadFacade;
import com.dralavo.storage.downloader.RequestResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.log.Logger;
import io.reactivex.functions.Function;
import tv.athena.core.axis.Axis;

public class MaterialResourceHelper {

    /**
     * Same as downloadResourceClearing with clearDir true, so existing entries in unzipDir other
     * than .nomedia files are deleted before extracting.
     */
    public static Observable<Object[]> downloadResource(String url, String filePath, String unzipDir, MaterialDownloadCallback<RequestResult> callback) {
        return MaterialResourceHelper.downloadResourceClearing(url,
                filePath, unzipDir,
                true, callback);
    }

    /**
     * takeLast(1) waits for the download stream to complete, so unzipping runs once, on the last
     * result, after observeOn(io) has left the main thread used for progress. If the download
     * completes without emitting, nothing is unzipped. An unzip failure arrives as UnZipException
     * through onError.
     */
    public static Observable<Object[]> downloadResourceClearing(String url, String filePath, String unzipDir, boolean clearDir, MaterialDownloadCallback<RequestResult> callback) {
        return DownloadFacade.downloadObservable(url, filePath)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(requestResult -> notifyDownloadProgress(callback, requestResult))
                .observeOn(Schedulers.io())
                .takeLast(1)
                .flatMap(new ResourceDownloadMapper(unzipDir, clearDir, url, filePath));
    }

    /**
     * A null list is swapped for an empty one when building results. fetchFontInfos still receives
     * the original list to build its query string, which becomes "" when that list is null or
     * empty.
     */
    public static Observable<ArrayList<FontInfo2>> getFontInfos(String fontDir, List<String> fontNames) {

        return Observable.just(fontNames == null ? new ArrayList<String>() : fontNames)
                .observeOn(Schedulers.io())
                .flatMap(fontNamesOrEmpty -> fetchFontInfos(fontNames, fontDir, fontNamesOrEmpty));
    }

    // 按远程配置把资源地址中的域名替换成对应 IP
    public static String resolveDomainIp(String resourceUrl) {
        String dns = "material_res_domain";

        String materialResDomainJson = RemoteConfigCenter.INSTANCE.getString(dns, "");
        if (TextUtils.isEmpty(materialResDomainJson)) {
            return resourceUrl;
        }
        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(materialResDomainJson);
        JsonArray json = jsonElement.getAsJsonArray();
        Gson gson = new Gson();
        List<ResDomain> list = new ArrayList<>();
        for (JsonElement item : json) {
            ResDomain m = gson.fromJson(item, ResDomain.class);
            list.add(m);
        }
        if (list.isEmpty()) {
            return resourceUrl;
        }
        for (ResDomain item : list) {
            if (item == null) {
                continue;
            }
            String domain = item.getDomain();
            String ip = item.getIp();
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(ip)) {
                continue;
            }
            if (resourceUrl.contains(domain)) {
                return resourceUrl.replace(domain, ip);
            }
        }
        return resourceUrl;
    }

    /**
     * Only results with status 0 reach onLoading, with a null first argument; other statuses and a
     * null callback are ignored.
     */
    public static void notifyDownloadProgress(MaterialDownloadCallback callback, RequestResult result) throws Exception {
        if (callback != null) {
            if (result.status == 0) {
                callback.onLoading(null, result);
            }
        }
    }

    /**
     * Assumes result.data is index-aligned with fontNames, since entry i is named
     * fontNames.get(i); a reply longer than the name list throws IndexOutOfBoundsException. Paths
     * are fontDir/name.ttf, so "/f" and "Bold" give "/f/Bold.ttf". A null data list yields an
     * empty result.
     */
    public static ArrayList buildFontInfos(List fontNames, String fontDir, RestResponse<List<GetFontByNameResult>> result) throws Exception {
        ArrayList<FontInfo2> fontInfos = new ArrayList<>();

        if (result.data == null) {
            return fontInfos;
        }

        for (int i = 0; i < result.data.size(); i++) {
            GetFontByNameResult item = result.data.get(i);
            FontInfo2 info = new FontInfo2();
            // Failed or missing entries are marked downloaded so no download is tried, and are
            // still added to the result list.
            if (item == null || item.code == -1) {
                info.name = (String) fontNames.get(i);
                info.filePath = fontDir
                        + File.separator
                        + info.name
                        + ".ttf";
                info.downloaded = true;
                fontInfos.add(info);
                continue;
            }

            info.name = (String) fontNames.get(i);
            info.fontPath = item.fontPath;
            info.filePath = fontDir
                    + File.separator
                    + info.name
                    + ".ttf";
            // fontPath is copied from the reply here and stays null for the failed entries above;
            // downloaded reflects only whether the local file already exists.
            info.downloaded = new File(info.filePath).exists();
            fontInfos.add(info);
        }
        return fontInfos;
    }

    /**
     * Joins names with "|" and no trailing separator, so ["A","B","C"] gives "A|B|C". The reply is
     * then mapped with fontNamesOrEmpty rather than the possibly null original list.
     */
    public static ObservableSource fetchFontInfos(List fontNames, String fontDir,
                                                  List fontNamesOrEmpty) throws Exception {
        String names = "";
        if (fontNames != null && fontNames.size() > 0) {
            StringBuilder fontNameBuilder = new StringBuilder();
            int i = 0;
            for (Object fontName : fontNames) {
                fontNameBuilder.append((String) fontName);
                if (i != fontNames.size() - 1)
                    fontNameBuilder.append("|");
                i++;
            }
            names = fontNameBuilder.toString();
        }
        return Axis.Companion.getService(MaterialEditService.class).getFontByNamesList(names)
                .map(result -> buildFontInfos(fontNamesOrEmpty, fontDir, result));
    }

    /**
     * With clearDir, every entry in unzipDir whose path does not end in ".nomedia" is deleted
     * first, or unzipDir itself if it is a plain file; errors while clearing are ignored. Success
     * emits one placeholder Object and completes, on the io scheduler.
     */
    public static Observable<?> unzipResource(String resourcePath, String unzipDir, boolean clearDir) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {

                if (clearDir) {
                    try {
                        File file = new File(unzipDir);
                        if (file.exists()) {
                            if (file.isDirectory()) {
                                File[] files = file.listFiles();
                                if (files != null) {
                                    for (File item : files) {
                                        if (!item.getAbsolutePath().endsWith(".nomedia")) {
                                            FileCopyUtil.delete(item);
                                        }
                                    }
                                }
                            } else {
                                file.delete();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                try {
                    ZipExtractor.unzip(resourcePath, unzipDir);
                } catch (Exception e) {
                    emitter.onError(new UnZipException("Failed to unzip resources", e));
                    // Returning here keeps onNext and onComplete from following onError.
                    return;
                }
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Same as unzipResourceTaggedWith with clearDir true.
     */
    public static Observable<?> unzipResourceTagged(final String tag, String resourcePath, String unzipDir) {
        return unzipResourceTaggedWith(tag, resourcePath, unzipDir, true);
    }

    /**
     * After a successful unzip, emits {tag, resourcePath, unzipDir}, the same array shape the
     * download path emits with its url in the first slot.
     */
    public static Observable<?> unzipResourceTaggedWith(final String tag, final String resourcePath, final String unzipDir, boolean clearDir) {
        return unzipResource(resourcePath, unzipDir, clearDir)
                .map(new Function<Object, Object[]>() {
                    @Override
                    public Object[] apply(Object o) throws Exception {
                        return new Object[]{tag, resourcePath, unzipDir};
                    }
                });
    }

    /**
     * A null or empty url gives ""; otherwise the key is UrlHashUtil.hash of the whole url string.
     */
    public static String getResourceKey(String url) {
        if (!TextUtils.isEmpty(url)) {
            return UrlHashUtil.hash(url);
        }

        return "";
    }

    /**
     * "http://cdn.example/bi_images,0,731.png?size=3kb"进行解析，获取大小，3kb
     */
    public static float parseSizeKb(String url) {
        // Falls back to 20 when the url is empty, a marker is missing, "size=" comes after the
        // last "kb", or the text between them is not a number.
        if (TextUtils.isEmpty(url)) {
            return 20f;
        }

        int startIndex = url.lastIndexOf("size=");
        int endIndex = url.lastIndexOf("kb");
        if (startIndex >= 0 && endIndex >= 0 && endIndex < url.length() - 1 && startIndex < endIndex) {
            // The last occurrence of each marker is used. For "...png?size=3kb" the text from
            // after "size=" up to "kb" is "3", giving 3.0.
            String sub = url.substring(startIndex + 5, endIndex);
            try {
                return Float.parseFloat(sub);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 20f;
    }

    /**
     * Every call whose url resolves to a non-empty string sets the Crashlytics keys and records a
     * non-fatal "MaterialIp" exception, whether or not any host was replaced.
     */
    public static String resolveMaterialUrl(String url) {
        String resultUrl = resolveDomainIp(url);
        if (!TextUtils.isEmpty(resultUrl)) {
            FirebaseCrashlytics.getInstance().setCustomKey("originUrl", url);
            FirebaseCrashlytics.getInstance().setCustomKey("resultUrl", resultUrl);
            FirebaseCrashlytics.getInstance().recordException(new Exception("MaterialIp"));
        }
        Logger.i("MaterialUtils", "originUrl:" + url);
        Logger.i("MaterialUtils", "resultUrl:" + resultUrl);
        return resultUrl;
    }
}
