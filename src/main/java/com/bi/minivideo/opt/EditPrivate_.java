/*
 * Describes the EditPrivate entity to ObjectBox: its name, entity id, each stored property with
 * its ordinal and property id, the two relations, the id getter and the cursor factory. Queries
 * reference fields through the static Property constants, and EditPrivateCursor reads their ids to
 * label the values it writes. The parent relation is backed by the parentId property, while
 * mAddedEffects is a to-many relation identified by its own relation id. The interface methods at
 * the end return these static values.
 */
package com.bi.minivideo.opt;

import com.bi.minivideo.main.camera.edit.model.RecoverEffectSession;
import com.bi.minivideo.main.camera.edit.model.RecoverEffectSession_;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;
import java.util.Map;

/**
 * Properties for entity "EditPrivate". Can be used for QueryBuilder and for referencing DB names.
 */
public final class EditPrivate_ implements EntityInfo<EditPrivate> {

    /**
     * Name of the entity in the database; getDbName returns the same literal, so both must change
     * together.
     */
    public static final String __DB_NAME = "EditPrivate";

    /**
     * Entity id in the store's model; getEntityId returns a separate literal 11, so the two must
     * stay equal.
     */
    public static final int __ENTITY_ID = 11;

    public static final String __ENTITY_NAME = "EditPrivate";

    public static final Class<EditPrivate> __ENTITY_CLASS = EditPrivate.class;

    /**
     * Shared factory through which the store creates an EditPrivateCursor for each transaction.
     */
    public static final CursorFactory<EditPrivate> __CURSOR_FACTORY = new EditPrivateCursor.Factory();

    /**
     * Single stateless getter shared by this info and by EditPrivateCursor.idGetter.
     */
    @io.objectbox.annotation.apihint.Internal
    public static final EditPrivateIdGetter __ID_GETTER = new EditPrivateIdGetter();

    @SuppressWarnings("unchecked")
    public static final EditPrivate_ __INSTANCE = new EditPrivate_();

    /**
     * Arguments are the entity info, ordinal, property id, Java type and name; the extra true with
     * db name "id" marks the id property. Ordinals run 0 to 34 in declaration order and each
     * property id is the ordinal plus one, e.g. owner has ordinal 3 and id 4, which
     * EditPrivateCursor reads as __ID_owner.
     */
    public static final Property<EditPrivate> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<EditPrivate> timestamp = new Property<>(__INSTANCE, 1, 2, long.class, "timestamp");

    public static final Property<EditPrivate> modify = new Property<>(__INSTANCE, 2, 3, long.class, "modify");

    public static final Property<EditPrivate> owner = new Property<>(__INSTANCE, 3, 4, String.class, "owner");

    public static final Property<EditPrivate> filter = new Property<>(__INSTANCE, 4, 5, String.class, "filter");

    public static final Property<EditPrivate> effectName = new Property<>(__INSTANCE, 5, 6, String.class, "effectName");

    public static final Property<EditPrivate> mEditFilterId = new Property<>(__INSTANCE, 6, 7, int.class, "mEditFilterId");

    public static final Property<EditPrivate> magicSound = new Property<>(__INSTANCE, 7, 8, String.class, "magicSound");

    public static final Property<EditPrivate> desc = new Property<>(__INSTANCE, 8, 9, String.class, "desc");

    public static final Property<EditPrivate> descAtModelJson = new Property<>(__INSTANCE, 9, 10, String.class, "descAtModelJson");

    public static final Property<EditPrivate> watermark = new Property<>(__INSTANCE, 10, 11, int.class, "watermark");

    public static final Property<EditPrivate> source = new Property<>(__INSTANCE, 11, 12, int.class, "source");

    public static final Property<EditPrivate> musicId = new Property<>(__INSTANCE, 12, 13, long.class, "musicId");

    public static final Property<EditPrivate> musicName = new Property<>(__INSTANCE, 13, 14, String.class, "musicName");

    public static final Property<EditPrivate> artistName = new Property<>(__INSTANCE, 14, 15, String.class, "artistName");

    public static final Property<EditPrivate> musicPath = new Property<>(__INSTANCE, 15, 16, String.class, "musicPath");

    public static final Property<EditPrivate> beatConfigPath = new Property<>(__INSTANCE, 16, 17, String.class, "beatConfigPath");

    public static final Property<EditPrivate> mVideoRate = new Property<>(__INSTANCE, 17, 18, float.class, "mVideoRate");

    public static final Property<EditPrivate> mMusicRate = new Property<>(__INSTANCE, 18, 19, float.class, "mMusicRate");

    public static final Property<EditPrivate> mAudioRate = new Property<>(__INSTANCE, 19, 20, float.class, "mAudioRate");

    public static final Property<EditPrivate> mMusicStartTime = new Property<>(__INSTANCE, 20, 21, int.class, "mMusicStartTime");

    public static final Property<EditPrivate> mMusicSource = new Property<>(__INSTANCE, 21, 22, int.class, "mMusicSource");

    public static final Property<EditPrivate> mBackMusicPath = new Property<>(__INSTANCE, 22, 23, String.class, "mBackMusicPath");

    public static final Property<EditPrivate> mMagicAudioPath = new Property<>(__INSTANCE, 23, 24, String.class, "mMagicAudioPath");

    public static final Property<EditPrivate> mMagicAudioPathList = new Property<>(__INSTANCE, 24, 25, String.class, "mMagicAudioPathList");

    public static final Property<EditPrivate> mMagicAudioStartTime = new Property<>(__INSTANCE, 25, 26, int.class, "mMagicAudioStartTime");

    public static final Property<EditPrivate> mHasGameExpression = new Property<>(__INSTANCE, 26, 27, boolean.class, "mHasGameExpression");

    public static final Property<EditPrivate> mLocalMusic = new Property<>(__INSTANCE, 27, 28, int.class, "mLocalMusic");

    public static final Property<EditPrivate> inspirations = new Property<>(__INSTANCE, 28, 29, String.class, "inspirations");

    public static final Property<EditPrivate> stickers = new Property<>(__INSTANCE, 29, 30, String.class, "stickers");

    /**
     * The stored type is String while the Java field is a Map, with ConfigMapConverter translating
     * between them.
     */
    public static final Property<EditPrivate> mEffectConfigJsonMap = new Property<>(__INSTANCE, 30, 31, String.class, "mEffectConfigJsonMap", false, "mEffectConfigJsonMap", EditPrivate.ConfigMapConverter.class, Map.class);

    public static final Property<EditPrivate> sessionIdCounter = new Property<>(__INSTANCE, 31, 32, int.class, "sessionIdCounter");

    public static final Property<EditPrivate> mEffectConfigJson = new Property<>(__INSTANCE, 32, 33, String.class, "mEffectConfigJson");

    public static final Property<EditPrivate> filterIntensity = new Property<>(__INSTANCE, 33, 34, float.class, "filterIntensity");

    /**
     * Holds the target id of the parent ToOne; EditPrivateCursor writes
     * entity.parent.getTargetId() under this property id.
     */
    public static final Property<EditPrivate> parentId = new Property<>(__INSTANCE, 34, 35, long.class, "parentId", true /* not-null */);

    /**
     * Links EditPrivate to LocalVideo through parentId; the getter gives ObjectBox each entity's
     * own ToOne.
     */
    public static final RelationInfo<EditPrivate, LocalVideo> parent = new RelationInfo<>(__INSTANCE, LocalVideo_.__INSTANCE, parentId,

            new ToOneGetter<EditPrivate>() {

                @Override
                public ToOne<LocalVideo> getToOne(EditPrivate entity) {
                    return entity.parent;
                }
            });

    /**
     * To-many link to RecoverEffectSession with relation id 3 and no backing property on this
     * entity; the getter exposes the mAddedEffects list.
     */
    public static final RelationInfo<EditPrivate, RecoverEffectSession> mAddedEffects = new RelationInfo<>(__INSTANCE,
            RecoverEffectSession_.__INSTANCE,
            new ToManyGetter<EditPrivate>() {
                @Override
                public List<RecoverEffectSession> getToMany(EditPrivate entity) {
                    return entity.mAddedEffects;
                }
            }, 3);


    /**
     * Order here must match the ordinals given above, e.g. index 30 is mEffectConfigJsonMap with
     * ordinal 30, and parentId at index 34 is last.
     */
    @SuppressWarnings("unchecked")
    public static final Property<EditPrivate>[] __ALL_PROPERTIES = new Property[]{
            id,
            timestamp,
            modify,
            owner,
            filter,
            effectName,
            mEditFilterId,
            magicSound,
            desc,
            descAtModelJson,
            watermark,
            source,
            musicId,
            musicName,
            artistName,
            musicPath,
            beatConfigPath,
            mVideoRate,
            mMusicRate,
            mAudioRate,
            mMusicStartTime,
            mMusicSource,
            mBackMusicPath,
            mMagicAudioPath,
            mMagicAudioPathList,
            mMagicAudioStartTime,
            mHasGameExpression,
            mLocalMusic,
            inspirations,
            stickers,
            mEffectConfigJsonMap,
            sessionIdCounter,
            mEffectConfigJson,
            filterIntensity,
            parentId
    };

    /**
     * The id property, returned by getIdProperty.
     */
    public static final Property<EditPrivate> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return "EditPrivate";
    }

    @Override
    public int getEntityId() {
        return 11;
    }

    @Override
    public Class<EditPrivate> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "EditPrivate";
    }

    @Override
    public Property<EditPrivate> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<EditPrivate> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<EditPrivate> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @io.objectbox.annotation.apihint.Internal
    public static final class EditPrivateIdGetter implements IdGetter<EditPrivate> {

        @Override
        public long getId(EditPrivate object) {
            return object.id;
        }
    }

    @Override
    public Property<EditPrivate>[] getAllProperties() {
        // Returns the shared static array itself, not a copy, so a change made by one caller would
        // be seen by every other user.
        return __ALL_PROPERTIES;
    }

}
