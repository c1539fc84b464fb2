/*
 * Declares the material-editing service that other modules reach through Axis, which binds it to
 * MaterialServiceImpl. Three start overloads open editing, with or without a MaterialItem and a
 * source tag. Other methods hand back UI pieces the editor owns: the image-result Activity class,
 * a Fragment for a local video path, and a download progress Dialog keyed by a process ID. The
 * Observable methods wrap server replies in RestResponse and cover edit config, font lookup from
 * one name string, share, make and download reports, and recommendations by tag, by material IDs
 * or by page. The paged call names its parameters for Retrofit as id, page and num.
 */
package com.ai.fly.material.edit;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.ai.fly.base.bean.GetFontByNameResult;
import com.ai.fly.base.bean.RecommendMaterialWithPageRsp;
import com.ai.fly.base.bean.RestResponse;
import com.bi.basesdk.pojo.MaterialItem;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

import retrofit2.http.Query;

@Keep
public interface MaterialEditService {

    /**
     * 素材编辑
     *
     * @param context context
     * @param from    来源
     */
    void start(Context context, String from);

    /**
     * 素材编辑
     *
     * @param context      context
     * @param materialItem 素材
     * @param from         来源
     */
    void start(final Context context, final MaterialItem materialItem, String from);

    /**
     * 素材编辑
     *
     * @param context      context
     * @param materialItem 素材
     */
    void start(Context context, MaterialItem materialItem);

    /**
     * 获取图片编辑模块的结果 Activity 类名
     */
    Class<?> getImageEditorResultActivityCls();

    /**
     * 获取 加载视频资源的Fragment
     */
    Fragment getMaterialLocalVideoResultFragment(MaterialItem materialItem, String path);

    /**
     * 获取编辑素材的参数配置
     */
    Observable<RestResponse<Object>> getAiExtConf();

    /**
     * 根据字体名字获取字体信息
     */
    Observable<RestResponse<List<GetFontByNameResult>>> getFontByNamesList(String fontNamesStr);

    /**
     * 创建处理 ID 对应的下载
     */
    Dialog createDownloadProgressDialog(Context context, String processId);

    /**
     * 分享素材
     */
    Observable<RestResponse<Void>> reportShareMaterialLog(String materialId, String channel);

    /**
     * 获取编辑的临时图片
     */
    List<File> getMaterialEditImg();

    /**
     * 素材下载后，编辑视频的进度上报
     */
    Observable<RestResponse<Void>> reportMaterialMakeDetail(String materialId, int type, int videoProcessResultType);

    /**
     * 下载素材上报
     */
    Observable<RestResponse<Void>> reportMakeMaterialLog(String materialId, int type);

    /**
     * 上报素材下载
     */
    Observable<RestResponse<Void>> reportSourceDownload(String materialId, int type, int isSourceDownload,
                                                 long saveTime, String sessionId, String title);

    /**
     * 推荐素材
     */
    Observable<RestResponse<List<MaterialItem>>> getRecommendedMaterialList(String tagId);

    /**
     * 通过素材ID拉取素材信息
     */
    Observable<RestResponse<List<MaterialItem>>> getMaterialById(String materialIds);

    /**
     * 素材详情页推荐素材
     *
     * @param materialId 素材ID
     * @param page       请求的页码
     * @param num        每页数量
     */
    Observable<RecommendMaterialWithPageRsp> recommendMaterialWithPage(@Query("id") String materialId,
                                                                @Query("page") int page, @Query("num") int num);

    /**
     * 跳转到照片页面制作素材
     */
    void jumpToMagicPic(Context context);
}
