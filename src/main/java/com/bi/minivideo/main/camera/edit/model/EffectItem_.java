/*
 * Describes the EffectItem entity to ObjectBox: its entity id and name, eleven properties with
 * entityId as key, the cursor factory and the key getter. It declares no relation, which matches
 * EffectItemCursor's put having no relation step. EffectItemCursor reads its property ids from the
 * Property fields here.
 */
package com.bi.minivideo.main.camera.edit.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import androidx.annotation.Keep;

/**
 * This class is used by ObjectBox Java APIs.
 * Use it to reference entity meta info like properties.
 */
public final class EffectItem_ implements EntityInfo<EffectItem> {
    public static final Class<EffectItem> __ENTITY_CLASS = EffectItem.class;

    public static final String __DB_NAME = "EffectItem";

    /**
     * Differs from EffectDataResult's 1 and EffectCategory's 5.
     */
    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "EffectItem";

    public static final CursorFactory<EffectItem> __CURSOR_FACTORY = new EffectItemCursor.EffectItemCursorFactory();

    @SuppressWarnings("unused")
    @Keep
    public static final EffectItemIdGetter __ID_GETTER = new EffectItemIdGetter();

    /**
     * Placed before the Property fields, which receive __INSTANCE during static initialization and
     * would otherwise get null.
     */
    public final static EffectItem_ __INSTANCE = new EffectItem_();

    /**
     * Position 0 and property id 1; true marks entityId as the key property.
     */
    public static final Property<EffectItem> entityId = new Property<EffectItem>(__INSTANCE, 0, 1, long.class, "entityId", true, "entityId");

    /**
     * Each property's id is one above its position, from entityId at 0 and 1 through expandJson at
     * 10 and 11.
     */
    public static final Property<EffectItem> id = new Property<EffectItem>(__INSTANCE, 1, 2, int.class, "id");

    public static final Property<EffectItem> operationType = new Property<EffectItem>(__INSTANCE, 2, 3, String.class, "operationType");

    public static final Property<EffectItem> extend = new Property<EffectItem>(__INSTANCE, 3, 4, String.class, "extend");

    public static final Property<EffectItem> name = new Property<EffectItem>(__INSTANCE, 4, 5, String.class, "name");

    public static final Property<EffectItem> md5 = new Property<EffectItem>(__INSTANCE, 5, 6, String.class, "md5");

    public static final Property<EffectItem> thumb = new Property<EffectItem>(__INSTANCE, 6, 7, String.class, "thumb");

    public static final Property<EffectItem> tip = new Property<EffectItem>(__INSTANCE, 7, 8, String.class, "tip");

    public static final Property<EffectItem> url = new Property<EffectItem>(__INSTANCE, 8, 9, String.class, "url");

    public static final Property<EffectItem> dynamicThumb = new Property<EffectItem>(__INSTANCE, 9, 10, String.class, "dynamicThumb");

    public static final Property<EffectItem> expandJson = new Property<EffectItem>(__INSTANCE, 10, 11, String.class, "expandJson");

    /**
     * Order follows each property's first number, 0 through 10.
     */
    public static final Property<EffectItem>[] __ALL_PROPERTIES = new Property[]{
        entityId,
        id,
        operationType,
        extend,
        name,
        md5,
        thumb,
        tip,
        url,
        dynamicThumb,
        expandJson
    };

    /**
     * The key property returned by getIdProperty.
     */
    public static final Property<EffectItem> __ID_PROPERTY = entityId;

    @SuppressWarnings("unchecked")
    @Override
    public Property<EffectItem>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<EffectItem> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<EffectItem> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<EffectItem> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<EffectItem> getEntityClass() {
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
     * Returns entityId unchanged; it is 0 on a new object until a put stores the assigned key.
     */
    @Keep
    public static final class EffectItemIdGetter implements IdGetter<EffectItem> {
        @Override
        public long getId(EffectItem entity) {
            return entity.entityId;
        }
    }

}
