/*
 * Writes EditPrivate records into the ObjectBox store within one transaction. put first saves a
 * new parent LocalVideo if the relation needs it. It then hands the fields to the native cursor in
 * fixed-size batches, each value paired with its property id from EditPrivate_, and the final
 * batch returns the record's id. After that id is written back, the box store is attached and the
 * mAddedEffects to-many list is applied. Factory builds one cursor per transaction handle.
 */
package com.bi.minivideo.opt;

import com.bi.minivideo.main.camera.edit.model.RecoverEffectSession;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.Map;

public final class EditPrivateCursor extends Cursor<EditPrivate> {

    /**
     * Reads entity.id for getId.
     */
    public final static EditPrivate_.EditPrivateIdGetter idGetter = EditPrivate_.__ID_GETTER;

    /**
     * Property ids taken from EditPrivate_; put pairs each value with one of these, and a value
     * paired with 0 is not written.
     */
    public final static int __ID_timestamp = EditPrivate_.timestamp.id;

    public final static int __ID_modify = EditPrivate_.modify.id;

    public final static int __ID_owner = EditPrivate_.owner.id;

    public final static int __ID_filter = EditPrivate_.filter.id;

    public final static int __ID_effectName = EditPrivate_.effectName.id;

    public final static int __ID_mEditFilterId = EditPrivate_.mEditFilterId.id;

    public final static int __ID_magicSound = EditPrivate_.magicSound.id;

    public final static int __ID_desc = EditPrivate_.desc.id;

    public final static int __ID_descAtModelJson = EditPrivate_.descAtModelJson.id;

    public final static int __ID_watermark = EditPrivate_.watermark.id;

    public final static int __ID_source = EditPrivate_.source.id;

    public final static int __ID_musicId = EditPrivate_.musicId.id;

    public final static int __ID_musicName = EditPrivate_.musicName.id;

    public final static int __ID_artistName = EditPrivate_.artistName.id;

    public final static int __ID_musicPath = EditPrivate_.musicPath.id;

    public final static int __ID_beatConfigPath = EditPrivate_.beatConfigPath.id;

    public final static int __ID_mVideoRate = EditPrivate_.mVideoRate.id;

    public final static int __ID_mMusicRate = EditPrivate_.mMusicRate.id;

    public final static int __ID_mAudioRate = EditPrivate_.mAudioRate.id;

    public final static int __ID_mMusicStartTime = EditPrivate_.mMusicStartTime.id;

    public final static int __ID_mMusicSource = EditPrivate_.mMusicSource.id;

    public final static int __ID_mBackMusicPath = EditPrivate_.mBackMusicPath.id;

    public final static int __ID_mMagicAudioPath = EditPrivate_.mMagicAudioPath.id;

    public final static int __ID_mMagicAudioPathList = EditPrivate_.mMagicAudioPathList.id;

    public final static int __ID_mMagicAudioStartTime = EditPrivate_.mMagicAudioStartTime.id;

    public final static int __ID_mHasGameExpression = EditPrivate_.mHasGameExpression.id;

    public final static int __ID_mLocalMusic = EditPrivate_.mLocalMusic.id;

    public final static int __ID_inspirations = EditPrivate_.inspirations.id;

    public final static int __ID_stickers = EditPrivate_.stickers.id;

    public final static int __ID_mEffectConfigJsonMap = EditPrivate_.mEffectConfigJsonMap.id;

    public final static int __ID_sessionIdCounter = EditPrivate_.sessionIdCounter.id;

    public final static int __ID_mEffectConfigJson = EditPrivate_.mEffectConfigJson.id;

    public final static int __ID_filterIntensity = EditPrivate_.filterIntensity.id;

    public final static int __ID_parentId = EditPrivate_.parentId.id;


    /**
     * One converter instance per cursor, reused by every put to turn mEffectConfigJsonMap into its
     * JSON string.
     */
    public final EditPrivate.ConfigMapConverter configMapConverter = new EditPrivate.ConfigMapConverter();

    public EditPrivateCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EditPrivate_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(EditPrivate entity) {
        return idGetter.getId(entity);
    }

    /**
     * Attaches the box store to the entity so its relations can be resolved.
     */
    public final void attachBoxStore(EditPrivate entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final long put(EditPrivate entity) {
        {
            ToOne<LocalVideo> relationParent = entity.parent;
            // internalRequiresPutTarget is true when the target object still has to be stored, so
            // a new parent LocalVideo gets its id before parentId is read further down.
            if (relationParent != null && relationParent.internalRequiresPutTarget()) {
                Cursor<LocalVideo> targetCursor = getRelationTargetCursor(LocalVideo.class);
                try {
                    relationParent.internalPutTarget(targetCursor);
                } finally {
                    // Closed in finally so the helper cursor is released even if storing the
                    // target fails.
                    targetCursor.close();
                }
            }
        }

        String owner = entity.owner;
        // A null string gets id 0 so its slot is skipped; e.g. owner null gives __id4 = 0 and no
        // owner value is stored.
        int __id4 = owner != null ? __ID_owner : 0;
        String filter = entity.filter;
        int __id5 = filter != null ? __ID_filter : 0;
        String effectName = entity.effectName;
        int __id6 = effectName != null ? __ID_effectName : 0;
        String magicSound = entity.magicSound;
        int __id7 = magicSound != null ? __ID_magicSound : 0;

        // Flag 1 marks the first batch of this record; each collect400000 call carries up to four
        // strings.
        collect400000(cursor, 0, 1,
                __id4, owner, __id5, filter, __id6, effectName, __id7, magicSound);

        String desc = entity.desc;
        int __id9 = desc != null ? __ID_desc : 0;
        String descAtModelJson = entity.descAtModelJson;
        int __id10 = descAtModelJson != null ? __ID_descAtModelJson : 0;
        String musicName = entity.musicName;
        int __id13 = musicName != null ? __ID_musicName : 0;
        String artistName = entity.artistName;
        int __id14 = artistName != null ? __ID_artistName : 0;

        // Middle batches pass key 0 and flag 0; only the last call supplies the record key.
        collect400000(cursor, 0, 0,
                __id9, desc, __id10,
                descAtModelJson, __id13, musicName, __id14, artistName);


        String musicPath = entity.musicPath;
        int __id16 = musicPath != null ? __ID_musicPath : 0;
        String beatConfigPath = entity.beatConfigPath;
        int __id17 = beatConfigPath != null ? __ID_beatConfigPath : 0;
        String mBackMusicPath = entity.mBackMusicPath;
        int __id23 = mBackMusicPath != null ? __ID_mBackMusicPath : 0;
        String mMagicAudioPath = entity.mMagicAudioPath;
        int __id24 = mMagicAudioPath != null ? __ID_mMagicAudioPath : 0;

        collect400000(cursor, 0, 0,
                __id16, musicPath, __id17, beatConfigPath,
                __id23, mBackMusicPath, __id24, mMagicAudioPath);

        String mMagicAudioPathList = entity.mMagicAudioPathList;
        int __id25 = mMagicAudioPathList != null ? __ID_mMagicAudioPathList : 0;
        String inspirations = entity.inspirations;
        int __id29 = inspirations != null ? __ID_inspirations : 0;
        String stickers = entity.stickers;
        int __id30 = stickers != null ? __ID_stickers : 0;
        Map<String, String> mEffectConfigJsonMap = entity.mEffectConfigJsonMap;
        int __id31 = mEffectConfigJsonMap != null ? __ID_mEffectConfigJsonMap : 0;
        // The converter runs only for a non-null map, so an unset map stays an absent column
        // rather than a JSON string.
        String mEffectConfigJsonMapString = __id31 != 0 ? configMapConverter.convertToDatabaseValue(mEffectConfigJsonMap) : null;

        collect400000(cursor, 0, 0,
                __id25, mMagicAudioPathList, __id29, inspirations,
                __id30, stickers, __id31, mEffectConfigJsonMapString);

        String mEffectConfigJson = entity.mEffectConfigJson;
        int __id33 = mEffectConfigJson != null ? __ID_mEffectConfigJson : 0;

        // Slots are three strings, a byte array, three longs, three ints, a float and a double.
        // Only mEffectConfigJson fills a string slot, and the unused slots are paired with id 0.
        collect313311(cursor, 0, 0,
                __id33, mEffectConfigJson, 0, null, 0, null, 0, null,
                __ID_timestamp, entity.timestamp, __ID_modify, entity.modify,
                __ID_musicId, entity.musicId, __ID_mEditFilterId, entity.mEditFilterId,
                __ID_watermark, entity.watermark, __ID_source, entity.source,
                __ID_mVideoRate, entity.mVideoRate, 0, 0);

        // Reads the parent's target id, which the block at the top made available for a new
        // parent. Here mMusicStartTime and mMusicSource fill long slots and the next three ints
        // fill the int slots.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_parentId, entity.parent.getTargetId(), __ID_mMusicStartTime, entity.mMusicStartTime,
                __ID_mMusicSource, entity.mMusicSource, __ID_mMagicAudioStartTime, entity.mMagicAudioStartTime,
                __ID_mLocalMusic, entity.mLocalMusic, __ID_sessionIdCounter, entity.sessionIdCounter,
                __ID_mMusicRate, entity.mMusicRate, 0, 0);

        // Flag 2 ends the record with entity.id as the key; an id of 0 lets the store assign a new
        // one, which this call returns. The boolean goes in as 1 or 0 in a long slot, and the
        // eight trailing zeros leave the third float and all three double slots empty.
        long id = collect002033(cursor, entity.id, 2,
                __ID_mHasGameExpression, entity.mHasGameExpression ? 1 : 0, 0, 0,
                __ID_mAudioRate, entity.mAudioRate, __ID_filterIntensity, entity.filterIntensity,
                0, 0, 0, 0, 0, 0, 0, 0);

        // Written back before the to-many step, which needs the owning record's id.
        entity.id = id;

        // Gives the entity the store so its relations can be resolved after this put.
        attachBoxStore(entity);
        // Stores pending additions and removals in mAddedEffects now that the record exists.
        checkApplyToManyToDb(entity.mAddedEffects, RecoverEffectSession.class);

        return id;
    }

    @io.objectbox.annotation.apihint.Internal
    public static final class Factory implements CursorFactory<EditPrivate> {
        @Override
        public Cursor<EditPrivate> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new EditPrivateCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
