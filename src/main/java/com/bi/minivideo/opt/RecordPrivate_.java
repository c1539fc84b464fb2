/*
 * Describes the RecordPrivate entity to ObjectBox: its names, entity id 10, 78 Property objects
 * usable in queries, the cursor factory from RecordPrivateCursor, an id getter, and a to-one
 * relation named parent that goes from parentId to LocalVideo. Every member is tied to the one
 * shared __INSTANCE, and the EntityInfo methods return parts of it. The properties are built while
 * the class initializes and are listed in __ALL_PROPERTIES in index order.
 */
package com.bi.minivideo.opt;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * Properties for entity "RecordPrivate". Can be used for QueryBuilder and for referencing DB names.
 */
public final class RecordPrivate_ implements EntityInfo<RecordPrivate> {

    /**
     * Table name given to the store; getDbName repeats the same text as a literal.
     */
    public static final String __DB_NAME = "RecordPrivate";
    /**
     * Entity number 10, returned by getEntityId; VideoPlayStatus_ in this package uses 7.
     */
    public static final int __ENTITY_ID = 10;

    public static final Class<RecordPrivate> __ENTITY_CLASS = RecordPrivate.class;
    /**
     * Name returned by getEntityName, the same text as __DB_NAME.
     */
    public static final String __ENTITY_NAME = "RecordPrivate";
    /**
     * ObjectBox gets this through getCursorFactory to make the cursors that read and write
     * RecordPrivate objects.
     */
    public static final io.objectbox.internal.CursorFactory<RecordPrivate> __CURSOR_FACTORY = new RecordPrivateCursor.Factory();
    @io.objectbox.annotation.apihint.Internal
    public static final RecordPrivateIdGetter __ID_GETTER = new RecordPrivateIdGetter();
    /**
     * Must stay above the Property fields: each one takes __INSTANCE as its entity while the class
     * initializes, and static fields initialize top to bottom, so if it were placed below them it
     * would still be null when they are built.
     */
    public final static RecordPrivate_ __INSTANCE = new RecordPrivate_();

    /**
     * In every Property here, the first number is its index in __ALL_PROPERTIES and the second is
     * its property id, always one higher, from 0 and 1 for id to 77 and 78 for parentId; the true
     * and the trailing name mark id as the id property, with db name id.
     */
    public static final Property<RecordPrivate> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<RecordPrivate> timestamp = new Property<>(__INSTANCE, 1, 2, long.class, "timestamp");

    public static final Property<RecordPrivate> modify = new Property<>(__INSTANCE, 2, 3, long.class, "modify");

    public static final Property<RecordPrivate> owner = new Property<>(__INSTANCE, 3, 4, String.class, "owner");

    public static final Property<RecordPrivate> src = new Property<>(__INSTANCE, 4, 5, String.class, "src");

    public static final Property<RecordPrivate> videoName = new Property<>(__INSTANCE, 5, 6, String.class, "videoName");

    /**
     * videoType and resourceType are int columns, while mResourceType further down is a separate
     * String column, so a query must pick the one whose type matches.
     */
    public static final Property<RecordPrivate> videoType = new Property<>(__INSTANCE, 6, 7, int.class, "videoType");

    public static final Property<RecordPrivate> resourceType = new Property<>(__INSTANCE, 7, 8, int.class, "resourceType");

    public static final Property<RecordPrivate> extendInfo = new Property<>(__INSTANCE, 8, 9, String.class, "extendInfo");

    public static final Property<RecordPrivate> width = new Property<>(__INSTANCE, 9, 10, int.class, "width");

    public static final Property<RecordPrivate> height = new Property<>(__INSTANCE, 10, 11, int.class, "height");

    public static final Property<RecordPrivate> mTempBackMusicPath = new Property<>(__INSTANCE, 11, 12, String.class, "mTempBackMusicPath");

    public static final Property<RecordPrivate> mBackMusicPath = new Property<>(__INSTANCE, 12, 13, String.class, "mBackMusicPath");

    public static final Property<RecordPrivate> mMagicAudioPath = new Property<>(__INSTANCE, 13, 14, String.class, "mMagicAudioPath");

    public static final Property<RecordPrivate> mMagicAudioStartTime = new Property<>(__INSTANCE, 14, 15, int.class, "mMagicAudioStartTime");

    public static final Property<RecordPrivate> mTopicNames = new Property<>(__INSTANCE, 15, 16, String.class, "mTopicNames");

    public static final Property<RecordPrivate> province = new Property<>(__INSTANCE, 16, 17, String.class, "province");

    public static final Property<RecordPrivate> city = new Property<>(__INSTANCE, 17, 18, String.class, "city");

    public static final Property<RecordPrivate> district = new Property<>(__INSTANCE, 18, 19, String.class, "district");

    public static final Property<RecordPrivate> street = new Property<>(__INSTANCE, 19, 20, String.class, "street");

    public static final Property<RecordPrivate> location = new Property<>(__INSTANCE, 20, 21, String.class, "location");

    /**
     * These three, and the volume fields below, are float columns, so queries on them compare
     * floats.
     */
    public static final Property<RecordPrivate> mBeautyIntensity = new Property<>(__INSTANCE, 21, 22, float.class, "mBeautyIntensity");

    public static final Property<RecordPrivate> mThinFace = new Property<>(__INSTANCE, 22, 23, float.class, "mThinFace");

    public static final Property<RecordPrivate> mBigEye = new Property<>(__INSTANCE, 23, 24, float.class, "mBigEye");

    /**
     * mCameraFacing and isFacing further down are both int columns, kept as two separate values.
     */
    public static final Property<RecordPrivate> mCameraFacing = new Property<>(__INSTANCE, 24, 25, int.class, "mCameraFacing");

    public static final Property<RecordPrivate> mExpressionPath = new Property<>(__INSTANCE, 25, 26, String.class, "mExpressionPath");

    public static final Property<RecordPrivate> mFilterId = new Property<>(__INSTANCE, 26, 27, String.class, "mFilterId");

    public static final Property<RecordPrivate> mFilterPath = new Property<>(__INSTANCE, 27, 28, String.class, "mFilterPath");

    public static final Property<RecordPrivate> mFilterName = new Property<>(__INSTANCE, 28, 29, String.class, "mFilterName");

    public static final Property<RecordPrivate> mMusicPath = new Property<>(__INSTANCE, 29, 30, String.class, "mMusicPath");

    public static final Property<RecordPrivate> mMusicBtnIconUrl = new Property<>(__INSTANCE, 30, 31, String.class, "mMusicBtnIconUrl");

    public static final Property<RecordPrivate> mBeatConfigPath = new Property<>(__INSTANCE, 31, 32, String.class, "mBeatConfigPath");

    public static final Property<RecordPrivate> mMusicName = new Property<>(__INSTANCE, 32, 33, String.class, "mMusicName");

    public static final Property<RecordPrivate> mMusicStartTime = new Property<>(__INSTANCE, 33, 34, int.class, "mMusicStartTime");

    public static final Property<RecordPrivate> mMusicSource = new Property<>(__INSTANCE, 34, 35, int.class, "mMusicSource");

    /**
     * mMusicId is a long column, unlike mFilterId and mExpressionId, which are Strings.
     */
    public static final Property<RecordPrivate> mMusicId = new Property<>(__INSTANCE, 35, 36, long.class, "mMusicId");

    public static final Property<RecordPrivate> mLocalMusic = new Property<>(__INSTANCE, 36, 37, int.class, "mLocalMusic");

    /**
     * mCaptureDuration, mLastTime and mAudioLastTime are long columns while mCaptureMaxTime is an
     * int, so only the first three can hold values beyond the int range.
     */
    public static final Property<RecordPrivate> mCaptureDuration = new Property<>(__INSTANCE, 37, 38, long.class, "mCaptureDuration");

    public static final Property<RecordPrivate> mBreakPoints = new Property<>(__INSTANCE, 38, 39, int.class, "mBreakPoints");

    public static final Property<RecordPrivate> mLastTime = new Property<>(__INSTANCE, 39, 40, long.class, "mLastTime");

    public static final Property<RecordPrivate> mAudioLastTime = new Property<>(__INSTANCE, 40, 41, long.class, "mAudioLastTime");

    public static final Property<RecordPrivate> mCaptureMaxTimeMode = new Property<>(__INSTANCE, 41, 42, int.class, "mCaptureMaxTimeMode");

    public static final Property<RecordPrivate> mCaptureMaxTime = new Property<>(__INSTANCE, 42, 43, int.class, "mCaptureMaxTime");

    /**
     * Stored as plain String text; any structure inside it belongs to the code that fills the
     * entity, and queries see only the text.
     */
    public static final Property<RecordPrivate> mBreakPointTimes = new Property<>(__INSTANCE, 43, 44, String.class, "mBreakPointTimes");

    public static final Property<RecordPrivate> mGameDataList = new Property<>(__INSTANCE, 44, 45, String.class, "mGameDataList");

    public static final Property<RecordPrivate> mSpeedMode = new Property<>(__INSTANCE, 45, 46, int.class, "mSpeedMode");

    public static final Property<RecordPrivate> isFacing = new Property<>(__INSTANCE, 46, 47, int.class, "isFacing");

    public static final Property<RecordPrivate> mSaveVideoPath = new Property<>(__INSTANCE, 47, 48, String.class, "mSaveVideoPath");

    public static final Property<RecordPrivate> mSaveVideoFileName = new Property<>(__INSTANCE, 48, 49, String.class, "mSaveVideoFileName");

    public static final Property<RecordPrivate> mExpressionId = new Property<>(__INSTANCE, 49, 50, String.class, "mExpressionId");

    public static final Property<RecordPrivate> mMusicExpressionId = new Property<>(__INSTANCE, 50, 51, String.class, "mMusicExpressionId");

    public static final Property<RecordPrivate> mExpressionType = new Property<>(__INSTANCE, 51, 52, String.class, "mExpressionType");

    public static final Property<RecordPrivate> mResourceType = new Property<>(__INSTANCE, 52, 53, String.class, "mResourceType");

    public static final Property<RecordPrivate> mShadowPicturePaths = new Property<>(__INSTANCE, 53, 54, String.class, "mShadowPicturePaths");

    public static final Property<RecordPrivate> mMagicAudioListJson = new Property<>(__INSTANCE, 54, 55, String.class, "mMagicAudioListJson");

    public static final Property<RecordPrivate> mHasGameExpression = new Property<>(__INSTANCE, 55, 56, boolean.class, "mHasGameExpression");

    public static final Property<RecordPrivate> mVoiceVolume = new Property<>(__INSTANCE, 56, 57, float.class, "mVoiceVolume");

    public static final Property<RecordPrivate> mMusicVolume = new Property<>(__INSTANCE, 57, 58, float.class, "mMusicVolume");

    public static final Property<RecordPrivate> mAudioVolume = new Property<>(__INSTANCE, 58, 59, float.class, "mAudioVolume");

    public static final Property<RecordPrivate> selectedTabInEP = new Property<>(__INSTANCE, 59, 60, int.class, "selectedTabInEP");

    public static final Property<RecordPrivate> mEnableAudioRecord = new Property<>(__INSTANCE, 60, 61, boolean.class, "mEnableAudioRecord");

    public static final Property<RecordPrivate> mCoverPath = new Property<>(__INSTANCE, 61, 62, String.class, "mCoverPath");

    public static final Property<RecordPrivate> mCoverTimeStamp = new Property<>(__INSTANCE, 62, 63, long.class, "mCoverTimeStamp");

    public static final Property<RecordPrivate> mCoverFrameIndex = new Property<>(__INSTANCE, 63, 64, int.class, "mCoverFrameIndex");

    /**
     * waitSignal is an int column; nothing in this class gives its values a meaning.
     */
    public static final Property<RecordPrivate> waitSignal = new Property<>(__INSTANCE, 64, 65, int.class, "waitSignal");

    /**
     * gameDetailMap, ofDetailMap and inspirationsMap are String columns, so any map they hold
     * exists only as text to the store.
     */
    public static final Property<RecordPrivate> gameDetailMap = new Property<>(__INSTANCE, 65, 66, String.class, "gameDetailMap");

    public static final Property<RecordPrivate> ofDetailMap = new Property<>(__INSTANCE, 66, 67, String.class, "ofDetailMap");

    public static final Property<RecordPrivate> expressionExtendinfo = new Property<>(__INSTANCE, 67, 68, String.class, "expressionExtendinfo");

    public static final Property<RecordPrivate> gameDetail = new Property<>(__INSTANCE, 68, 69, String.class, "gameDetail");

    public static final Property<RecordPrivate> materialType = new Property<>(__INSTANCE, 69, 70, String.class, "materialType");

    public static final Property<RecordPrivate> materialId = new Property<>(__INSTANCE, 70, 71, String.class, "materialId");

    public static final Property<RecordPrivate> inspirations = new Property<>(__INSTANCE, 71, 72, String.class, "inspirations");

    public static final Property<RecordPrivate> inspirationsMap = new Property<>(__INSTANCE, 72, 73, String.class, "inspirationsMap");

    public static final Property<RecordPrivate> mAudioBreakPointTimes = new Property<>(__INSTANCE, 73, 74, String.class, "mAudioBreakPointTimes");

    public static final Property<RecordPrivate> mEnterRecordFrom = new Property<>(__INSTANCE, 74, 75, String.class, "mEnterRecordFrom");

    public static final Property<RecordPrivate> musicHashTag = new Property<>(__INSTANCE, 75, 76, String.class, "musicHashTag");

    /**
     * materialHashTag is a long while musicHashTag above is a String, so the two cannot be queried
     * the same way.
     */
    public static final Property<RecordPrivate> materialHashTag = new Property<>(__INSTANCE, 76, 77, long.class, "materialHashTag");

    /**
     * Holds the LocalVideo id behind the parent relation at the bottom of the class; RelationInfo
     * uses this Property as its link column.
     */
    public static final Property<RecordPrivate> parentId = new Property<>(__INSTANCE, 77, 78, long.class, "parentId", true);

    /**
     * A new property needs an entry here at the index its first number gives; all 78 entries
     * follow that order, from id at 0 to parentId at 77.
     */
    @SuppressWarnings("unchecked")
    public final static Property<RecordPrivate>[] __ALL_PROPERTIES = new Property[]{
            id,
            timestamp,
            modify,
            owner,
            src,
            videoName,
            videoType,
            resourceType,
            extendInfo,
            width,
            height,
            mTempBackMusicPath,
            mBackMusicPath,
            mMagicAudioPath,
            mMagicAudioStartTime,
            mTopicNames,
            province,
            city,
            district,
            street,
            location,
            mBeautyIntensity,
            mThinFace,
            mBigEye,
            mCameraFacing,
            mExpressionPath,
            mFilterId,
            mFilterPath,
            mFilterName,
            mMusicPath,
            mMusicBtnIconUrl,
            mBeatConfigPath,
            mMusicName,
            mMusicStartTime,
            mMusicSource,
            mMusicId,
            mLocalMusic,
            mCaptureDuration,
            mBreakPoints,
            mLastTime,
            mAudioLastTime,
            mCaptureMaxTimeMode,
            mCaptureMaxTime,
            mBreakPointTimes,
            mGameDataList,
            mSpeedMode,
            isFacing,
            mSaveVideoPath,
            mSaveVideoFileName,
            mExpressionId,
            mMusicExpressionId,
            mExpressionType,
            mResourceType,
            mShadowPicturePaths,
            mMagicAudioListJson,
            mHasGameExpression,
            mVoiceVolume,
            mMusicVolume,
            mAudioVolume,
            selectedTabInEP,
            mEnableAudioRecord,
            mCoverPath,
            mCoverTimeStamp,
            mCoverFrameIndex,
            waitSignal,
            gameDetailMap,
            ofDetailMap,
            expressionExtendinfo,
            gameDetail,
            materialType,
            materialId,
            inspirations,
            inspirationsMap,
            mAudioBreakPointTimes,
            mEnterRecordFrom,
            musicHashTag,
            materialHashTag,
            parentId
    };

    /**
     * getIdProperty returns this, which is the same object as id.
     */
    public final static Property<RecordPrivate> __ID_PROPERTY = id;

    @Override
    public Property<RecordPrivate>[] getAllProperties() {
        // Returns the shared array itself, so a change made by any caller would be seen by every
        // user of this class.
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<RecordPrivate> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.CursorFactory<RecordPrivate> getCursorFactory() {
        // Hands out the single factory made when the class loads.
        return __CURSOR_FACTORY;
    }

    @Override
    public io.objectbox.internal.IdGetter<RecordPrivate> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        // Returns a literal equal to __DB_NAME rather than the constant, so renaming only one of
        // them would make the two disagree.
        return "RecordPrivate";
    }

    @Override
    public Class<RecordPrivate> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /**
     * Reads the entity's public id field; VideoPlayStatus_ has a getter of the same shape.
     */
    @io.objectbox.annotation.apihint.Internal
    public final static class RecordPrivateIdGetter implements io.objectbox.internal.IdGetter<RecordPrivate> {
        @Override
        public long getId(RecordPrivate object) {
            return object.id;
        }
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Links each RecordPrivate to one LocalVideo: the source is this class, the target is
     * LocalVideo_, parentId holds the target id, and the getter hands back the entity's parent
     * ToOne so ObjectBox can load or set it.
     */
    public static final RelationInfo<RecordPrivate, LocalVideo> parent =
            new RelationInfo<>(
                    __INSTANCE,
                    LocalVideo_.__INSTANCE,
                    parentId,
                    new ToOneGetter<RecordPrivate>() {
                        @Override
                        public ToOne<LocalVideo> getToOne(RecordPrivate entity) {
                            // Returns the entity's own ToOne field, so the relation works on
                            // whatever object that field holds.
                            return entity.parent;
                        }
                    }
            );
}
