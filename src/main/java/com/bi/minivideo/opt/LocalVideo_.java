/*
 * Describes the LocalVideo entity to ObjectBox: its database name, entity ID 9, a cursor factory,
 * an ID getter, one Property per stored column and three to-one relations to RecordPrivate,
 * EditPrivate and ExposePrivate. Queries use the static Property and RelationInfo fields as
 * handles, and the EntityInfo getters at the end hand the same static objects to the store. Static
 * initialization runs in textual order, so __INSTANCE must precede every Property and RelationInfo
 * that receives it, and __ALL_PROPERTIES and the relations must follow the properties they
 * reference.
 */
package com.bi.minivideo.opt;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * Properties for entity LocalVideo. ID = 9.
 */
public final class LocalVideo_ implements EntityInfo<LocalVideo> {

    public static final Class<LocalVideo> __ENTITY_CLASS = LocalVideo.class;
    public static final String __DB_NAME = "LocalVideo";
    public static final int __ENTITY_ID = 9;
    public static final String __ENTITY_NAME = "LocalVideo";

    public static final io.objectbox.internal.CursorFactory<LocalVideo> __CURSOR_FACTORY = new LocalVideoCursor.CursorFactory();
    @io.objectbox.annotation.apihint.Internal
    public static final LocalVideoIdGetter __ID_GETTER = new LocalVideoIdGetter();

    /**
     * Single shared instance passed as the owning entity to every Property and RelationInfo below;
     * declaring it first keeps them from receiving null during static initialization.
     */
    public final static LocalVideo_ __INSTANCE = new LocalVideo_();

    /**
     * The second argument is the property's position in __ALL_PROPERTIES and the third its ID,
     * which here differ by exactly one: id is position 0 with ID 1, exposeId position 21 with ID
     * 22. The true flag marks id as the ID property, the one __ID_PROPERTY and LocalVideoIdGetter
     * refer to.
     */
    public final static Property<LocalVideo> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<LocalVideo> videoLocalDraftId = new Property<>(__INSTANCE, 1, 2, long.class, "videoLocalDraftId");

    public final static Property<LocalVideo> version = new Property<>(__INSTANCE, 2, 3, String.class, "version");

    public final static Property<LocalVideo> resId = new Property<>(__INSTANCE, 3, 4, long.class, "resId");

    public final static Property<LocalVideo> stage = new Property<>(__INSTANCE, 4, 5, int.class, "stage");

    public final static Property<LocalVideo> status = new Property<>(__INSTANCE, 5, 6, int.class, "status");

    public final static Property<LocalVideo> ref = new Property<>(__INSTANCE, 6, 7, int.class, "ref");

    public final static Property<LocalVideo> from = new Property<>(__INSTANCE, 7, 8, int.class, "from");

    public final static Property<LocalVideo> timestamp = new Property<>(__INSTANCE, 8, 9, long.class, "timestamp");

    public final static Property<LocalVideo> modify = new Property<>(__INSTANCE, 9, 10, long.class, "modify");

    public final static Property<LocalVideo> draftDir = new Property<>(__INSTANCE, 10, 11, String.class, "draftDir");

    public final static Property<LocalVideo> owner = new Property<>(__INSTANCE, 11, 12, String.class, "owner");

    public final static Property<LocalVideo> uploadWay = new Property<>(__INSTANCE, 12, 13, int.class, "uploadWay");

    public final static Property<LocalVideo> templateId = new Property<>(__INSTANCE, 13, 14, String.class, "templateId");

    public final static Property<LocalVideo> materialInfo = new Property<>(__INSTANCE, 14, 15, String.class, "materialInfo");

    public final static Property<LocalVideo> needSaveLocal = new Property<>(__INSTANCE, 15, 16, boolean.class, "needSaveLocal");

    public final static Property<LocalVideo> autoSharePlatform = new Property<>(__INSTANCE, 16, 17, int.class, "autoSharePlatform");

    public final static Property<LocalVideo> locationLongitude = new Property<>(__INSTANCE, 17, 18, String.class, "locationLongitude");

    public final static Property<LocalVideo> locationLatitude = new Property<>(__INSTANCE, 18, 19, String.class, "locationLatitude");

    /**
     * recordId, editId and exposeId are each handed to a RelationInfo below as the column that
     * stores the related object's ID.
     */
    public final static Property<LocalVideo> recordId = new Property<>(__INSTANCE, 19, 20, long.class, "recordId", true);

    public final static Property<LocalVideo> editId = new Property<>(__INSTANCE, 20, 21, long.class, "editId", true);

    public final static Property<LocalVideo> exposeId = new Property<>(__INSTANCE, 21, 22, long.class, "exposeId", true);

    /**
     * Element order must match each property's position argument, from id at index 0 to exposeId
     * at index 21; getAllProperties returns this array itself, not a copy.
     */
    @SuppressWarnings("unchecked")
    public final static Property<LocalVideo>[] __ALL_PROPERTIES = new Property[]{
            id,
            videoLocalDraftId,
            version,
            resId,
            stage,
            status,
            ref,
            from,
            timestamp,
            modify,
            draftDir,
            owner,
            uploadWay,
            templateId,
            materialInfo,
            needSaveLocal,
            autoSharePlatform,
            locationLongitude,
            locationLatitude,
            recordId,
            editId,
            exposeId
    };

    public final static Property<LocalVideo> __ID_PROPERTY = id;

    /**
     * Links a LocalVideo to one RecordPrivate through the recordId column; the getter gives the
     * store access to the entity's record field, so that field must remain a ToOne<RecordPrivate>.
     * The edit and expose relations below follow the same pattern.
     */
    public final static RelationInfo<LocalVideo, RecordPrivate> record = new RelationInfo<>(__INSTANCE, RecordPrivate_.__INSTANCE,
            recordId, new ToOneGetter<LocalVideo>() {
        @Override
        public ToOne<RecordPrivate> getToOne(LocalVideo entity) {
            return entity.record;
        }
    });

    public final static RelationInfo<LocalVideo, EditPrivate> edit = new RelationInfo<>(__INSTANCE, EditPrivate_.__INSTANCE,
            editId, new ToOneGetter<LocalVideo>() {
        @Override
        public ToOne<EditPrivate> getToOne(LocalVideo entity) {
            return entity.edit;
        }
    });

    public final static RelationInfo<LocalVideo, ExposePrivate> expose = new RelationInfo<>(__INSTANCE, ExposePrivate_.__INSTANCE,
            exposeId, new ToOneGetter<LocalVideo>() {
        @Override
        public ToOne<ExposePrivate> getToOne(LocalVideo entity) {
            return entity.expose;
        }
    });

    /**
     * Reads the id field directly, so a LocalVideo's ID is whatever that field holds at the time
     * of the call.
     */
    @io.objectbox.annotation.apihint.Internal
    public static final class LocalVideoIdGetter implements io.objectbox.internal.IdGetter<LocalVideo> {
        @Override
        public long getId(LocalVideo object) {
            return object.id;
        }
    }

    /**
     * This and every getter below return the static fields above, so all callers share the same
     * objects.
     */
    @Override
    public Property<LocalVideo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.internal.CursorFactory<LocalVideo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public io.objectbox.internal.IdGetter<LocalVideo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<LocalVideo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<LocalVideo> getEntityClass() {
        return __ENTITY_CLASS;
    }
}
