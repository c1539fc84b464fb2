/*
 * Describes the EffectDataResult entity to ObjectBox: its entity id and name, two properties with
 * id as key, the cursor factory, the key getter and the dataStorage relation to EffectCategory.
 * EffectDataResultCursor reads the key property id here, and EffectDataResult's constructor gives
 * dataStorage to its ToMany.
 */
package com.bi.minivideo.main.camera.edit.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

import androidx.annotation.Keep;

/**
 * This class is used by ObjectBox Java APIs.
 * Use it to reference entity meta info like properties.
 */
public final class EffectDataResult_ implements EntityInfo<EffectDataResult> {
    public static final Class<EffectDataResult> __ENTITY_CLASS = EffectDataResult.class;

    public static final String __DB_NAME = "EffectDataResult";

    /**
     * Differs from EffectCategory's 5 and EffectItem's 4.
     */
    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "EffectDataResult";

    public static final CursorFactory<EffectDataResult> __CURSOR_FACTORY = new EffectDataResultCursor.EffectDataResultCursorFactory();

    @SuppressWarnings("unused")
    @Keep
    public static final EffectDataResultIdGetter __ID_GETTER = new EffectDataResultIdGetter();

    /**
     * Placed before the Property and RelationInfo fields, which take __INSTANCE during static
     * initialization and would otherwise receive null.
     */
    public final static EffectDataResult_ __INSTANCE = new EffectDataResult_();

    /**
     * Position 0 and property id 1; true marks id as the key property.
     */
    public static final Property<EffectDataResult> id = new Property<EffectDataResult>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<EffectDataResult> key = new Property<EffectDataResult>(__INSTANCE, 1, 2, String.class, "key");

    /**
     * Order follows each property's first number, 0 and 1.
     */
    public static final Property<EffectDataResult>[] __ALL_PROPERTIES = new Property[]{
        id,
        key
    };

    public static final Property<EffectDataResult> __ID_PROPERTY = id;

    /**
     * Lets the library reach each entity's dataStorage; the trailing 1 is this relation's id,
     * while EffectCategory_ uses 2 for its own.
     */
    public static final RelationInfo<EffectDataResult, EffectCategory> dataStorage = new RelationInfo<>(__INSTANCE, EffectCategory_.__INSTANCE, new ToManyGetter<EffectDataResult>() {
        @Override
        public List<EffectCategory> getToMany(EffectDataResult entity) {
            return entity.dataStorage;
        }
    }, 1);

    @SuppressWarnings("unchecked")
    @Override
    public Property<EffectDataResult>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<EffectDataResult> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<EffectDataResult> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<EffectDataResult> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<EffectDataResult> getEntityClass() {
        return __ENTITY_CLASS;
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
     * Returns id unchanged, which is 0 on a new object until put stores the assigned key.
     */
    @Keep
    public static final class EffectDataResultIdGetter implements IdGetter<EffectDataResult> {
        @Override
        public long getId(EffectDataResult entity) {
            return entity.id;
        }
    }

}
