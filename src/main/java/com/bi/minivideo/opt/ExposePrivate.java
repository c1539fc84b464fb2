/*
 * Defines the locally stored record for one video item (ObjectBox entity): upload details, output
 * frame size and paths, audio settings, export options and business data, plus a ToOne link to its
 * parent LocalVideo. ExposePrivateCursor writes these fields into the store, takes the parent id
 * from the relation and attaches the store to the entity after each put. The no-arg constructor
 * stamps creation and modification time. The copy constructor copies only the fields it assigns,
 * so every other field keeps its initializer value.
 */
package com.bi.minivideo.opt;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToOne;

import java.util.UUID;

/**
 * 本条目的私有字段,用于本地识别
 */
@Entity
public class ExposePrivate extends IdEntity {
    /*------------各种属性-------*/
    public long timestamp;
    /**
     * Set to the same millisecond as timestamp by the no-arg constructor; the copy constructor
     * carries both over from the source.
     */
    public long modify;
    public String owner;

    /*------------上传信息-------------*/
    //对应资源id
    public long resId = 0;
    //上传的图片文件名
    public String upCoverFileName = "";
    //上传的图片key
    public String upCoverToken = "";
    //上传的原文件的文件名
    public String upSrcFileName = "";
    //上传的原文件key
    public String upSrcToken = "";
    //原文件上传的url
    public String upResUrl = "";
    //缩略图的上传url
    public String upSnapshotUrl = "";
    //上传视频时间戳
    public long bs2UploadTime;
    //上传稿件的id
    public String upVideoId = "";
    //视频类型
    public int upVideoType = 0;
    //资源类型
    public int upResourceType = 0;
    //上传视频的扩展信息
    public String upExtendInfo = "";
    //上传资源描述
    public String upResDesc = "";
    //上传相册选择的GIF数据里面的数据的起始位置
    public int upVideoGifIndex = 0;
    //上传hash水印状态
    public int upHashWaterMark = 0;

    /*------------数据信息-------------*/
    //视频合成后输出的纯图像帧宽度（像素）
    public int width = 540;
    //视频合成后输出的纯图像帧高度（像素）
    public int height = 960;
    //src文件路径，包括文件名后缀
    public String src = "";
    //GIF相册视频合成规则
    public String config = "";

    /*------------音频信息-------------*/
    //音乐ID
    public long musicId = 0;
    //音乐文件路径
    public String music = "";
    //视频节拍点配置文件路径
    public String musicBeatConfig = "";
    //视频播放速率
    public float videoRate = 1.0f;
    //音乐播放速率
    public float musicRate = 1.0f;
    //背景音乐的起始位置
    public int musicStartTime = 0;
    //音乐数据源
    public int musicSource = 0;
    //背景音乐文件路径
    public String backMusicPath;
    //魔法音效音频文件路径
    public String magicAudioPath;
    //魔法音效音频的起始时间
    public int magicAudioStartTime;
    public int mLocalMusic = 0;

    /*------------视频信息-------------*/
    //输出合成的小视频封面文件路径
    public String cover = "";
    //输出合成视频的文件路径
    public String dst = "";
    //合成视频时长
    public double duration = 0;
    //导出视频使用的特效
    public String filter = "";
    public String filterName = "";
    //导出魔法音效
    public String magicSound = "";
    //上传视频的dpi
    public String upDpi = "";
    //上传视频的时长
    public int upDuration = 0;
    //上传视频的大小
    public int upSize = 0;
    //上传视频的md5
    public String upVideoMd5 = "";

    public String gameDetail = "";
    //素材id
    public String materialId = "";
    //素材类型
    public String materialType = "";
    //是否是高质量模式
    public boolean highQuality = false;
    //灵感id
    public String inspirations = "";
    // 本地高斯模糊文件路径
    public String blurEffectPath = "";
    // 高斯模糊视频的背景比率
    public float blurVideoRatio = 0;
    // 水印时长
    public double waterMarkDuration = 0;
    // 水印昵称
    public String waterMarkNick = "";
    // 是否是仅仅是导出并不加入编辑队列列表
    public int localExport = -1;
    public String materailInfos = "";
    /**
     * Both default to an empty JSON object text, not an empty string, so unset items still hold
     * well-formed JSON.
     */
    public String metaJson = "{}";
    public String playInfoJson = "{}";

    /*----------------操作信息--------------*/
    //导出时间
    public long exportTime;
    public String uploadWay;
 
    /**
     * The cursor stores only this relation's target id, as the parentId property; a target that
     * still needs storing is put before this entity.
     */
    public ToOne<LocalVideo> parent = new ToOne<>(this, ExposePrivate_.parent);

    /*------------业务信息------------*/
    public String materialInfo;
    public String templateId;
    // 位置经纬度
    public String locationLongitude;
    public String locationLatitude;

    // 合成后是否导出到本地
    public boolean needSaveLocal;

    // mini 小程序封面旋转角度
    public int miniAppCoverRotateAngle;

    /**
     * A fresh random UUID is drawn for every instance, copies included, because the copy
     * constructor does not assign it.
     */
    public String playId = UUID.randomUUID().toString();

    /**
     * Transient, so it is not persisted; ExposePrivateCursor.attachEntity sets it after each put.
     */
    public transient BoxStore __boxStore;

    public ExposePrivate() {
        // The chained assignment gives timestamp and modify the same value, so a new item starts
        // out unmodified.
        this.timestamp = modify = System.currentTimeMillis();
    }

    /**
     * The no-arg constructor is not run here, so timestamp and modify come only from ep.
     */
    public ExposePrivate(ExposePrivate ep) {
        // With a null ep the object keeps its field initializer defaults, but timestamp and modify
        // stay 0 rather than the current time.
        if (ep == null) {
            return;
        }
        this.timestamp = ep.timestamp;
        this.modify = ep.modify;
        this.owner = ep.owner;
        this.resId = ep.resId;
        this.upCoverFileName = ep.upCoverFileName;
        this.upCoverToken = ep.upCoverToken;
        this.upSrcFileName = ep.upSrcFileName;
        this.upSrcToken = ep.upSrcToken;
        this.upResUrl = ep.upResUrl;
        this.upSnapshotUrl = ep.upSnapshotUrl;
        this.bs2UploadTime = ep.bs2UploadTime;
        this.upVideoId = ep.upVideoId;
        this.upVideoType = ep.upVideoType;
        this.upResourceType = ep.upResourceType;
        this.upExtendInfo = ep.upExtendInfo;
        this.upResDesc = ep.upResDesc;
        this.upVideoGifIndex = ep.upVideoGifIndex;
        this.upHashWaterMark = ep.upHashWaterMark;

        this.width = ep.width;
        this.height = ep.height;
        this.src = ep.src;
        this.config = ep.config;

        this.music = ep.music;
        this.musicId = ep.musicId;
        this.musicBeatConfig = ep.musicBeatConfig;
        this.musicRate = ep.musicRate;
        this.videoRate = ep.videoRate;
        this.musicStartTime = ep.musicStartTime;

        this.cover = ep.cover;
        this.dst = ep.dst;
        this.duration = ep.duration;
        this.filter = ep.filter;
        this.magicSound = ep.magicSound;
        this.upDpi = ep.upDpi;
        this.upDuration = ep.upDuration;
        this.upSize = ep.upSize;
        this.upVideoMd5 = ep.upVideoMd5;

        this.exportTime = ep.exportTime;

        this.localExport = ep.localExport;
        this.uploadWay = ep.uploadWay;
 
        this.materialInfo = ep.materialInfo;
        this.templateId = ep.templateId;
        this.locationLongitude = ep.locationLongitude;
        this.locationLatitude = ep.locationLatitude;

        // Fields not assigned above keep their initializer values, not the source's. Examples are
        // musicSource, backMusicPath, magicAudioPath, filterName, gameDetail, materialId,
        // highQuality, metaJson, playInfoJson and miniAppCoverRotateAngle.
        this.needSaveLocal = ep.needSaveLocal;
    }
}
