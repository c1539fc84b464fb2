/*
 * Describes the EntranceItem entity to ObjectBox: its ten properties with their ordinals and ids,
 * which of them is the key, the entity name, its numeric entity id 3, and the factory and id
 * getter the store uses to build cursors and read ids. EntranceItemCursor copies its property ids
 * from the statics here, so the two classes must agree on those numbers. Statics initialize top to
 * bottom, and the placement of __INSTANCE above the properties depends on that order.
 */
package com.bi.minivideo.main.camera.edit.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import androidx.annotation.Keep;

public final class EntranceItem_ implements EntityInfo<EntranceItem> {

    /**
     * This must stay above the properties. Static fields initialize in text order and each
     * Property is handed this instance, which would still be null if it were declared later.
     */
    public static final EntranceItem_ __INSTANCE = new EntranceItem_();

    /**
     * The arguments are ordinal, then property id. The true flag marks entityId as the id
     * property, whose value the store assigns on put.
     */
    public static final Property<EntranceItem> entityId = new Property<>(__INSTANCE, 0, 1, long.class, "entityId", true, "entityId");
    public static final Property<EntranceItem> resId = new Property<>(__INSTANCE, 1, 2, int.class, "resId");
    public static final Property<EntranceItem> selresId = new Property<>(__INSTANCE, 2, 3, int.class, "selresId");
    public static final Property<EntranceItem> id = new Property<>(__INSTANCE, 3, 4, int.class, "id");
    /**
     * The four String properties use ids 5 to 8, which are the ids the cursor sends in its first
     * collect call.
     */
    public static final Property<EntranceItem> uedUrl = new Property<>(__INSTANCE, 4, 5, String.class, "uedUrl");
    public static final Property<EntranceItem> title = new Property<>(__INSTANCE, 5, 6, String.class, "title");
    public static final Property<EntranceItem> iconUrl = new Property<>(__INSTANCE, 6, 7, String.class, "iconUrl");
    public static final Property<EntranceItem> selicon = new Property<>(__INSTANCE, 7, 8, String.class, "selicon");
    public static final Property<EntranceItem> order = new Property<>(__INSTANCE, 8, 9, int.class, "order");
    public static final Property<EntranceItem> type = new Property<>(__INSTANCE, 9, 10, int.class, "type");

    /**
     * The properties are listed in ordinal order, 0 to 9.
     */
    @SuppressWarnings("unchecked")
    public static final Property<EntranceItem>[] __ALL_PROPERTIES = new Property[]{
            entityId,
            resId,
            selresId,
            id,
            uedUrl,
            title,
            iconUrl,
            selicon,
            order,
            type
    };

    public static final Property<EntranceItem> __ID_PROPERTY = entityId;

    @Override
    @SuppressWarnings("unchecked")
    public Property<EntranceItem>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<EntranceItem> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<EntranceItem> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<EntranceItem> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return "EntranceItem";
    }

    @Override
    public Class<EntranceItem> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        // Returns __DB_NAME. Both it and __ENTITY_NAME hold "EntranceItem", so the result matches
        // getDbName.
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Kept through code shrinking. It returns entityId as stored on the object, and
     * EntranceItemCursor.getId delegates to it.
     */
    @Keep
    public final static class EntranceItemIdGetter implements IdGetter<EntranceItem> {

        @Override
        public long getId(EntranceItem object) {
            return object.entityId;
        }
    }

    public static final String __DB_NAME = "EntranceItem";

    public static final Class<EntranceItem> __ENTITY_CLASS = EntranceItem.class;

    public static final String __ENTITY_NAME = "EntranceItem";

    /**
     * Builds EntranceItemCursor instances. Creating the factory does not initialize
     * EntranceItemCursor itself, because the factory is a separate nested class.
     */
    public static final CursorFactory<EntranceItem> __CURSOR_FACTORY = new EntranceItemCursor.EntranceItemCursorFactory();

    @Keep
    public static final EntranceItem_.EntranceItemIdGetter __ID_GETTER = new EntranceItem_.EntranceItemIdGetter();
    /**
     * The entity's numeric id in the store model, distinct from the 2 used by
     * RecoverEffectSession_.
     */
    public static final int __ENTITY_ID = 3;
}
