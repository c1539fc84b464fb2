/*
 * Describes the persisted ExposePrivate entity to the ObjectBox library: one static Property per
 * stored column, the id property, the cursor factory, an id reader and the to-one relation back to
 * LocalVideo. All metadata lives in static fields built once when the class initializes, and the
 * EntityInfo getters only hand those fields out, so the library and query code share the same
 * objects. Each Property carries a zero-based ordinal matching its slot in __ALL_PROPERTIES and a
 * property id one above it. Static fields initialize top to bottom, so __INSTANCE has to stay
 * above every Property and RelationInfo that references it.
 */
package com.bi.minivideo.opt;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * Properties for entity "ExposePrivate".
 */
public final class ExposePrivate_ implements EntityInfo<ExposePrivate> {

    /**
     * Database-side name returned by getDbName; it holds the same text as __ENTITY_NAME, so
     * changing one without the other makes the stored name and the entity name differ.
     */
    public static final String __DB_NAME = "ExposePrivate";

    /**
     * Entity id handed out by getEntityId; it is a class constant, so every call and every
     * ExposePrivate sees the same value.
     */
    public static final int __ENTITY_ID = 8;

    public static final String __ENTITY_NAME = "ExposePrivate";

    public static final Class<ExposePrivate> __ENTITY_CLASS = ExposePrivate.class;

    /**
     * Factory the library reaches through getCursorFactory to build the cursor that reads and
     * writes ExposePrivate rows; it is created once and shared by all callers.
     */
    public static final io.objectbox.internal.CursorFactory<ExposePrivate>  __CURSOR_FACTORY = new ExposePrivateCursor.Factory();

    /**
     * Single id reader handed out by getIdGetter; it is marked internal API and reads the entity's
     * id field directly.
     */
    @io.objectbox.annotation.apihint.Internal
    public static final IdGetter __ID_GETTER = new IdGetter();

    /**
     * Shared metadata instance passed as the owner of every Property and RelationInfo below; it is
     * declared before them because a static field that is not yet initialized would hand them
     * null.
     */
    public final static ExposePrivate_ __INSTANCE = new ExposePrivate_();

    /**
     * Id column: ordinal 0, property id 1, and the seven-argument form flags it as the id and
     * names its database column "id"; __ID_PROPERTY and getIdProperty both point back to this
     * field.
     */
    public final static Property<ExposePrivate> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<ExposePrivate> timestamp = new Property<>(__INSTANCE, 1, 2, long.class, "timestamp");

    public final static Property<ExposePrivate> modify = new Property<>(__INSTANCE, 2, 3, long.class, "modify");

    /**
     * String column for the owner; LocalVideo.setOwner writes the same owner value into the
     * ExposePrivate linked from a draft, so the two stay equal after that call.
     */
    public final static Property<ExposePrivate> owner = new Property<>(__INSTANCE, 3, 4, String.class, "owner");

    public final static Property<ExposePrivate> resId = new Property<>(__INSTANCE, 4, 5, long.class, "resId");

    public final static Property<ExposePrivate> upCoverFileName = new Property<>(__INSTANCE, 5, 6, String.class, "upCoverFileName");

    public final static Property<ExposePrivate> upCoverToken = new Property<>(__INSTANCE, 6, 7, String.class, "upCoverToken");

    public final static Property<ExposePrivate> upSrcFileName = new Property<>(__INSTANCE, 7, 8, String.class, "upSrcFileName");

    public final static Property<ExposePrivate> upSrcToken = new Property<>(__INSTANCE, 8, 9, String.class, "upSrcToken");

    public final static Property<ExposePrivate> upResUrl = new Property<>(__INSTANCE, 9, 10, String.class, "upResUrl");

    public final static Property<ExposePrivate> upSnapshotUrl = new Property<>(__INSTANCE, 10, 11, String.class, "upSnapshotUrl");

    public final static Property<ExposePrivate> bs2UploadTime = new Property<>(__INSTANCE, 11, 12, long.class, "bs2UploadTime");

    public final static Property<ExposePrivate> upVideoId = new Property<>(__INSTANCE, 12, 13, String.class, "upVideoId");

    /**
     * Ordinal and id follow one rule throughout: upVideoType sits at ordinal 13, the fourteenth
     * slot of __ALL_PROPERTIES, and carries property id 14; after parentId the next free pair is
     * ordinal 67 and id 68.
     */
    public final static Property<ExposePrivate> upVideoType = new Property<>(__INSTANCE, 13, 14, int.class, "upVideoType");

    public final static Property<ExposePrivate> upResourceType = new Property<>(__INSTANCE, 14, 15, int.class, "upResourceType");

    public final static Property<ExposePrivate> upExtendInfo = new Property<>(__INSTANCE, 15, 16, String.class, "upExtendInfo");

    public final static Property<ExposePrivate> upResDesc = new Property<>(__INSTANCE, 16, 17, String.class, "upResDesc");

    public final static Property<ExposePrivate> upVideoGifIndex = new Property<>(__INSTANCE, 17, 18, int.class, "upVideoGifIndex");

    public final static Property<ExposePrivate> upHashWaterMark = new Property<>(__INSTANCE, 18, 19, int.class, "upHashWaterMark");

    public final static Property<ExposePrivate> width = new Property<>(__INSTANCE, 19, 20, int.class, "width");

    public final static Property<ExposePrivate> height = new Property<>(__INSTANCE, 20, 21, int.class, "height");

    public final static Property<ExposePrivate> src = new Property<>(__INSTANCE, 21, 22, String.class, "src");

    public final static Property<ExposePrivate> config = new Property<>(__INSTANCE, 22, 23, String.class, "config");

    public final static Property<ExposePrivate> musicId = new Property<>(__INSTANCE, 23, 24, long.class, "musicId");

    public final static Property<ExposePrivate> music = new Property<>(__INSTANCE, 24, 25, String.class, "music");

    public final static Property<ExposePrivate> musicBeatConfig = new Property<>(__INSTANCE, 25, 26, String.class, "musicBeatConfig");

    /**
     * videoRate, musicRate and blurVideoRatio are the float columns, while duration and
     * waterMarkDuration below are the only double columns, so values read through these properties
     * keep those widths.
     */
    public final static Property<ExposePrivate> videoRate = new Property<>(__INSTANCE, 26, 27, float.class, "videoRate");

    public final static Property<ExposePrivate> musicRate = new Property<>(__INSTANCE, 27, 28, float.class, "musicRate");

    public final static Property<ExposePrivate> musicStartTime = new Property<>(__INSTANCE, 28, 29, int.class, "musicStartTime");

    public final static Property<ExposePrivate> musicSource = new Property<>(__INSTANCE, 29, 30, int.class, "musicSource");

    public final static Property<ExposePrivate> backMusicPath = new Property<>(__INSTANCE, 30, 31, String.class, "backMusicPath");

    public final static Property<ExposePrivate> magicAudioPath = new Property<>(__INSTANCE, 31, 32, String.class, "magicAudioPath");

    public final static Property<ExposePrivate> magicAudioStartTime = new Property<>(__INSTANCE, 32, 33, int.class, "magicAudioStartTime");

    public final static Property<ExposePrivate> mLocalMusic = new Property<>(__INSTANCE, 33, 34, int.class, "mLocalMusic");

    public final static Property<ExposePrivate> cover = new Property<>(__INSTANCE, 34, 35, String.class, "cover");

    public final static Property<ExposePrivate> dst = new Property<>(__INSTANCE, 35, 36, String.class, "dst");

    public final static Property<ExposePrivate> duration = new Property<>(__INSTANCE, 36, 37, double.class, "duration");

    public final static Property<ExposePrivate> filter = new Property<>(__INSTANCE, 37, 38, String.class, "filter");

    public final static Property<ExposePrivate> filterName = new Property<>(__INSTANCE, 38, 39, String.class, "filterName");

    public final static Property<ExposePrivate> magicSound = new Property<>(__INSTANCE, 39, 40, String.class, "magicSound");

    public final static Property<ExposePrivate> upDpi = new Property<>(__INSTANCE, 40, 41, String.class, "upDpi");

    public final static Property<ExposePrivate> upDuration = new Property<>(__INSTANCE, 41, 42, int.class, "upDuration");

    public final static Property<ExposePrivate> upSize = new Property<>(__INSTANCE, 42, 43, int.class, "upSize");

    public final static Property<ExposePrivate> upVideoMd5 = new Property<>(__INSTANCE, 43, 44, String.class, "upVideoMd5");

    public final static Property<ExposePrivate> exportTime = new Property<>(__INSTANCE, 44, 45, long.class, "exportTime");

    public final static Property<ExposePrivate> gameDetail = new Property<>(__INSTANCE, 45, 46, String.class, "gameDetail");

    public final static Property<ExposePrivate> materialId = new Property<>(__INSTANCE, 46, 47, String.class, "materialId");

    public final static Property<ExposePrivate> materialType = new Property<>(__INSTANCE, 47, 48, String.class, "materialType");

    /**
     * Declared with primitive boolean.class; needSaveLocal further down is the only other boolean
     * column.
     */
    public final static Property<ExposePrivate> highQuality = new Property<>(__INSTANCE, 48, 49, boolean.class, "highQuality");

    public final static Property<ExposePrivate> inspirations = new Property<>(__INSTANCE, 49, 50, String.class, "inspirations");

    public final static Property<ExposePrivate> blurEffectPath = new Property<>(__INSTANCE, 50, 51, String.class, "blurEffectPath");

    public final static Property<ExposePrivate> blurVideoRatio = new Property<>(__INSTANCE, 51, 52, float.class, "blurVideoRatio");

    public final static Property<ExposePrivate> waterMarkDuration = new Property<>(__INSTANCE, 52, 53, double.class, "waterMarkDuration");

    public final static Property<ExposePrivate> waterMarkNick = new Property<>(__INSTANCE, 53, 54, String.class, "waterMarkNick");

    public final static Property<ExposePrivate> localExport = new Property<>(__INSTANCE, 54, 55, int.class, "localExport");

    public final static Property<ExposePrivate> uploadWay = new Property<>(__INSTANCE, 55, 56, String.class, "uploadWay");

    public final static Property<ExposePrivate> templateId = new Property<>(__INSTANCE, 56, 57, String.class, "templateId");

    public final static Property<ExposePrivate> materialInfo = new Property<>(__INSTANCE, 57, 58, String.class, "materialInfo");

    public final static Property<ExposePrivate> locationLongitude = new Property<>(__INSTANCE, 58, 59, String.class, "locationLongitude");

    public final static Property<ExposePrivate> locationLatitude = new Property<>(__INSTANCE, 59, 60, String.class, "locationLatitude");

    public final static Property<ExposePrivate> needSaveLocal = new Property<>(__INSTANCE, 60, 61, boolean.class, "needSaveLocal");

    public final static Property<ExposePrivate> miniAppCoverRotateAngle = new Property<>(__INSTANCE, 61, 62, int.class, "miniAppCoverRotateAngle");

    public final static Property<ExposePrivate> materailInfos = new Property<>(__INSTANCE, 62, 63, String.class, "materailInfos");

    public final static Property<ExposePrivate> metaJson = new Property<>(__INSTANCE, 63, 64, String.class, "metaJson");

    public final static Property<ExposePrivate> playInfoJson = new Property<>(__INSTANCE, 64, 65, String.class, "playInfoJson");

    public final static Property<ExposePrivate> playId = new Property<>(__INSTANCE, 65, 66, String.class, "playId");

    /**
     * Last column and the target-id column for the parent relation below: ordinal 66, id 67, and
     * the trailing true of the six-argument form marks it virtual, with no database-name argument
     * as the id column has.
     */
    public final static Property<ExposePrivate> parentId = new Property<>(__INSTANCE, 66, 67, long.class, "parentId", true);

    /**
     * All 67 columns in ordinal order, returned by getAllProperties; the position of each entry
     * equals its ordinal, so a new column goes at the end, declared after parentId and listed
     * after it here.
     */
    public final static Property<ExposePrivate>[] __ALL_PROPERTIES = new Property[]{
        id,
        timestamp,
        modify,
        owner,
        resId,
        upCoverFileName,
        upCoverToken,
        upSrcFileName,
        upSrcToken,
        upResUrl,
        upSnapshotUrl,
        bs2UploadTime,
        upVideoId,
        upVideoType,
        upResourceType,
        upExtendInfo,
        upResDesc,
        upVideoGifIndex,
        upHashWaterMark,
        width,
        height,
        src,
        config,
        musicId,
        music,
        musicBeatConfig,
        videoRate,
        musicRate,
        musicStartTime,
        musicSource,
        backMusicPath,
        magicAudioPath,
        magicAudioStartTime,
        mLocalMusic,
        cover,
        dst,
        duration,
        filter,
        filterName,
        magicSound,
        upDpi,
        upDuration,
        upSize,
        upVideoMd5,
        exportTime,
        gameDetail,
        materialId,
        materialType,
        highQuality,
        inspirations,
        blurEffectPath,
        blurVideoRatio,
        waterMarkDuration,
        waterMarkNick,
        localExport,
        uploadWay,
        templateId,
        materialInfo,
        locationLongitude,
        locationLatitude,
        needSaveLocal,
        miniAppCoverRotateAngle,
        materailInfos,
        metaJson,
        playInfoJson,
        playId,
        parentId
    };

    /**
     * Alias for id so getIdProperty needs no lookup; it sits after id because placed earlier it
     * would read null during class initialization.
     */
    public final static Property<ExposePrivate> __ID_PROPERTY = id;

    /**
     * To-one relation from ExposePrivate to LocalVideo, stored in the parentId column; the getter
     * hands the library the entity's own parent ToOne so it can read or set the target, which the
     * LocalVideo copy constructor points at the new draft.
     */
    public final static  RelationInfo<ExposePrivate, LocalVideo> parent = new RelationInfo<>(__INSTANCE, LocalVideo_.__INSTANCE,
     parentId, new ToOneGetter<ExposePrivate>() {
        @Override
        public ToOne<LocalVideo> getToOne(ExposePrivate entity) {
            return entity.parent;
        }
    });

    /**
     * Returns the shared static array itself, so a caller that writes into it changes the metadata
     * seen by every other user.
     */
    @Override
    public Property<ExposePrivate> [] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ExposePrivate> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.CursorFactory<ExposePrivate>  getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Returns the single IdGetter created above rather than a new one per call.
     */
    @Override
    public io.objectbox.internal.IdGetter<ExposePrivate> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<ExposePrivate> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @io.objectbox.annotation.apihint.Internal
    public static final class IdGetter implements io.objectbox.internal.IdGetter<ExposePrivate> {
        @Override
        public long getId(ExposePrivate object) {
            return object.id;
        }
    }

}
