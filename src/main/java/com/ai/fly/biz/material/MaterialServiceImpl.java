/*
 * Implements MaterialEditService for material editing: launch methods open editor screens, fetch
 * methods forward to MaterialPhpApi, and report methods build signed requests. Each signed report
 * takes the current Unix time in seconds and concatenates bi_id, that time and, for three of the
 * four routes, one route-specific value, then strips the spaces. It hashes a string made of the
 * route, the lowercased OS header from CommonService and that content, and sends the hash as sign
 * alongside bi_id and timestamp. reportSourceDownload also logs a SourceDownload statistics event
 * when PhpStatisticsService is available.
 */
package com.ai.fly.biz.material;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ai.fly.base.bean.GetFontByNameResult;
import com.ai.fly.base.bean.RecommendMaterialWithPageRsp;
import com.ai.fly.base.bean.RestResponse;
import com.ai.fly.base.report.ReportEventListener;
import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.repository.ServiceRepository;
import com.ai.fly.base.service.CommonService;
import com.ai.fly.biz.material.edit.MaterialEditActivity;
import com.ai.fly.biz.material.edit.MaterialEditResultActivity;
import com.ai.fly.biz.material.edit.MaterialLocalVideoResultFragment;
import com.ai.fly.biz.material.edit.MaterialTmpImgUtilsKt;
import com.ai.fly.biz.widget.DownloadProgressDialog;
import com.ai.fly.commopt.PhpStatisticsService;
import com.ai.fly.material.edit.MaterialEditService;
import com.bi.basesdk.pojo.MaterialItem;
import com.velrolin.imageeditor.DavinciLauncher;
import com.dralavo.commonutil.util.UrlHashUtil;

import io.reactivex.Observable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.athena.annotation.ServiceRegister;
import tv.athena.core.axis.Axis;

@ServiceRegister(serviceInterface = MaterialEditService.class)
public class MaterialServiceImpl extends ServiceRepository implements MaterialEditService {
    /**
     * Proxy for the PHP_REPORT server type; it is used by the make-detail, make-log and
     * source-download reports.
     */
    public MaterialReportApi reportApi;
    /**
     * Proxy for the PHP server type; it serves every fetch method and the share report.
     */
    public MaterialPhpApi phpApi;

    public MaterialServiceImpl() {
        phpApi = getRetrofit(ServerApiType.PHP).create(MaterialPhpApi.class);
        reportApi = getRetrofit(ServerApiType.PHP_REPORT).create(MaterialReportApi.class);
    }


    @Override
    public void jumpToMagicPic(Context context) {
        // The editor is launched with an Intent aimed at the class from
        // getImageEditorResultActivityCls, so changing that method also changes where this entry
        // point leads.
        DavinciLauncher.launch(context, new Intent(context, getImageEditorResultActivityCls()));
    }

    @Override
    public List<File> getMaterialEditImg() {
        return MaterialTmpImgUtilsKt.listCachedImages();
    }


    @Override
    public Class<?> getImageEditorResultActivityCls() {
        return MaterialEditResultActivity.class;
    }


    @Override
    public Fragment getMaterialLocalVideoResultFragment(MaterialItem item, String path) {
        return MaterialLocalVideoResultFragment.newInstance(item, path);
    }

    @Override
    public void start(Context context, String biId) {
        MaterialEditActivity.launchWithId(context, biId);
    }

    @Override
    public void start(Context context, MaterialItem materialItem) {
        // Passes false as the third argument; the overload that takes a from value routes to
        // launchWithCate instead.
        MaterialEditActivity.launchWithItem(context, materialItem, false);
    }

    @Override
    public void start(Context context, MaterialItem materialItem, String from) {
        MaterialEditActivity.launchWithCate(context, materialItem, from);
    }

    @Override
    public Dialog createDownloadProgressDialog(Context context, String title) {
        return new DownloadProgressDialog(context, title);
    }

    @Override
    public Observable<RestResponse<List<MaterialItem>>> getRecommendedMaterialList(String biId) {
        return phpApi.getRecommendedMaterialList(biId);
    }

    @Override
    public Observable<RecommendMaterialWithPageRsp> recommendMaterialWithPage(String biId, int page, int pageSize) {
        return phpApi.recommendMaterialWithPage(biId, page, pageSize);
    }

    @Override
    public Observable<RestResponse<List<GetFontByNameResult>>> getFontByNamesList(String fontNames) {
        return phpApi.getFontByNamesList(fontNames);
    }

    @Override
    public Observable<RestResponse<Object>> getAiExtConf() {
        return phpApi.getAiExtConf();
    }

    @Override
    public Observable<RestResponse<Void>> reportSourceDownload(String bi_id, int status,
                                                                int duration, long durationMs, String url, String result_msg) {
        // The timestamp is in seconds, not milliseconds: a clock reading of 5000 ms gives "5".
        // With bi_id "a b" and duration 30, the content becomes "a b530", then "ab530" once the
        // spaces are removed.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String content = bi_id + timestamp + duration;
        content = content.replace(" ", "");
        // The OS header is lowercased before hashing, so a header value "ABC" enters the signed
        // string as "abc".
        String call_from = Axis.Companion.getService(CommonService.class).getHeaderDwOs().toLowerCase();
        // For the example above, the hashed string is
        // "route:index/sourceDownload&call_from:abc&content:ab530"; url and status are not part of
        // it.
        String url_path = "route:index/sourceDownload&call_from:" + call_from + "&content:" + content;
        String sign = UrlHashUtil.hash(url_path);

        String urlEncode = "";
        // If encoding fails, the empty string is kept and sent as url; UTF-8 is a charset every
        // Java platform must support, so that branch is not expected to run.
        try {
            urlEncode = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        PhpStatisticsService phpStatisticsService = Axis.Companion.getService(PhpStatisticsService.class);
        // The statistics event is optional: without a PhpStatisticsService, only the network
        // report below is returned.
        if (phpStatisticsService != null) {
            HashMap<String, String> params = new HashMap<>();

            params.put("bi_id", bi_id);
            params.put("timestamp", timestamp);
            params.put("sign", sign);
            params.put("duration", String.valueOf(duration));
            params.put("durationMs", String.valueOf(durationMs));
            // The server IP is resolved from the raw url, while the url parameter carries the
            // encoded form.
            params.put("ip", ReportEventListener.INSTANCE.resolveServerIp(url));
            params.put("url", urlEncode);
            params.put("type", String.valueOf(status));
            // A null message is sent as the literal text "null" rather than left out.
            params.put("result_msg", result_msg == null ? "null" : result_msg);

            phpStatisticsService.onEvent("SourceDownload", params);
        }

        // durationMs goes only into the statistics event; the request sends duration, the encoded
        // url, and status under the query name type.
        return reportApi.reportSourceDownload2(bi_id, timestamp, sign, duration, urlEncode, status);
    }

    @Override
    public Observable<RestResponse<Void>> reportMakeMaterialLog(String bi_id, int is_success) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The content here is only bi_id plus timestamp, so is_success is sent but not signed.
        String content = bi_id + timestamp;
        content = content.replace(" ", "");
        String call_from = Axis.Companion.getService(CommonService.class).getHeaderDwOs().toLowerCase();
        String url_path = "route:index/LogMakeMaterial&call_from:" + call_from + "&content:" + content;
        String sign = UrlHashUtil.hash(url_path);

        return reportApi.reportMakeMaterialLog2(bi_id, timestamp, sign, is_success);
    }

    @Override
    public Observable<RestResponse<List<MaterialItem>>> getMaterialById(String bi_Id) {
        return phpApi.getMaterialById(bi_Id);
    }


    @Override
    public Observable<RestResponse<Void>> reportShareMaterialLog(String bi_id, String channel) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String content = bi_id + timestamp + channel;
        content = content.replace(" ", "");
        String call_from = Axis.Companion.getService(CommonService.class).getHeaderDwOs().toLowerCase();
        String url_path = "route:index/ReportShareMaterial&call_from:" + call_from + "&content:" + content;
        String sign = UrlHashUtil.hash(url_path);

        // Unlike the other reports, this one goes through phpApi, the PHP server client, and
        // channel is both signed and sent.
        return phpApi.reportShareMaterial(bi_id, timestamp, sign, channel);
    }


    @Override
    public Observable<RestResponse<Void>> reportMaterialMakeDetail(String bi_id, int second, int is_success) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // second is signed and sent as the duration query; is_success is sent as type.
        String content = bi_id + timestamp + second;
        content = content.replace(" ", "");
        String call_from = Axis.Companion.getService(CommonService.class).getHeaderDwOs().toLowerCase();
        String url_path = "route:index/materialMakeDetail&call_from:" + call_from + "&content:" + content;
        String sign = UrlHashUtil.hash(url_path);


        return reportApi.reportMaterialMakeDetail2(bi_id, timestamp, sign, second, is_success);
    }

    public interface MaterialReportApi {
        /**
         * Query names differ from the Java parameter names: duration and type carry the make time
         * and the success flag.
         */
        @GET("/index.php?r=index/materialMakeDetail")
        Observable<RestResponse<Void>> reportMaterialMakeDetail2(@Query("bi_id") String bi_id, @Query("timestamp") String timestamp, @Query("sign") String sign
                , @Query("duration") int duration
                , @Query("type") int is_success
        );

        @GET("/index.php?r=index/LogMakeMaterial")
        Observable<RestResponse<Void>> reportMakeMaterialLog2(@Query("bi_id") String bi_id, @Query("timestamp") String timestamp, @Query("sign") String sign
                , @Query("is_success") int is_success
        );

        @GET("/index.php?r=index/sourceDownload")
        Observable<RestResponse<Void>> reportSourceDownload2(@Query("bi_id") String bi_id, @Query("timestamp") String timestamp, @Query("sign") String sign
                , @Query("duration") int duration
                , @Query("url") String url
                , @Query("type") int type
        );

    }

    public interface MaterialPhpApi {
        @GET("/index.php?r=vfly/RecommendMaterial")
        Observable<RestResponse<List<MaterialItem>>> getRecommendedMaterialList(@Query("bi_id") String biId);

        /**
         * Sends biId as id and pageSize as num, and returns the page response without the
         * RestResponse wrapper that the other calls use.
         */
        @GET("/index.php?r=vfly/recommendMaterialWithPage")
        Observable<RecommendMaterialWithPageRsp> recommendMaterialWithPage(@Query("id") String biId, @Query("page") int page, @Query("num") int pageSize);

        @GET("/index.php?r=vfly/getFontByName")
        Observable<RestResponse<List<GetFontByNameResult>>> getFontByNamesList(@Query("font_names") String font_names);

        @GET("/index.php?r=ai/getAiExtConf")
        Observable<RestResponse<Object>> getAiExtConf();

        @GET("/index.php?r=vfly/GetMaterialConf")
        Observable<RestResponse<List<MaterialItem>>> getMaterialById(@Query("bi_id") String biId);

        /**
         * The platform parameter is sent under the query name channel.
         */
        @GET("/index.php?r=index/ReportShareMaterial")
        Observable<RestResponse<Void>> reportShareMaterial(@Query("bi_id") String bi_id, @Query("timestamp") String timestamp, @Query("sign") String sign
                , @Query("channel") String platform
        );
    }
}
