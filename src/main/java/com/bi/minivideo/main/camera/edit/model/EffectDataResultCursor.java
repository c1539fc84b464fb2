/*
 * Writes EffectDataResult objects into the ObjectBox store. The nested factory builds one cursor
 * per transaction, and put stores the key string, writes the returned key to id, attaches the
 * store and applies pending dataStorage links.
 */
package com.bi.minivideo.main.camera.edit.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import androidx.annotation.Keep;

/**
 * Cursor implementation for "EffectDataResult".
 */
public final class EffectDataResultCursor extends Cursor<EffectDataResult> {
    @Keep
    public static final class EffectDataResultCursorFactory implements CursorFactory<EffectDataResult> {
        @Override
        public Cursor<EffectDataResult> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new EffectDataResultCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public static final EffectDataResult_.EffectDataResultIdGetter ID_GETTER = EffectDataResult_.__ID_GETTER;

    /**
     * Id of the key property, looked up once from EffectDataResult_.
     */
    public final static int __ID_key = EffectDataResult_.key.id;

    public EffectDataResultCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EffectDataResult_.__INSTANCE, boxStore);
    }

    public final void attachBoxStore(EffectDataResult entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    @Override
    public final long getId(EffectDataResult entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an entity into the box.
     */
    @Override
    public final long put(EffectDataResult entity) {
        // key is private, so it is read through getKey; a null key is paired with property id 0.
        String key = entity.getKey();
        int __id1 = key != null ? __ID_key : 0;

        // Only the key string is real data here; every other slot is 0 or null, and flag 3 matches
        // the other single-call puts.
        long __assignedId = collect313311(this.cursor, entity.id, 3, __id1, key, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.id = __assignedId;

        attachBoxStore(entity);

        // Runs only after id holds the assigned key, so the category links are tied to this row.
        checkApplyToManyToDb(entity.dataStorage, EffectCategory.class);
        return __assignedId;
    }

}
