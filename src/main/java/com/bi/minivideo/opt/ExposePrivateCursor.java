/*
 * Writes ExposePrivate entities into the ObjectBox native store. put first stores a pending
 * LocalVideo parent through a related cursor. It then hands every property to the native collector
 * in a fixed run of calls: one call opens the write, middle calls add values, and the last call
 * carries the entity id and completes the insert or update. The assigned id is written back to the
 * entity, which then gets the store reference. Property ids are read once from the ExposePrivate_
 * meta class into static fields. The nested Factory is how the store obtains a cursor for a
 * transaction.
 */
package com.bi.minivideo.opt;

import io.objectbox.annotation.apihint.Internal;
import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor for {@link ExposePrivate}.
 */
public final class ExposePrivateCursor extends Cursor<ExposePrivate> {
  /**
   * getId uses this accessor to read the id the store compares against 0.
   */
  public static final ExposePrivate_.IdGetter ID_GETTER = ExposePrivate_.__ID_GETTER;

  /**
   * Each constant tells the native collector which property a value belongs to. These ids must
   * match the ExposePrivate_ model, or values land in the wrong properties.
   */
  public static final int __ID_timestamp = ExposePrivate_.timestamp.id;
  public static final int __ID_modify = ExposePrivate_.modify.id;
  public static final int __ID_owner = ExposePrivate_.owner.id;
  public static final int __ID_resId = ExposePrivate_.resId.id;
  public static final int __ID_upCoverFileName = ExposePrivate_.upCoverFileName.id;
  public static final int __ID_upCoverToken = ExposePrivate_.upCoverToken.id;
  public static final int __ID_upSrcFileName = ExposePrivate_.upSrcFileName.id;
  public static final int __ID_upSrcToken = ExposePrivate_.upSrcToken.id;
  public static final int __ID_upResUrl = ExposePrivate_.upResUrl.id;
  public static final int __ID_upSnapshotUrl = ExposePrivate_.upSnapshotUrl.id;
  public static final int __ID_bs2UploadTime = ExposePrivate_.bs2UploadTime.id;
  public static final int __ID_upVideoId = ExposePrivate_.upVideoId.id;
  public static final int __ID_upVideoType = ExposePrivate_.upVideoType.id;
  public static final int __ID_upResourceType = ExposePrivate_.upResourceType.id;
  public static final int __ID_upExtendInfo = ExposePrivate_.upExtendInfo.id;
  public static final int __ID_upResDesc = ExposePrivate_.upResDesc.id;
  public static final int __ID_upVideoGifIndex = ExposePrivate_.upVideoGifIndex.id;
  public static final int __ID_upHashWaterMark = ExposePrivate_.upHashWaterMark.id;
  public static final int __ID_width = ExposePrivate_.width.id;
  public static final int __ID_height = ExposePrivate_.height.id;
  public static final int __ID_src = ExposePrivate_.src.id;
  public static final int __ID_config = ExposePrivate_.config.id;
  public static final int __ID_musicId = ExposePrivate_.musicId.id;
  public static final int __ID_music = ExposePrivate_.music.id;
  public static final int __ID_musicBeatConfig = ExposePrivate_.musicBeatConfig.id;
  public static final int __ID_videoRate = ExposePrivate_.videoRate.id;
  public static final int __ID_musicRate = ExposePrivate_.musicRate.id;
  public static final int __ID_musicStartTime = ExposePrivate_.musicStartTime.id;
  public static final int __ID_musicSource = ExposePrivate_.musicSource.id;
  public static final int __ID_backMusicPath = ExposePrivate_.backMusicPath.id;
  public static final int __ID_magicAudioPath = ExposePrivate_.magicAudioPath.id;
  public static final int __ID_magicAudioStartTime = ExposePrivate_.magicAudioStartTime.id;
  public static final int __ID_mLocalMusic = ExposePrivate_.mLocalMusic.id;
  public static final int __ID_cover = ExposePrivate_.cover.id;
  public static final int __ID_dst = ExposePrivate_.dst.id;
  public static final int __ID_duration = ExposePrivate_.duration.id;
  public static final int __ID_filter = ExposePrivate_.filter.id;
  public static final int __ID_filterName = ExposePrivate_.filterName.id;
  public static final int __ID_magicSound = ExposePrivate_.magicSound.id;
  public static final int __ID_upDpi = ExposePrivate_.upDpi.id;
  public static final int __ID_upDuration = ExposePrivate_.upDuration.id;
  public static final int __ID_upSize = ExposePrivate_.upSize.id;
  public static final int __ID_upVideoMd5 = ExposePrivate_.upVideoMd5.id;
  public static final int __ID_exportTime = ExposePrivate_.exportTime.id;
  public static final int __ID_gameDetail = ExposePrivate_.gameDetail.id;
  public static final int __ID_materialId = ExposePrivate_.materialId.id;
  public static final int __ID_materialType = ExposePrivate_.materialType.id;
  public static final int __ID_highQuality = ExposePrivate_.highQuality.id;
  public static final int __ID_inspirations = ExposePrivate_.inspirations.id;
  public static final int __ID_blurEffectPath = ExposePrivate_.blurEffectPath.id;
  public static final int __ID_blurVideoRatio = ExposePrivate_.blurVideoRatio.id;
  public static final int __ID_waterMarkDuration = ExposePrivate_.waterMarkDuration.id;
  public static final int __ID_waterMarkNick = ExposePrivate_.waterMarkNick.id;
  public static final int __ID_localExport = ExposePrivate_.localExport.id;
  public static final int __ID_uploadWay = ExposePrivate_.uploadWay.id;
  public static final int __ID_templateId = ExposePrivate_.templateId.id;
  public static final int __ID_materialInfo = ExposePrivate_.materialInfo.id;
  public static final int __ID_locationLongitude = ExposePrivate_.locationLongitude.id;
  public static final int __ID_locationLatitude = ExposePrivate_.locationLatitude.id;
  public static final int __ID_needSaveLocal = ExposePrivate_.needSaveLocal.id;
  public static final int __ID_miniAppCoverRotateAngle = ExposePrivate_.miniAppCoverRotateAngle.id;
  public static final int __ID_materailInfos = ExposePrivate_.materailInfos.id;
  public static final int __ID_metaJson = ExposePrivate_.metaJson.id;
  public static final int __ID_playInfoJson = ExposePrivate_.playInfoJson.id;
  public static final int __ID_playId = ExposePrivate_.playId.id;
  /**
   * ExposePrivate has no parentId field; put fills this property from parent.getTargetId().
   */
  public static final int __ID_parentId = ExposePrivate_.parentId.id;

  public ExposePrivateCursor(Transaction tx, long cursor, BoxStore boxStore) {
    // ExposePrivate_.__INSTANCE supplies the entity model the base Cursor needs for this native
    // cursor.
    super(tx, cursor, ExposePrivate_.__INSTANCE, boxStore);
  }

  public final void attachEntity(ExposePrivate entity) {
    // Lets the entity's relations reach the store after it has been put or read.
    entity.__boxStore = boxStoreForEntities;
  }

  @Override
  public final long getId(ExposePrivate entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Returns the stored id. An entity whose id is 0 is inserted under a newly assigned id; any
   * other id updates that object.
   */
  @Override
  public final long put(ExposePrivate entity) {
    // TO-ONE PUT-RELATIONS: put related entities before inserting main entity
    ToOne<LocalVideo> toOneParent = entity.parent;
    // A ToOne that holds a target not yet stored must be put first, so that the target id written
    // as parentId below is a real one.
    if (toOneParent != null && toOneParent.internalRequiresPutTarget()) {
      Cursor<LocalVideo> targetCursor = getRelationTargetCursor(LocalVideo.class);
      try {
        toOneParent.internalPutTarget(targetCursor);
      } finally {
        // Closed in finally so the related cursor is released even when the target put throws.
        targetCursor.close();
      }
    }

    String owner = entity.owner;
    // A property id of 0 tells the collector to skip the slot, so a null string is left unset
    // rather than written; a non-null empty string is still stored.
    int __id2 = owner != null ? __ID_owner : 0;
    String upCoverFileName = entity.upCoverFileName;
    int __id3 = upCoverFileName != null ? __ID_upCoverFileName : 0;
    String upCoverToken = entity.upCoverToken;
    int __id4 = upCoverToken != null ? __ID_upCoverToken : 0;
    String upSrcFileName = entity.upSrcFileName;
    int __id5 = upSrcFileName != null ? __ID_upSrcFileName : 0;
    // Flag 1 opens the multi-call write. Every later call except the last passes 0 to continue the
    // same write, and strings go in groups of four per call.
    collect400000(cursor, 0, 1, __id2, owner, __id3, upCoverFileName, __id4, upCoverToken,
        __id5, upSrcFileName);

    String upSrcToken = entity.upSrcToken;
    int __id6 = upSrcToken != null ? __ID_upSrcToken : 0;
    String upResUrl = entity.upResUrl;
    int __id7 = upResUrl != null ? __ID_upResUrl : 0;
    String upSnapshotUrl = entity.upSnapshotUrl;
    int __id8 = upSnapshotUrl != null ? __ID_upSnapshotUrl : 0;
    String upVideoId = entity.upVideoId;
    int __id9 = upVideoId != null ? __ID_upVideoId : 0;
    // Second batch of four strings; each id stays 0 when its value is null.
    collect400000(cursor, 0, 0, __id6, upSrcToken, __id7, upResUrl, __id8, upSnapshotUrl, __id9, upVideoId);

    String upExtendInfo = entity.upExtendInfo;
    int __id10 = upExtendInfo != null ? __ID_upExtendInfo : 0;
    String upResDesc = entity.upResDesc;
    int __id11 = upResDesc != null ? __ID_upResDesc : 0;
    String src = entity.src;
    int __id12 = src != null ? __ID_src : 0;
    String config = entity.config;
    int __id13 = config != null ? __ID_config : 0;
    collect400000(cursor, 0, 0, __id10, upExtendInfo, __id11, upResDesc, __id12, src, __id13, config);

    String music = entity.music;
    int __id14 = music != null ? __ID_music : 0;
    String musicBeatConfig = entity.musicBeatConfig;
    int __id15 = musicBeatConfig != null ? __ID_musicBeatConfig : 0;
    String backMusicPath = entity.backMusicPath;
    int __id16 = backMusicPath != null ? __ID_backMusicPath : 0;
    String magicAudioPath = entity.magicAudioPath;
    int __id17 = magicAudioPath != null ? __ID_magicAudioPath : 0;
    collect400000(cursor, 0, 0, __id14, music, __id15, musicBeatConfig, __id16, backMusicPath,
        __id17, magicAudioPath);

    String cover = entity.cover;
    int __id18 = cover != null ? __ID_cover : 0;
    String dst = entity.dst;
    int __id19 = dst != null ? __ID_dst : 0;
    String filter = entity.filter;
    int __id20 = filter != null ? __ID_filter : 0;
    String filterName = entity.filterName;
    int __id21 = filterName != null ? __ID_filterName : 0;
    collect400000(cursor, 0, 0, __id18, cover, __id19, dst, __id20, filter, __id21, filterName);

    String magicSound = entity.magicSound;
    int __id22 = magicSound != null ? __ID_magicSound : 0;
    String upDpi = entity.upDpi;
    int __id23 = upDpi != null ? __ID_upDpi : 0;
    String upVideoMd5 = entity.upVideoMd5;
    int __id24 = upVideoMd5 != null ? __ID_upVideoMd5 : 0;
    String gameDetail = entity.gameDetail;
    int __id25 = gameDetail != null ? __ID_gameDetail : 0;
    // magicSound, upDpi and upVideoMd5 default to empty strings, so they are written unless code
    // sets them to null.
    collect400000(cursor, 0, 0, __id22, magicSound, __id23, upDpi, __id24, upVideoMd5, __id25, gameDetail);

    String materialId = entity.materialId;
    int __id26 = materialId != null ? __ID_materialId : 0;
    String materialType = entity.materialType;
    int __id27 = materialType != null ? __ID_materialType : 0;
    String inspirations = entity.inspirations;
    int __id28 = inspirations != null ? __ID_inspirations : 0;
    String blurEffectPath = entity.blurEffectPath;
    int __id29 = blurEffectPath != null ? __ID_blurEffectPath : 0;
    collect400000(cursor, 0, 0, __id26, materialId, __id27, materialType, __id28, inspirations,
        __id29, blurEffectPath);

    String waterMarkNick = entity.waterMarkNick;
    int __id30 = waterMarkNick != null ? __ID_waterMarkNick : 0;
    String uploadWay = entity.uploadWay;
    int __id31 = uploadWay != null ? __ID_uploadWay : 0;
    String templateId = entity.templateId;
    int __id32 = templateId != null ? __ID_templateId : 0;
    String materialInfo = entity.materialInfo;
    int __id33 = materialInfo != null ? __ID_materialInfo : 0;
    collect400000(cursor, 0, 0, __id30, waterMarkNick, __id31, uploadWay, __id32, templateId,
        __id33, materialInfo);

    String locationLongitude = entity.locationLongitude;
    int __id34 = locationLongitude != null ? __ID_locationLongitude : 0;
    String locationLatitude = entity.locationLatitude;
    int __id35 = locationLatitude != null ? __ID_locationLatitude : 0;
    String materailInfos = entity.materailInfos;
    int __id36 = materailInfos != null ? __ID_materailInfos : 0;
    String metaJson = entity.metaJson;
    int __id37 = metaJson != null ? __ID_metaJson : 0;
    // These four properties complete the string batches; the rest are written through the wider
    // collector below.
    collect400000(cursor, 0, 0, __id34, locationLongitude, __id35, locationLatitude, __id36, materailInfos,
        __id37, metaJson);
 
    String playInfoJson = entity.playInfoJson;
    int __id38 = playInfoJson != null ? __ID_playInfoJson : 0;
    String playId = entity.playId;
    int __id39 = playId != null ? __ID_playId : 0;
    // Argument position fixes the value kind here: three string slots and one byte-array slot,
    // then three long, three int, one float and one double slot. This call writes playInfoJson and
    // playId, timestamp, modify, resId, upVideoType, upResourceType, upVideoGifIndex, videoRate
    // and duration, and pads unused slots with 0/null.
    collect313311(cursor, 0, 0, __id38, playInfoJson, __id39, playId, 0, null, 0, null,
        __ID_timestamp, entity.timestamp, __ID_modify, entity.modify, __ID_resId, entity.resId,
        __ID_upVideoType, entity.upVideoType, __ID_upResourceType, entity.upResourceType,
        __ID_upVideoGifIndex, entity.upVideoGifIndex, __ID_videoRate, entity.videoRate,
        __ID_duration, entity.duration);

    // Only numeric slots are used here: three longs, three ints, musicRate as float and
    // waterMarkDuration as double.
    collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
        __ID_bs2UploadTime, entity.bs2UploadTime, __ID_musicId, entity.musicId, __ID_exportTime, entity.exportTime,
        __ID_upHashWaterMark, entity.upHashWaterMark, __ID_width, entity.width, __ID_height, entity.height,
        __ID_musicRate, entity.musicRate, __ID_waterMarkDuration, entity.waterMarkDuration);

    // parentId, musicStartTime and musicSource fill the long slots, so int properties also travel
    // as longs. The trailing 0, 0.0 leaves the double slot unused.
    collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
        __ID_parentId, entity.parent.getTargetId(), __ID_musicStartTime, entity.musicStartTime,
        __ID_musicSource, entity.musicSource, __ID_magicAudioStartTime, entity.magicAudioStartTime,
        __ID_mLocalMusic, entity.mLocalMusic, __ID_upDuration, entity.upDuration,
        __ID_blurVideoRatio, entity.blurVideoRatio, 0, 0.0);

    // Passing entity.id with flag 2 makes this call complete the write. Booleans become 1 or 0,
    // and upSize, localExport and miniAppCoverRotateAngle ride in long slots. The call returns the
    // stored id, which is newly assigned when entity.id was 0.
    long __assignedId = collect313311(cursor, entity.id, 2, 0, null, 0, null, 0, null, 0, null,
        __ID_upSize, entity.upSize, __ID_localExport, entity.localExport,
        __ID_miniAppCoverRotateAngle, entity.miniAppCoverRotateAngle,
        __ID_highQuality, entity.highQuality ? 1 : 0, __ID_needSaveLocal, entity.needSaveLocal ? 1 : 0, 0, 0,
        0, 0.0F, 0, 0.0);
    // Writing the id back means a later put of the same object updates it instead of inserting a
    // duplicate.
    entity.id = __assignedId;

    // Done after the write so the entity gets the store only once it has been stored.
    attachEntity(entity);
    return __assignedId;
  }

  @Internal
  public static final class Factory implements CursorFactory<ExposePrivate> {
    @Override
    public Cursor<ExposePrivate> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      // Returns a new cursor bound to the given transaction and native cursor handle for each
      // request.
      return new ExposePrivateCursor(tx, cursor, boxStore);
    }
  }
}
