/*
 * Writes EffectCategory objects into the ObjectBox store. The nested factory builds one cursor per
 * transaction. put sends the scalar fields to the native cursor, writes the returned key onto the
 * entity, attaches the store, and then applies the pending iconsStorage changes.
 */
package com.bi.minivideo.main.camera.edit.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import androidx.annotation.Keep;

/**
 * Cursor implementation for "EffectCategory".
 */
public final class EffectCategoryCursor extends Cursor<EffectCategory> {
    @Keep
    public static final class EffectCategoryCursorFactory implements CursorFactory<EffectCategory> {
        @Override
        public Cursor<EffectCategory> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new EffectCategoryCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Reads entityId through the getter shared with EffectCategory_.
     */
    public static final EffectCategory_.EffectCategoryIdGetter ID_GETTER = EffectCategory_.__ID_GETTER;

    /**
     * Property ids are looked up once from EffectCategory_, so put always sends the ids the entity
     * info declares.
     */
    public final static int __ID_groupExpandJson = EffectCategory_.groupExpandJson.id;
    public final static int __ID_selectedThumb = EffectCategory_.selectedThumb.id;
    public final static int __ID_id = EffectCategory_.id.id;
    public final static int __ID_name = EffectCategory_.name.id;

    public EffectCategoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EffectCategory_.__INSTANCE, boxStore);
    }

    public final void attachBoxStore(EffectCategory entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    @Override
    public final long getId(EffectCategory entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an entity into the box.
     */
    @Override
    public final long put(EffectCategory entity) {
        // A null string is paired with property id 0 instead of its real id, the same 0/null
        // pairing used for the unused slots below.
        String groupExpandJson = entity.groupExpandJson;
        int __id2 = groupExpandJson != null ? __ID_groupExpandJson : 0;
        String selectedThumb = entity.selectedThumb;
        int __id3 = selectedThumb != null ? __ID_selectedThumb : 0;
        String name = entity.name;
        int __id5 = name != null ? __ID_name : 0;

        // A single call carries all three strings and the int id, with flag 3. EffectItemCursor
        // spreads its fields over three calls and passes 1, 0 and then 2 instead.
        long __assignedId = collect313311(this.cursor, entity.entityId, 3, __id2, groupExpandJson, __id3, selectedThumb, __id5, name, 0, null, __ID_id, entity.id, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.entityId = __assignedId;

        attachBoxStore(entity);

        // Runs only after entityId holds the assigned key, so the relation changes are tied to
        // this row.
        checkApplyToManyToDb(entity.iconsStorage, EffectItem.class);
        return __assignedId;
    }

}
