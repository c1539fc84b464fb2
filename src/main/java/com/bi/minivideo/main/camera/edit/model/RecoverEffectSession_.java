/*
 * Describes RecoverEffectSession to ObjectBox: fourteen properties with their ordinals and ids, id
 * as the key property, the entity name, numeric entity id 2, and the cursor factory and id getter
 * the store uses to write objects and read their ids. RecoverEffectSessionCursor copies every
 * property id from here when it loads, so the two must agree on the numbers. Statics initialize
 * top to bottom, and the placement of __INSTANCE above the properties depends on that.
 */
package com.bi.minivideo.main.camera.edit.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import androidx.annotation.Keep;

public final class RecoverEffectSession_ implements EntityInfo<RecoverEffectSession> {

    /**
     * This must stay above the properties. Each Property receives this instance, which would still
     * be null if it were declared later.
     */
    public static final RecoverEffectSession_ __INSTANCE = new RecoverEffectSession_();

    /**
     * The arguments are ordinal, then property id. The true flag marks id, the field inherited
     * from IdEntity, as the key the store assigns.
     */
    public static final Property<RecoverEffectSession> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Ordinals run 0 to 13 and ids 1 to 14, each id one above its ordinal. The cursor writes every
     * value under its id, so changing an id changes which stored slot the field maps to.
     */
    public static final Property<RecoverEffectSession> mEffectSessionId = new Property<>(__INSTANCE, 1, 2, int.class, "mEffectSessionId");
    public static final Property<RecoverEffectSession> mEffectApplyId = new Property<>(__INSTANCE, 2, 3, int.class, "mEffectApplyId");
    public static final Property<RecoverEffectSession> mAudioPlayId = new Property<>(__INSTANCE, 3, 4, int.class, "mAudioPlayId");
    public static final Property<RecoverEffectSession> mParamId = new Property<>(__INSTANCE, 4, 5, int.class, "mParamId");
    public static final Property<RecoverEffectSession> mStartPoint = new Property<>(__INSTANCE, 5, 6, int.class, "mStartPoint");
    public static final Property<RecoverEffectSession> mEndPoint = new Property<>(__INSTANCE, 6, 7, int.class, "mEndPoint");
    public static final Property<RecoverEffectSession> mEffectType = new Property<>(__INSTANCE, 7, 8, int.class, "mEffectType");
    public static final Property<RecoverEffectSession> mIconId = new Property<>(__INSTANCE, 8, 9, int.class, "mIconId");
    /**
     * The three String properties, ids 10, 12 and 14, are the only ones the cursor may skip, which
     * it does when their value is null.
     */
    public static final Property<RecoverEffectSession> signIconPath = new Property<>(__INSTANCE, 9, 10, String.class, "signIconPath");
    public static final Property<RecoverEffectSession> signColor = new Property<>(__INSTANCE, 10, 11, int.class, "signColor");
    public static final Property<RecoverEffectSession> exclusiveTag = new Property<>(__INSTANCE, 11, 12, String.class, "exclusiveTag");
    public static final Property<RecoverEffectSession> mEffectInfoId = new Property<>(__INSTANCE, 12, 13, int.class, "mEffectInfoId");
    public static final Property<RecoverEffectSession> resultJson = new Property<>(__INSTANCE, 13, 14, String.class, "resultJson");

    /**
     * The properties are listed in ordinal order.
     */
    @SuppressWarnings("unchecked")
    public static final Property<RecoverEffectSession>[] __ALL_PROPERTIES = new Property[]{
            id,
            mEffectSessionId,
            mEffectApplyId,
            mAudioPlayId,
            mParamId,
            mStartPoint,
            mEndPoint,
            mEffectType,
            mIconId,
            signIconPath,
            signColor,
            exclusiveTag,
            mEffectInfoId,
            resultJson
    };

    public static final Property<RecoverEffectSession> __ID_PROPERTY = id;

    @Override
    @SuppressWarnings("unchecked")
    public Property<RecoverEffectSession>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<RecoverEffectSession> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<RecoverEffectSession> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<RecoverEffectSession> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return "RecoverEffectSession";
    }

    @Override
    public Class<RecoverEffectSession> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        // Returns __DB_NAME, which holds the same text as __ENTITY_NAME, so this equals getDbName.
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Kept through code shrinking. The cursor reads ids through __ID_GETTER, which returns the
     * inherited id field unchanged.
     */
    @Keep
    public final static class RecoverEffectSessionIdGetter implements IdGetter<RecoverEffectSession> {

        @Override
        public long getId(RecoverEffectSession object) {
            return object.id;
        }
    }

    public static final String __DB_NAME = "RecoverEffectSession";

    public static final Class<RecoverEffectSession> __ENTITY_CLASS = RecoverEffectSession.class;

    public static final String __ENTITY_NAME = "RecoverEffectSession";

    /**
     * Builds RecoverEffectSessionCursor instances on request. Creating the factory does not
     * initialize the outer cursor class.
     */
    public static final CursorFactory<RecoverEffectSession> __CURSOR_FACTORY = new RecoverEffectSessionCursor.RecoverEffectSessionCursorFactory();

    @Keep
    public static final RecoverEffectSession_.RecoverEffectSessionIdGetter __ID_GETTER = new RecoverEffectSession_.RecoverEffectSessionIdGetter();
    /**
     * The numeric entity id in the store model, distinct from the 3 used by EntranceItem_.
     */
    public static final int __ENTITY_ID = 2;
}
