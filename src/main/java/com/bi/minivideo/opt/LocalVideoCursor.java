/*
 * Writes LocalVideo entities into ObjectBox: put first saves any linked RecordPrivate, EditPrivate
 * or ExposePrivate that still needs storing, then sends the draft's columns to the native cursor
 * in four collect calls and writes the assigned id back into the entity. Column ids are read once
 * from the LocalVideo_ property metadata into static ints. CursorFactory lets the library create
 * this cursor for a transaction, and attachBoxStore hands the store to each entity that put saves.
 */
package com.bi.minivideo.opt;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

/**
 * Cursor for "LocalVideo".
 */
public final class LocalVideoCursor extends Cursor<LocalVideo> {
    /**
     * Column numbers copied from LocalVideo_ when the class loads; the collect calls below pass
     * them to say which column each value fills.
     */
    public final static LocalVideo_.LocalVideoIdGetter idGetter = LocalVideo_.__ID_GETTER;
    public final static int videoLocalDraftIdColumn = LocalVideo_.videoLocalDraftId.id;
    public final static int versionColumn = LocalVideo_.version.id;
    public final static int resIdColumn = LocalVideo_.resId.id;
    public final static int stageColumn = LocalVideo_.stage.id;
    public final static int statusColumn = LocalVideo_.status.id;
    public final static int refColumn = LocalVideo_.ref.id;
    public final static int fromColumn = LocalVideo_.from.id;
    public final static int timestampColumn = LocalVideo_.timestamp.id;
    public final static int modifyColumn = LocalVideo_.modify.id;
    public final static int draftDirColumn = LocalVideo_.draftDir.id;
    public final static int ownerColumn = LocalVideo_.owner.id;
    public final static int uploadWayColumn = LocalVideo_.uploadWay.id;
    public final static int templateIdColumn = LocalVideo_.templateId.id;
    public final static int materialInfoColumn = LocalVideo_.materialInfo.id;
    public final static int needSaveLocalColumn = LocalVideo_.needSaveLocal.id;
    public final static int autoSharePlatformColumn = LocalVideo_.autoSharePlatform.id;
    public final static int locationLongitudeColumn = LocalVideo_.locationLongitude.id;
    public final static int locationLatitudeColumn = LocalVideo_.locationLatitude.id;
    public final static int recordIdColumn = LocalVideo_.recordId.id;
    public final static int editIdColumn = LocalVideo_.editId.id;
    public final static int exposeIdColumn = LocalVideo_.exposeId.id;

    public LocalVideoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LocalVideo_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(LocalVideo entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(LocalVideo entity) {
        // Targets that need saving are put first, before the draft's own columns are collected
        // with their target ids; each target cursor is closed in finally even when that put
        // throws.
        ToOne<RecordPrivate> record = entity.record;
        if (record != null && record.internalRequiresPutTarget()) {
            Cursor<RecordPrivate> targetCursor = getRelationTargetCursor(RecordPrivate.class);
            try {
                record.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        ToOne<EditPrivate> edit = entity.edit;
        if (edit != null && edit.internalRequiresPutTarget()) {
            Cursor<EditPrivate> targetCursor = getRelationTargetCursor(EditPrivate.class);
            try {
                edit.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        ToOne<ExposePrivate> expose = entity.expose;
        if (expose != null && expose.internalRequiresPutTarget()) {
            Cursor<ExposePrivate> targetCursor = getRelationTargetCursor(ExposePrivate.class);
            try {
                expose.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        // A null string passes 0 instead of its column number, so no column is named for that
        // value; version, draftDir, owner and templateId go in this first call, flagged 1, which
        // carries only strings.
        String version = entity.version;
        int __id2 = version != null ? versionColumn : 0;
        String draftDir = entity.draftDir;
        int __id3 = draftDir != null ? draftDirColumn : 0;
        String owner = entity.owner;
        int __id5 = owner != null ? ownerColumn : 0;
        String templateId = entity.templateId;
        int __id9 = templateId != null ? templateIdColumn : 0;
        collect400000(cursor, 0, 1, __id2, version, __id3, draftDir, __id5, owner, __id9, templateId);

        String materialInfo = entity.materialInfo;
        int __id10 = materialInfo != null ? materialInfoColumn : 0;
        String locationLongitude = entity.locationLongitude;
        int __id11 = locationLongitude != null ? locationLongitudeColumn : 0;
        String locationLatitude = entity.locationLatitude;
        int __id12 = locationLatitude != null ? locationLatitudeColumn : 0;
        // Each collect call has fixed slots for strings, longs and ints, so the columns are split
        // across calls and unused slots are filled with 0 or null; only the final call passes
        // entity.id with flag 2, and its return is the id the store assigned.
        collect313311(cursor, 0, 0,
                __id10, materialInfo, __id11, locationLongitude, __id12, locationLatitude, 0, null,
                videoLocalDraftIdColumn, entity.videoLocalDraftId, resIdColumn, entity.resId, timestampColumn, entity.timestamp, stageColumn, entity.stage, statusColumn, entity.status, refColumn, entity.ref,
                0, 0, 0, 0);
        // Stores the record and edit target ids in their own columns; these ToOne fields are read
        // directly, so they have to be non-null at this point.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                modifyColumn, entity.modify, recordIdColumn, entity.record.getTargetId(), editIdColumn, entity.edit.getTargetId(), fromColumn, entity.from, uploadWayColumn, entity.uploadWay, autoSharePlatformColumn, entity.autoSharePlatform,
                0, 0, 0, 0);
        long __assignedId = collect313311(cursor, entity.id, 2,
                0, null, 0, null, 0, null, 0, null,
                exposeIdColumn, entity.expose.getTargetId(), needSaveLocalColumn, entity.needSaveLocal ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0);
        // Writes the assigned id back so the caller's object holds it, and attachBoxStore then
        // gives the entity the store it was saved in.
        entity.id = __assignedId;

        attachBoxStore(entity);
        return entity.id;
    }

    @io.objectbox.annotation.apihint.Internal
    public static final class CursorFactory implements io.objectbox.internal.CursorFactory<LocalVideo> {
        @Override
        public Cursor<LocalVideo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new LocalVideoCursor(tx, cursor, boxStore);
        }
    }

    /**
     * Sets the entity's transient __boxStore to the store behind this cursor; put calls it after
     * each save.
     */
    public final void attachBoxStore(LocalVideo object) {
        object.__boxStore = boxStoreForEntities;
    }
}
