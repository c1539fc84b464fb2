/*
 * Describes the EffectCategory entity to ObjectBox: its entity id and name, five stored properties
 * with entityId as key, the cursor factory, the key getter, and the iconsStorage relation to
 * EffectItem. EffectCategoryCursor reads its property ids from the Property fields here.
 * EffectCategory's constructor hands iconsStorage to its ToMany, so both depend on these static
 * fields.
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
public final class EffectCategory_ implements EntityInfo<EffectCategory> {
    public static final Class<EffectCategory> __ENTITY_CLASS = EffectCategory.class;

    public static final String __DB_NAME = "EffectCategory";

    /**
     * EffectDataResult uses 1 and EffectItem uses 4, so each entity has its own id.
     */
    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "EffectCategory";

    public static final CursorFactory<EffectCategory> __CURSOR_FACTORY = new EffectCategoryCursor.EffectCategoryCursorFactory();

    @SuppressWarnings("unused")
    @Keep
    public static final EffectCategoryIdGetter __ID_GETTER = new EffectCategoryIdGetter();

    /**
     * Declared before the Property and RelationInfo fields that pass __INSTANCE to their
     * constructors; moving it below them would hand them null during static initialization.
     */
    public final static EffectCategory_ __INSTANCE = new EffectCategory_();

    /**
     * The two numbers are this property's position in __ALL_PROPERTIES and the id that cursors
     * read through .id; true marks it as the key property.
     */
    public static final Property<EffectCategory> entityId = new Property<EffectCategory>(__INSTANCE, 0, 1, long.class, "entityId", true, "entityId");

    public static final Property<EffectCategory> groupExpandJson = new Property<EffectCategory>(__INSTANCE, 1, 2, String.class, "groupExpandJson");

    public static final Property<EffectCategory> selectedThumb = new Property<EffectCategory>(__INSTANCE, 2, 3, String.class, "selectedThumb");

    public static final Property<EffectCategory> id = new Property<EffectCategory>(__INSTANCE, 3, 4, int.class, "id");

    public static final Property<EffectCategory> name = new Property<EffectCategory>(__INSTANCE, 4, 5, String.class, "name");

    /**
     * Order follows each property's first number, 0 through 4.
     */
    public static final Property<EffectCategory>[] __ALL_PROPERTIES = new Property[]{
        entityId,
        groupExpandJson,
        selectedThumb,
        id,
        name
    };

    public static final Property<EffectCategory> __ID_PROPERTY = entityId;

    /**
     * The getter gives the library each entity's iconsStorage list; the trailing 2 is this
     * relation's id, while EffectDataResult_ uses 1 for its own relation.
     */
    public static final RelationInfo<EffectCategory, EffectItem> iconsStorage = new RelationInfo<>(__INSTANCE, EffectItem_.__INSTANCE, new ToManyGetter<EffectCategory>() {
        @Override
        public List<EffectItem> getToMany(EffectCategory entity) {
            return entity.iconsStorage;
        }
    }, 2);

    @SuppressWarnings("unchecked")
    @Override
    public Property<EffectCategory>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<EffectCategory> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<EffectCategory> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<EffectCategory> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<EffectCategory> getEntityClass() {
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
     * Returns entityId as it stands; on a new object it is 0 until a put stores the assigned key.
     */
    @Keep
    public static final class EffectCategoryIdGetter implements IdGetter<EffectCategory> {
        @Override
        public long getId(EffectCategory entity) {
            return entity.entityId;
        }
    }

}
