/*
 * Feed material record parsed by Gson and shown in a multi-type list. Server fields describe the
 * activity, its preview media, video input and output, goods, lock rules and badges, while
 * untagged fields hold client state such as progress, selection and score. Helpers derive an id
 * from biId or the action URL, split preview images, and build the local cache path of the source
 * video, which isDownloaded checks on disk. It also acts as IData and reports multiItemType as its
 * list item type.
 */
package com.bi.basesdk.pojo;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.commonutil.util.UrlHashUtil;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.pojo.VideoInputBean;
import com.yy.bi.videoeditor.pojo.VideoOutputBean;

import java.io.File;
import java.io.Serializable;
import java.util.List;

@Keep
public class MaterialItem implements Serializable, IData, MultiItemEntity {
    @SerializedName("id")
    public int id;
    @SerializedName("bi_id")
    public String biId;//汉字字段 活动id
    @SerializedName("bi_name")
    public String biName;//活动名称	活动名称
    @SerializedName("bi_img")
    public String biImg;//活动图片	活动图片
    @SerializedName("type")
    public String type;//地址类型	普通地址、H5 地址
    @SerializedName("action")
    public int action;//视频类型	视频类型
    //额外字段--ext setting
    @SerializedName("ext_setting")
    public MaterialExtSetting extSetting;
    //视频标题
    @SerializedName("app_name")
    public String appName;
    //视频图标
    @SerializedName("video_source")
    public String videoSource;
    //活动图标
    @SerializedName("bi_video_resource")
    public String biVideoResource;//icon 资源
    //跳转地址
    @SerializedName("action_url")
    public String actionUrl;
    //分割方式
    @SerializedName("bi_video_libraryFont")
    public String biVideoLibraryFont;
    /**
     * 是否是热门活动
     */
    @SerializedName("hot")
    public int hot;
    @SerializedName("preview_videos")
    public PreviewVideos previewVideos;
    @SerializedName("video_input")
    public VideoInputBean videoInput;
    @SerializedName("video_output")
    public VideoOutputBean videoOutput;
    /**
     * 从哪里分发出来的
     */
    public String dispatchId;
    /**
     * 角标
     */
    public String subscrip;
    @SerializedName("auto_post_video")
    public Boolean autoPostVideo = false;
    @SerializedName("post_video_rate")
    public int postVideoRate = 0;
    @SerializedName("bi_preview_img")
    public String biPreviewImg;
    @SerializedName("bi_preview_video")
    public String biPreviewVideo;
    @SerializedName("bi_goods_ext")
    public GoodsExt biGoodsExt;
    @SerializedName("barinfo")
    public MaterialBarInfo barinfo;
    @SerializedName("bi_form")
    public List<MaterialFormItem> biForm;
    /**
     * 锁定类型
     */
    @SerializedName("bi_required")
    public int biRequired;

    @SerializedName("bi_required_ext")
    public MaterialLockRequiredInfo biRequiredExt;
    /**
     * 草稿ID
     */
    @SerializedName("draftid")
    public String draftid = null;
    public int progress = 0;//进度百分比 0 表示已制作,其他表示正在上传和上传进度
    public boolean selected = false;
    public float score;//素材打分
    public int sourceFrom = -1;//得分规则
    public long hashTag; //记录一次发布的Id,fansTab用
    public List<String> keywords;

    @SerializedName("input_list")
    public List<InputBean> inputList;
    public String strategy;
    @SerializedName("server")
    public String server;
    @SerializedName("uid")
    public String uid;
    /**
     * 发布类型，vflytype 跳入这里的填入vflytype
     */
    public String provider;
    /**
     * getItemType returns this, so ad rows must set it to MULTI_ITEM_TYPE_GP_AD.
     */
    public int multiItemType = MULTI_ITEM_TYPE_MATERIAL;
    //增加文本标价
    @SerializedName("display_price")
    public String displayPrice;
    //增加价格
    @SerializedName("price")
    public String price;
    //底标倒计时
    @SerializedName("bi_submit_name")
    public String biSubmitName;
    /**
     * 合拍敬请期待的角标
     */
    @SerializedName("show_toast")
    public int showToast; // 是否显示敬请期待角标0=隐藏，1=显示

    @SerializedName("toast")
    public List<ToastItem> toast; // 前端只支持对角标的文字进行替换。

    public int watermark;

    /**
     * Item-type codes returned by getItemType.
     */
    public static final int MULTI_ITEM_TYPE_MATERIAL = 1;
    public static final int MULTI_ITEM_TYPE_GP_AD = 2;
    public static final String FESTIVAL_BI_ID = "MEMBER";
    /**
     * rv 有些广告需要跳链接,如果app没有安装,跳应用市场,同时添加事件
     */
    public static final int AD_JUMP = 1;
    /**
     * rv 有些广告需要跳链接,如果app没有安装,则提示下载
     */
    public static final int AD_DOWNLOAD = 2;
    /**
     * 外部跳转类型   1:跳转   2下载
     */
    public static final int EXTERNAL_AD_JUMP = 1;
    public static final int EXTERNAL_AD_GDT = 2;
    public static final int EXTERNAL_AD_DOWNLOAD = 2;
    public static final int EXTERNAL_AD_TT = 4;

    public static final String MEMBER_THREE_MONTHS = "MEMBER_THREE_MONTHS"; //三个月期间会员
    public static final String MEMBER_ONE_MONTHS = "MEMBER_ONE_MONTHS"; //一个月期间会员
    public static final String MEMBER_ONE_YEAR = "MEMBER_ONE_YEAR"; //一年期间会员

    public static final String PREFIX_WATCH_AD_LOCK = "watch_ad_lock_";
    public static final String TODAY_PREFIX_WATCH_AD_LOCK = "today_watch_ad_lock_";
    public static final String MEMBER_GIFTS = "MEMBER";
    //适合sdk会调的引擎: 0--表示ycloud 1--表示 vfly
    @SerializedName("sdk_engine")
    public int sdkEngine = 0;
    /**
     * 标识当前资源是升级版的专业版视频，displayJson的editenter 包含hot、new、auto，
     * hot 是当前素材达到服务器配置的热度、new为1天内新增的视频，auto为审核中的视频
     */
    @SerializedName("show_pro_edit_entry")
    public int showProEditEntry = 0;

    /**
     * 1.需要显示关闭按钮，2. 不显示关闭按钮，取决于期间会员
     */
    @SerializedName("show_close_btn")
    public int showCloseBtn;
    /**
     * 是否是第一个柠檬专业版或者年度专业版专业版
     */
    @SerializedName("show_pro_button")
    public int showProButton;

    /**
     * Cuts from the last '?', so 'v/a.mp4?w=720' becomes 'v/a.mp4'; null or empty input is
     * returned unchanged.
     */
    private String removeSizeFromUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            int index = url.lastIndexOf("?");
            if (index > -1) {
                url = url.substring(0, index);
            }
        }
        return url;
    }

    /**
     * Empty input gives an empty name instead of calling UrlHashUtil.
     */
    private String videoFileNameFromUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            return UrlHashUtil.fileNameFromUrl(url);
        }
        return "";
    }

    public String getVideoSource() {
        return videoSource;
    }

    /**
     * Appends _WATERMASK, so biId 'A1' gives 'A1_WATERMASK'; a null biId gives 'null_WATERMASK'.
     */
    public String getWaterPayBiId() {
        return biId + "_WATERMASK";
    }

    public String getWaterPayName() {
        return biName + "_WATERMASK";
    }

    public MaterialBarInfo barInfo() {
        return barinfo;
    }

    /**
     * 图片 url
     */
    @Override
    public String imgUrl() {
        return biImg;
    }

    @Override
    public int subscript() {
        // Parses the badge text as an int; null or non-numeric text such as 'hot' gives 0.
        try {
            return Integer.parseInt(subscrip);
        } catch (Exception e) {
            return 0;
        }
    }


    @Override
    public int iconType() {
        return 0;
    }

    @Override
    public String iconUrl() {
        return null;
    }

    public String getBiIdOrMateriaId() {
        if (!TextUtils.isEmpty(biId)) {
            return biId;
        }
        if (TextUtils.isEmpty(actionUrl)) {
            return "";
        }
        Uri mUri = Uri.parse(actionUrl);
        String query = mUri.getQuery();
        String[] queryParams = query == null ? null : query.split("&");
        if (queryParams != null && queryParams.length > 0) {
            for (String queryStr : queryParams) {
                String[] keyValue = queryStr == null ? null : queryStr.split("=");
                if (keyValue == null || keyValue.length != 2) {
                    continue;
                }
                String result = keyValue[0];
                String mid = keyValue[1];
                if (result.equals("materialId")) {
                    return mid;
                }
            }
        }
        // No materialId was found, so this falls back to biId, which is null or empty at this
        // point.
        return biId;
    }

    @Override
    public String imgDesc() {
        return biName;
    }

    /**
     * First preview image, or an empty string when none are set.
     */
    public String getPreviewImgUrl() {

        String[] imgUrls = getPreViewImgUrls();
        if (imgUrls == null || imgUrls.length == 0) {
            return "";
        }
        return imgUrls[0];
    }

    public String[] getPreViewImgUrls() {
        if (TextUtils.isEmpty(biPreviewImg)) {
            return null;
        }
        // Preview images come as one string joined by '|', so 'a.jpg|b.jpg' gives two URLs; the
        // backslashes escape the regex alternation.
        return biPreviewImg.split("\\|");
    }

    public String getPreviewVideo() {
        return biPreviewVideo;
    }

    @Override
    public List<String> keywords() {
        return keywords;
    }

    @Override
    public int getItemType() {
        return multiItemType;
    }

    public void setVideoInput(VideoInputBean videoInput) {
        this.videoInput = videoInput;
    }

    public VideoInputBean getVideoInput() {
        return videoInput;
    }

    public void setVideoOutput(VideoOutputBean videoOutput) {
        this.videoOutput = videoOutput;
    }

    public VideoOutputBean getVideoOutput() {
        return videoOutput;
    }

    public List<InputBean> getInputList() {
        return inputList;
    }

    public void setInputList(List<InputBean> inputList) {
        this.inputList = inputList;
    }

    @Override
    public String actionUrl() {
        return actionUrl;
    }

    public PreviewVideos getPreviewVideos() {
        return previewVideos;
    }

    public void setPreviewVideos(PreviewVideos previewVideos) {
        this.previewVideos = previewVideos;
    }


    public String resourcePath() {
        // Builds the path .localVideo dir / id_biId / file name, so id 7 and biId 'X' give
        // .../7_X/name. The query is removed first, so size parameters do not change the file
        // name.
        return AppCacheFileUtil.getDirFileByName(".localVideo") + "/" + id + "_" + biId + File.separator
                + videoFileNameFromUrl(resourceURL());
    }

    public String resourceURL() {
        return removeSizeFromUrl(getVideoSource());
    }

    public Boolean isDownloaded() {
        // True when the file at resourcePath exists on disk.
        if (resourcePath() == null) {
            return false;
        }
        return new File(resourcePath()).exists();
    }

    public String resourceFileName() {
        return videoFileNameFromUrl(resourceURL());
    }

    @Override
    public String cateType() {
        return this.biCateType;
    }

    /**
     * Backs cateType().
     */
    @SerializedName("bi_cate_type")
    public String biCateType;

    /**
     * Scans this item's inputs for the first 'camera' entry; if there is none, type ends as the
     * last input's type and the method returns true. Otherwise the other item's inputs are scanned
     * the same way, and the result is true when its final type does not end with 'camera'. For
     * example, a list holding only 'image' gives true. An empty list leaves the type at 'camera'.
     */
    public boolean needReload(MaterialItem item) {
        String type = "camera";
        String otherType = "camera";
        for (InputBean bean : inputList) {
            type = bean.type;
            if (type.equals("camera")) {
                int w = bean.multiCameraInfo.get(0).outputWidth;
                int h = bean.multiCameraInfo.get(0).outputHeight;
                break;
            }
        }
        if (!type.equals("camera")) {
            return true;
        }
        for (InputBean bean : item.inputList) {
            otherType = bean.type;
            if (otherType.equals("camera")) {
                int w = bean.multiCameraInfo.get(0).outputWidth;
                int h = bean.multiCameraInfo.get(0).outputHeight;
                break;
            }
        }
        return !otherType.endsWith(type);
    }
}
