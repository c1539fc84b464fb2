/*
 * Writes RecordPrivate entities into an ObjectBox store through a native cursor handle. The nested
 * factory builds one cursor per transaction. put first saves a pending LocalVideo parent through a
 * second cursor in the same transaction. It then pushes the entity's fields to the native side in
 * a fixed series of collect calls keyed by the static property ids, and the last call returns the
 * id the record was stored under. That id is written back into the entity, which is then tied to
 * the store; the property ids are read once from the RecordPrivate_ metadata, so they must match
 * the model the store uses.
 */
package com.bi.minivideo.opt;

import io.objectbox.annotation.apihint.Internal;
import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor for {@link RecordPrivate} entities.
 */
public final class RecordPrivateCursor extends io.objectbox.Cursor<RecordPrivate> {

    /**
     * Holds no state and passes the transaction, native handle and store straight to the
     * constructor, so one instance can serve any number of cursors.
     */
    @Internal
    public static final class Factory implements CursorFactory<RecordPrivate> {
        @Override
        public io.objectbox.Cursor<RecordPrivate> createCursor(Transaction tx, long cursor, BoxStore boxStoreDartSafe) {
            // Each call yields a fresh cursor bound to the given transaction; the caller owns it
            // and is responsible for closing it.
            return new RecordPrivateCursor(tx, cursor, boxStoreDartSafe);
        }
    }

    /**
     * Shared getter that getId delegates to; it reads the id the entity carries, as defined by the
     * RecordPrivate_ metadata.
     */
    public static final RecordPrivate_.RecordPrivateIdGetter idGetter = RecordPrivate_.__ID_GETTER;

    /**
     * Property ids taken from the RecordPrivate_ metadata and fixed at class load. put passes them
     * as keys, so the native side knows which property each value belongs to, and a key of 0 marks
     * a slot with nothing to write.
     */
    public final static int __ID_timestamp = RecordPrivate_.timestamp.id;
    public final static int __ID_modify = RecordPrivate_.modify.id;
    public final static int __ID_owner = RecordPrivate_.owner.id;
    public final static int __ID_src = RecordPrivate_.src.id;
    public final static int __ID_videoName = RecordPrivate_.videoName.id;
    public final static int __ID_videoType = RecordPrivate_.videoType.id;
    public final static int __ID_resourceType = RecordPrivate_.resourceType.id;
    public final static int __ID_extendInfo = RecordPrivate_.extendInfo.id;
    public final static int __ID_width = RecordPrivate_.width.id;
    public final static int __ID_height = RecordPrivate_.height.id;
    public final static int __ID_mTempBackMusicPath = RecordPrivate_.mTempBackMusicPath.id;
    public final static int __ID_mBackMusicPath = RecordPrivate_.mBackMusicPath.id;
    public final static int __ID_mMagicAudioPath = RecordPrivate_.mMagicAudioPath.id;
    public final static int __ID_mMagicAudioStartTime = RecordPrivate_.mMagicAudioStartTime.id;
    public final static int __ID_mTopicNames = RecordPrivate_.mTopicNames.id;
    public final static int __ID_province = RecordPrivate_.province.id;
    public final static int __ID_city = RecordPrivate_.city.id;
    public final static int __ID_district = RecordPrivate_.district.id;
    public final static int __ID_street = RecordPrivate_.street.id;
    public final static int __ID_location = RecordPrivate_.location.id;
    public final static int __ID_mBeautyIntensity = RecordPrivate_.mBeautyIntensity.id;
    public final static int __ID_mThinFace = RecordPrivate_.mThinFace.id;
    public final static int __ID_mBigEye = RecordPrivate_.mBigEye.id;
    public final static int __ID_mCameraFacing = RecordPrivate_.mCameraFacing.id;
    public final static int __ID_mExpressionPath = RecordPrivate_.mExpressionPath.id;
    public final static int __ID_mFilterId = RecordPrivate_.mFilterId.id;
    public final static int __ID_mFilterPath = RecordPrivate_.mFilterPath.id;
    public final static int __ID_mFilterName = RecordPrivate_.mFilterName.id;
    public final static int __ID_mMusicPath = RecordPrivate_.mMusicPath.id;
    public final static int __ID_mMusicBtnIconUrl = RecordPrivate_.mMusicBtnIconUrl.id;
    public final static int __ID_mBeatConfigPath = RecordPrivate_.mBeatConfigPath.id;
    public final static int __ID_mMusicName = RecordPrivate_.mMusicName.id;
    public final static int __ID_mMusicStartTime = RecordPrivate_.mMusicStartTime.id;
    public final static int __ID_mMusicSource = RecordPrivate_.mMusicSource.id;
    public final static int __ID_mMusicId = RecordPrivate_.mMusicId.id;
    public final static int __ID_mLocalMusic = RecordPrivate_.mLocalMusic.id;
    public final static int __ID_mCaptureDuration = RecordPrivate_.mCaptureDuration.id;
    public final static int __ID_mBreakPoints = RecordPrivate_.mBreakPoints.id;
    public final static int __ID_mLastTime = RecordPrivate_.mLastTime.id;
    public final static int __ID_mAudioLastTime = RecordPrivate_.mAudioLastTime.id;
    public final static int __ID_mCaptureMaxTimeMode = RecordPrivate_.mCaptureMaxTimeMode.id;
    public final static int __ID_mCaptureMaxTime = RecordPrivate_.mCaptureMaxTime.id;
    public final static int __ID_mBreakPointTimes = RecordPrivate_.mBreakPointTimes.id;
    public final static int __ID_mGameDataList = RecordPrivate_.mGameDataList.id;
    public final static int __ID_mSpeedMode = RecordPrivate_.mSpeedMode.id;
    public final static int __ID_isFacing = RecordPrivate_.isFacing.id;
    public final static int __ID_mSaveVideoPath = RecordPrivate_.mSaveVideoPath.id;
    public final static int __ID_mSaveVideoFileName = RecordPrivate_.mSaveVideoFileName.id;
    public final static int __ID_mExpressionId = RecordPrivate_.mExpressionId.id;
    public final static int __ID_mMusicExpressionId = RecordPrivate_.mMusicExpressionId.id;
    public final static int __ID_mExpressionType = RecordPrivate_.mExpressionType.id;
    public final static int __ID_mResourceType = RecordPrivate_.mResourceType.id;
    public final static int __ID_mShadowPicturePaths = RecordPrivate_.mShadowPicturePaths.id;
    public final static int __ID_mMagicAudioListJson = RecordPrivate_.mMagicAudioListJson.id;
    public final static int __ID_mHasGameExpression = RecordPrivate_.mHasGameExpression.id;
    public final static int __ID_mVoiceVolume = RecordPrivate_.mVoiceVolume.id;
    public final static int __ID_mMusicVolume = RecordPrivate_.mMusicVolume.id;
    public final static int __ID_mAudioVolume = RecordPrivate_.mAudioVolume.id;
    public final static int __ID_selectedTabInEP = RecordPrivate_.selectedTabInEP.id;
    public final static int __ID_mEnableAudioRecord = RecordPrivate_.mEnableAudioRecord.id;
    public final static int __ID_mCoverPath = RecordPrivate_.mCoverPath.id;
    public final static int __ID_mCoverTimeStamp = RecordPrivate_.mCoverTimeStamp.id;
    public final static int __ID_mCoverFrameIndex = RecordPrivate_.mCoverFrameIndex.id;
    public final static int __ID_waitSignal = RecordPrivate_.waitSignal.id;
    public final static int __ID_gameDetailMap = RecordPrivate_.gameDetailMap.id;
    public final static int __ID_ofDetailMap = RecordPrivate_.ofDetailMap.id;
    public final static int __ID_expressionExtendinfo = RecordPrivate_.expressionExtendinfo.id;
    public final static int __ID_gameDetail = RecordPrivate_.gameDetail.id;
    public final static int __ID_materialType = RecordPrivate_.materialType.id;
    public final static int __ID_materialId = RecordPrivate_.materialId.id;
    public final static int __ID_inspirations = RecordPrivate_.inspirations.id;
    public final static int __ID_inspirationsMap = RecordPrivate_.inspirationsMap.id;
    public final static int __ID_mAudioBreakPointTimes = RecordPrivate_.mAudioBreakPointTimes.id;
    public final static int __ID_mEnterRecordFrom = RecordPrivate_.mEnterRecordFrom.id;
    public final static int __ID_musicHashTag = RecordPrivate_.musicHashTag.id;
    public final static int __ID_materialHashTag = RecordPrivate_.materialHashTag.id;
    /**
     * Id of the property that holds the LocalVideo parent's target id; put fills it from
     * entity.parent rather than from a plain field.
     */
    public final static int __ID_parentId = RecordPrivate_.parentId.id;

    /**
     * Copies this cursor's store reference onto the entity; put calls it after each successful
     * write, so a freshly saved entity is tied to the store that now holds it.
     */
    public final void attachBoxStore(RecordPrivate entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    @Override
    public final long getId(RecordPrivate entity) {
        // Goes through the shared idGetter, so id lookup follows the same metadata as the rest of
        // the cursor.
        return idGetter.getId(entity);
    }

    public RecordPrivateCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Binds the native handle to the RecordPrivate_ entity metadata; the store passed here is
        // what the base class exposes as boxStoreForEntities, which attachBoxStore later copies
        // onto entities.
        super(tx, cursor, RecordPrivate_.__INSTANCE, boxStore);
    }

    /**
     * Writes the whole entity as one put spread over several native calls that must run in this
     * order: parent relation first, then a first call with flag 1, then continuation calls, then a
     * final call with the id and flag 2.
     */
    @Override
    public final long put(RecordPrivate entity) {
        // The parent relation is read once and reused; the null check below guards only the
        // parent-saving step.
        ToOne<LocalVideo> parent = entity.parent;
        // Saves the parent first when the relation reports that its target still needs a put, so
        // the target has an id before parentId is written further down.
        if (parent != null && parent.internalRequiresPutTarget()) {
            // The LocalVideo cursor comes from the same transaction, so the parent and this record
            // commit or roll back together.
            Cursor<LocalVideo> targetCursor = getRelationTargetCursor(LocalVideo.class);
            try {
                parent.internalPutTarget(targetCursor);
            } finally {
                // Closed in finally so the extra native cursor is released even when writing the
                // parent throws.
                targetCursor.close();
            }
        }
        // Each string is read into a local once and paired with a key chosen by null-ness, so the
        // value and its key always agree.
        String owner = entity.owner;
        // A null string gets key 0 instead of its property id, so its slot carries nothing and the
        // property is left unset; for example owner == null gives __id2 = 0 and the owner slot is
        // skipped.
        int __id2 = owner != null ? __ID_owner : 0;
        String src = entity.src;
        int __id3 = src != null ? __ID_src : 0;
        String videoName = entity.videoName;
        int __id4 = videoName != null ? __ID_videoName : 0;
        String extendInfo = entity.extendInfo;
        int __id5 = extendInfo != null ? __ID_extendInfo : 0;
        // First batch: flag 1 opens the multi-call put, and the key slot stays 0 until the final
        // call. Each collect400000 call carries four string slots, each a key/value pair.
        Cursor.collect400000(cursor, 0, 1, __id2, owner, __id3, src, __id4, videoName, __id5, extendInfo);
        String mTempBackMusicPath = entity.mTempBackMusicPath;
        int __id6 = mTempBackMusicPath != null ? __ID_mTempBackMusicPath : 0;
        String mBackMusicPath = entity.mBackMusicPath;
        int __id7 = mBackMusicPath != null ? __ID_mBackMusicPath : 0;
        String mMagicAudioPath = entity.mMagicAudioPath;
        int __id8 = mMagicAudioPath != null ? __ID_mMagicAudioPath : 0;
        String mTopicNames = entity.mTopicNames;
        int __id9 = mTopicNames != null ? __ID_mTopicNames : 0;
        // Flag 0 continues the put opened above; this batch and the following string batches each
        // add four more string properties.
        Cursor.collect400000(cursor, 0, 0, __id6, mTempBackMusicPath, __id7, mBackMusicPath, __id8, mMagicAudioPath, __id9, mTopicNames);
        String province = entity.province;
        int __id10 = province != null ? __ID_province : 0;
        String city = entity.city;
        int __id11 = city != null ? __ID_city : 0;
        String district = entity.district;
        int __id12 = district != null ? __ID_district : 0;
        String street = entity.street;
        int __id13 = street != null ? __ID_street : 0;
        // Address strings are sent together here; any of them may be null and is then skipped
        // through its 0 key.
        Cursor.collect400000(cursor, 0, 0, __id10, province, __id11, city, __id12, district, __id13, street);
        String location = entity.location;
        int __id14 = location != null ? __ID_location : 0;
        String mExpressionPath = entity.mExpressionPath;
        int __id15 = mExpressionPath != null ? __ID_mExpressionPath : 0;
        String mFilterId = entity.mFilterId;
        int __id16 = mFilterId != null ? __ID_mFilterId : 0;
        String mFilterPath = entity.mFilterPath;
        int __id17 = mFilterPath != null ? __ID_mFilterPath : 0;
        Cursor.collect400000(cursor, 0, 0, __id14, location, __id15, mExpressionPath, __id16, mFilterId, __id17, mFilterPath);
        String mFilterName = entity.mFilterName;
        int __id18 = mFilterName != null ? __ID_mFilterName : 0;
        String mMusicPath = entity.mMusicPath;
        int __id19 = mMusicPath != null ? __ID_mMusicPath : 0;
        String mMusicBtnIconUrl = entity.mMusicBtnIconUrl;
        int __id20 = mMusicBtnIconUrl != null ? __ID_mMusicBtnIconUrl : 0;
        String mBeatConfigPath = entity.mBeatConfigPath;
        int __id21 = mBeatConfigPath != null ? __ID_mBeatConfigPath : 0;
        Cursor.collect400000(cursor, 0, 0, __id18, mFilterName, __id19, mMusicPath, __id20, mMusicBtnIconUrl, __id21, mBeatConfigPath);
        String mMusicName = entity.mMusicName;
        int __id22 = mMusicName != null ? __ID_mMusicName : 0;
        String mBreakPointTimes = entity.mBreakPointTimes;
        int __id24 = mBreakPointTimes != null ? __ID_mBreakPointTimes : 0;
        String mGameDataList = entity.mGameDataList;
        int __id25 = mGameDataList != null ? __ID_mGameDataList : 0;
        String mSaveVideoPath = entity.mSaveVideoPath;
        int __id26 = mSaveVideoPath != null ? __ID_mSaveVideoPath : 0;
        Cursor.collect400000(cursor, 0, 0, __id22, mMusicName, __id24, mBreakPointTimes, __id25, mGameDataList, __id26, mSaveVideoPath);
        String mSaveVideoFileName = entity.mSaveVideoFileName;
        int __id27 = mSaveVideoFileName != null ? __ID_mSaveVideoFileName : 0;
        String mExpressionId = entity.mExpressionId;
        int __id28 = mExpressionId != null ? __ID_mExpressionId : 0;
        String mMusicExpressionId = entity.mMusicExpressionId;
        int __id29 = mMusicExpressionId != null ? __ID_mMusicExpressionId : 0;
        String mExpressionType = entity.mExpressionType;
        int __id30 = mExpressionType != null ? __ID_mExpressionType : 0;
        Cursor.collect400000(cursor, 0, 0, __id27, mSaveVideoFileName, __id28, mExpressionId, __id29, mMusicExpressionId, __id30, mExpressionType);
        String mResourceType = entity.mResourceType;
        int __id31 = mResourceType != null ? __ID_mResourceType : 0;
        String mShadowPicturePaths = entity.mShadowPicturePaths;
        int __id32 = mShadowPicturePaths != null ? __ID_mShadowPicturePaths : 0;
        String mMagicAudioListJson = entity.mMagicAudioListJson;
        int __id33 = mMagicAudioListJson != null ? __ID_mMagicAudioListJson : 0;
        String mCoverPath = entity.mCoverPath;
        int __id34 = mCoverPath != null ? __ID_mCoverPath : 0;
        Cursor.collect400000(cursor, 0, 0, __id31, mResourceType, __id32, mShadowPicturePaths, __id33, mMagicAudioListJson, __id34, mCoverPath);
        String gameDetailMap = entity.gameDetailMap;
        int __id35 = gameDetailMap != null ? __ID_gameDetailMap : 0;
        String ofDetailMap = entity.ofDetailMap;
        int __id36 = ofDetailMap != null ? __ID_ofDetailMap : 0;
        String expressionExtendinfo = entity.expressionExtendinfo;
        int __id37 = expressionExtendinfo != null ? __ID_expressionExtendinfo : 0;
        String gameDetail = entity.gameDetail;
        int __id38 = gameDetail != null ? __ID_gameDetail : 0;
        // Text fields holding detail maps and extra info are stored as plain strings, with the
        // same null-to-key-0 rule as the rest.
        Cursor.collect400000(cursor, 0, 0, __id35, gameDetailMap, __id36, ofDetailMap, __id37, expressionExtendinfo, __id38, gameDetail);
        String materialType = entity.materialType;
        int __id39 = materialType != null ? __ID_materialType : 0;
        String materialId = entity.materialId;
        int __id40 = materialId != null ? __ID_materialId : 0;
        String inspirations = entity.inspirations;
        int __id41 = inspirations != null ? __ID_inspirations : 0;
        String inspirationsMap = entity.inspirationsMap;
        int __id42 = inspirationsMap != null ? __ID_inspirationsMap : 0;
        Cursor.collect400000(cursor, 0, 0, __id39, materialType, __id40, materialId, __id41, inspirations, __id42, inspirationsMap);
        String mAudioBreakPointTimes = entity.mAudioBreakPointTimes;
        int __id43 = mAudioBreakPointTimes != null ? __ID_mAudioBreakPointTimes : 0;
        String mEnterRecordFrom = entity.mEnterRecordFrom;
        int __id44 = mEnterRecordFrom != null ? __ID_mEnterRecordFrom : 0;
        String musicHashTag = entity.musicHashTag;
        int __id45 = musicHashTag != null ? __ID_musicHashTag : 0;
        // Mixed batch: the last three strings take the string slots, the next slot is left as 0
        // and null, and the id/value pairs after it carry numeric properties such as timestamp,
        // width and mBeautyIntensity. The trailing 0, 0 pair is an empty slot.
        Cursor.collect313311(cursor, 0, 0, __id43, mAudioBreakPointTimes, __id44, mEnterRecordFrom, __id45, musicHashTag, 0, null, __ID_timestamp,
                entity.timestamp, __ID_modify, entity.modify, __ID_mMusicId, entity.mMusicId, __ID_videoType, entity.videoType, __ID_resourceType,
                entity.resourceType, __ID_width, entity.width, __ID_mBeautyIntensity, entity.mBeautyIntensity, 0, 0);
        // Numeric-only batch: the four leading slots are all 0 and null, so only the id/value
        // pairs after them are written. Unlike strings, numeric properties always get their real
        // key.
        Cursor.collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_mCaptureDuration, entity.mCaptureDuration, __ID_mLastTime, entity.mLastTime,
                __ID_mAudioLastTime, entity.mAudioLastTime, __ID_height, entity.height, __ID_mMagicAudioStartTime, entity.mMagicAudioStartTime, __ID_mCameraFacing,
                entity.mCameraFacing, __ID_mThinFace, entity.mThinFace, 0, 0);
        // parentId is taken from the relation's target id, which the parent put above has just
        // filled in when the target was new; this is why the parent step must run before this
        // call.
        Cursor.collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_mCoverTimeStamp, entity.mCoverTimeStamp, __ID_materialHashTag,
                entity.materialHashTag, __ID_parentId, entity.parent.getTargetId(), __ID_mMusicStartTime, entity.mMusicStartTime, __ID_mMusicSource,
                entity.mMusicSource, __ID_mLocalMusic, entity.mLocalMusic, __ID_mBigEye, entity.mBigEye, 0, 0);
        // Capture, speed, facing, tab and voice-volume values go in this batch, each with its own
        // key, so their placement among batches does not change what is stored.
        Cursor.collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_mBreakPoints, entity.mBreakPoints, __ID_mCaptureMaxTimeMode,
                entity.mCaptureMaxTimeMode, __ID_mCaptureMaxTime, entity.mCaptureMaxTime, __ID_mSpeedMode, entity.mSpeedMode, __ID_isFacing, entity.isFacing,
                __ID_selectedTabInEP, entity.selectedTabInEP, __ID_mVoiceVolume, entity.mVoiceVolume, 0, 0);
        // Booleans are stored as 1 or 0: mHasGameExpression is cast to long for its slot and
        // mEnableAudioRecord stays an int. The 0, 0 pair between them and mMusicVolume is an empty
        // slot.
        Cursor.collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_mCoverFrameIndex, entity.mCoverFrameIndex, __ID_waitSignal,
                entity.waitSignal, __ID_mHasGameExpression, (long) (entity.mHasGameExpression ? 1 : 0), __ID_mEnableAudioRecord,
                entity.mEnableAudioRecord ? 1 : 0, 0, 0, 0, 0, __ID_mMusicVolume, entity.mMusicVolume, 0, 0);
        // The final call passes the entity's current id as the key and flag 2 to complete the put.
        // Apart from mAudioVolume, every slot is empty, and the native side returns the id the
        // record was stored under.
        long __assignedId = Cursor.collect313311(cursor, entity.id, 2, 0, null, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, __ID_mAudioVolume, entity.mAudioVolume, 0, 0);
        // Written back so a later put of the same object targets this record instead of adding
        // another.
        entity.id = __assignedId;
        // Tied to the store only after the write has completed, so an entity whose put threw
        // earlier is never linked.
        attachBoxStore(entity);
        // Callers get the same id that entity.id now holds.
        return __assignedId;
    }
}
