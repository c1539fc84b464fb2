/*
 * Writes EntranceItem objects into an ObjectBox store. The cursor caches each property's numeric
 * id from EntranceItem_, and put sends the entity's fields in two native collect calls: the four
 * string fields first, then the five int fields. The second call returns the store id, which put
 * writes back into entityId. The store builds one cursor per transaction through
 * EntranceItemCursorFactory.
 */
package com.bi.minivideo.main.camera.edit.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import androidx.annotation.Keep;

public final class EntranceItemCursor extends Cursor<EntranceItem> {
    public final static EntranceItem_.EntranceItemIdGetter ID_GETTER = EntranceItem_.__ID_GETTER;

    /**
     * These are property ids, the second Property argument in EntranceItem_, not ordinals: 2 for
     * resId, 5 for uedUrl. Every value in put is tagged with one of them.
     */
    public final static int __ID_resId = EntranceItem_.resId.id;
    public final static int __ID_selresId = EntranceItem_.selresId.id;
    public final static int __ID_id = EntranceItem_.id.id;
    public final static int __ID_uedUrl = EntranceItem_.uedUrl.id;
    public final static int __ID_title = EntranceItem_.title.id;
    public final static int __ID_iconUrl = EntranceItem_.iconUrl.id;
    public final static int __ID_selicon = EntranceItem_.selicon.id;
    public final static int __ID_order = EntranceItem_.order.id;
    public final static int __ID_type = EntranceItem_.type.id;

    public EntranceItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EntranceItem_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(EntranceItem entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(EntranceItem entity) {
        String uedUrl = entity.uedUrl;
        // A property id of 0 makes collect skip that slot, so a null string is left unwritten
        // rather than stored.
        int __id4 = uedUrl != null ? __ID_uedUrl : 0;
        String title = entity.title;
        int __id5 = title != null ? __ID_title : 0;
        String iconUrl = entity.iconUrl;
        int __id6 = iconUrl != null ? __ID_iconUrl : 0;
        String selicon = entity.selicon;
        int __id7 = selicon != null ? __ID_selicon : 0;

        // Flag 1 opens a multi-call put carrying the four strings. The object is only completed by
        // the flag-2 call below.
        collect400000(cursor, 0, 1, __id4, uedUrl, __id5, title, __id6, iconUrl, __id7, selicon);
        // Flag 2 completes the put under entity.entityId, where 0 asks the store for a new id. The
        // ints fill the three long slots and two of the three int slots; the string, byte-array,
        // float and double slots are unused.
        long __assignedId = collect313311(cursor, entity.entityId, 2, 0, null, 0, null, 0, null, 0, null, __ID_resId, entity.resId, __ID_selresId, entity.selresId, __ID_id, entity.id, __ID_order, entity.order, __ID_type, entity.type, 0, 0, 0, 0, 0, 0);
        // The id is stored back so that a later put of the same object updates it instead of
        // inserting a new one.
        entity.entityId = __assignedId;
        return __assignedId;
    }

    @Keep
    public static final class EntranceItemCursorFactory implements CursorFactory<EntranceItem> {

        @Override
        public Cursor<EntranceItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new EntranceItemCursor(tx, cursor, boxStore);
        }
    }
}
