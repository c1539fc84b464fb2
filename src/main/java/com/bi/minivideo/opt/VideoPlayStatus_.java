/*
 * Describes the VideoPlayStatus entity to ObjectBox: its name, entity id 7, the eight Property
 * objects used in queries and by VideoPlayStatusCursor, the cursor factory, and an id getter. All
 * of these are exposed through the EntityInfo methods of one shared __INSTANCE.
 */
package com.bi.minivideo.opt;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * Properties for entity "VideoPlayStatus". Can be used for QueryBuilder and for referencing DB names.
 */
public final class VideoPlayStatus_ implements EntityInfo<VideoPlayStatus> {

    public static final String __DB_NAME = "VideoPlayStatus";
    /**
     * Entity number 7, returned by getEntityId; RecordPrivate_ uses 10.
     */
    public static final int __ENTITY_ID = 7;

    public static final Class<VideoPlayStatus> __ENTITY_CLASS = VideoPlayStatus.class;
    public static final String __ENTITY_NAME = "VideoPlayStatus";
    public static final io.objectbox.internal.CursorFactory<VideoPlayStatus> __CURSOR_FACTORY = new VideoPlayStatusCursor.Factory();
    @io.objectbox.annotation.apihint.Internal
    public static final VideoPlayStatusIdGetter __ID_GETTER = new VideoPlayStatusIdGetter();
    /**
     * Declared before the properties because each Property takes __INSTANCE while the class
     * initializes; if it were moved below them, they would be built with null.
     */
    public final static VideoPlayStatus_ __INSTANCE = new VideoPlayStatus_();

    /**
     * In each property, the first number is its index in __ALL_PROPERTIES and the second is its
     * property id, one higher; the true marks id as the id property.
     */
    public static final Property<VideoPlayStatus> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<VideoPlayStatus> resid = new Property<>(__INSTANCE, 1, 2, long.class, "resid");

    public static final Property<VideoPlayStatus> modifyTime = new Property<>(__INSTANCE, 2, 3, String.class, "modifyTime");

    public static final Property<VideoPlayStatus> oncePlayTime = new Property<>(__INSTANCE, 3, 4, long.class, "oncePlayTime");

    public static final Property<VideoPlayStatus> totalPlayTime = new Property<>(__INSTANCE, 4, 5, long.class, "totalPlayTime");

    public static final Property<VideoPlayStatus> recommendPlayTime = new Property<>(__INSTANCE, 5, 6, long.class, "recommendPlayTime");

    public static final Property<VideoPlayStatus> totalPlayCount = new Property<>(__INSTANCE, 6, 7, long.class, "totalPlayCount");

    public static final Property<VideoPlayStatus> recommendPlayCount = new Property<>(__INSTANCE, 7, 8, long.class, "recommendPlayCount");

    /**
     * The order must match each property's first number, from id at 0 to recommendPlayCount at 7.
     */
    @SuppressWarnings("unchecked")
    public final static Property<VideoPlayStatus>[] __ALL_PROPERTIES = new Property[]{
            id,
            resid,
            modifyTime,
            oncePlayTime,
            totalPlayTime,
            recommendPlayTime,
            totalPlayCount,
            recommendPlayCount
    };

    public final static Property<VideoPlayStatus> __ID_PROPERTY = id;

    @Override
    public Property<VideoPlayStatus>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<VideoPlayStatus> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.CursorFactory<VideoPlayStatus> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public io.objectbox.internal.IdGetter<VideoPlayStatus> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        // A literal equal to __DB_NAME; changing one without the other would make them disagree.
        return "VideoPlayStatus";
    }

    @Override
    public Class<VideoPlayStatus> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /**
     * Reads the public id field directly; put in VideoPlayStatusCursor sets that field after each
     * write.
     */
    @io.objectbox.annotation.apihint.Internal
    public final static class VideoPlayStatusIdGetter implements io.objectbox.internal.IdGetter<VideoPlayStatus> {
        @Override
        public long getId(VideoPlayStatus object) {
            return object.id;
        }
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

}
