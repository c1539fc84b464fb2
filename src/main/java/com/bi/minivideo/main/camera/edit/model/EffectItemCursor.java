/*
 * Writes EffectItem objects into the ObjectBox store. The nested factory builds one cursor per
 * transaction. put spreads the nine strings and the int id across three native calls and stores
 * the key returned by the last one. With no relation and no store field, nothing else happens
 * after the key is written back.
 */
package com.bi.minivideo.main.camera.edit.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import androidx.annotation.Keep;

/**
 * Cursor implementation for "EffectItem".
 */
public final class EffectItemCursor extends Cursor<EffectItem> {
    @Keep
    public static final class EffectItemCursorFactory implements CursorFactory<EffectItem> {
        @Override
        public Cursor<EffectItem> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new EffectItemCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Reads entityId through the getter shared with EffectItem_.
     */
    public static final EffectItem_.EffectItemIdGetter ID_GETTER = EffectItem_.__ID_GETTER;

    /**
     * Property ids are looked up once from EffectItem_ so put sends exactly the ids declared
     * there.
     */
    public final static int __ID_id = EffectItem_.id.id;
    public final static int __ID_operationType = EffectItem_.operationType.id;
    public final static int __ID_extend = EffectItem_.extend.id;
    public final static int __ID_name = EffectItem_.name.id;
    public final static int __ID_md5 = EffectItem_.md5.id;
    public final static int __ID_thumb = EffectItem_.thumb.id;
    public final static int __ID_tip = EffectItem_.tip.id;
    public final static int __ID_url = EffectItem_.url.id;
    public final static int __ID_dynamicThumb = EffectItem_.dynamicThumb.id;
    public final static int __ID_expandJson = EffectItem_.expandJson.id;

    public EffectItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EffectItem_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(EffectItem entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an entity into the box.
     */
    @Override
    public final long put(EffectItem entity) {
        // Each string that is null is paired with property id 0 instead of its real id.
        String operationType = entity.operationType;
        int __id2 = operationType != null ? __ID_operationType : 0;
        String extend = entity.extend;
        int __id3 = extend != null ? __ID_extend : 0;
        String name = entity.name;
        int __id4 = name != null ? __ID_name : 0;
        String md5 = entity.md5;
        int __id5 = md5 != null ? __ID_md5 : 0;
        // This first call sends four strings with flag 1 and key argument 0; its return value is
        // not used.
        collect400000(this.cursor, 0, 1, __id2, operationType, __id3, extend, __id4, name, __id5, md5);
        String thumb = entity.thumb;
        int __id6 = thumb != null ? __ID_thumb : 0;
        String tip = entity.tip;
        int __id7 = tip != null ? __ID_tip : 0;
        String url = entity.url;
        int __id8 = url != null ? __ID_url : 0;
        String dynamicThumb = entity.dynamicThumb;
        int __id9 = dynamicThumb != null ? __ID_dynamicThumb : 0;
        // The middle call sends the next four strings with flag 0 and key argument 0.
        collect400000(this.cursor, 0, 0, __id6, thumb, __id7, tip, __id8, url, __id9, dynamicThumb);
        String expandJson = entity.expandJson;
        int __id10 = expandJson != null ? __ID_expandJson : 0;

        // The final call sends expandJson and the int id with the real entityId and flag 2, and
        // only this call's result is taken as the assigned key.
        long __assignedId = collect313311(this.cursor, entity.entityId, 2, __id10, expandJson, 0, null, 0, null, 0, null, __ID_id, entity.id, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.entityId = __assignedId;

        // No attachBoxStore or relation step follows, because EffectItem has no __boxStore field
        // and no ToMany.
        return __assignedId;
    }

}
