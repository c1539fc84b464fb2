/*
 * Writes VideoPlayStatus objects into the ObjectBox store. The Factory, which VideoPlayStatus_
 * holds as its cursor factory, builds one cursor per transaction and native cursor handle. put
 * sends the entity's fields by property id in two native calls, then stores the returned id back
 * on the entity.
 */
package com.bi.minivideo.opt;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Cursor implementation for "VideoPlayStatus".
 * Note that this is a low-level class: usually you should stick to the Box class.
 */
public final class VideoPlayStatusCursor extends Cursor<VideoPlayStatus> {
    public final static VideoPlayStatus_.VideoPlayStatusIdGetter idGetter = VideoPlayStatus_.__ID_GETTER;

    /**
     * Property ids cached from VideoPlayStatus_, so put passes plain numbers rather than Property
     * objects.
     */
    public final static int __ID_resid = VideoPlayStatus_.resid.id;
    public final static int __ID_modifyTime = VideoPlayStatus_.modifyTime.id;
    public final static int __ID_oncePlayTime = VideoPlayStatus_.oncePlayTime.id;
    public final static int __ID_totalPlayTime = VideoPlayStatus_.totalPlayTime.id;
    public final static int __ID_recommendPlayTime = VideoPlayStatus_.recommendPlayTime.id;
    public final static int __ID_totalPlayCount = VideoPlayStatus_.totalPlayCount.id;
    public final static int __ID_recommendPlayCount = VideoPlayStatus_.recommendPlayCount.id;

    public VideoPlayStatusCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, VideoPlayStatus_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(VideoPlayStatus entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(VideoPlayStatus entity) {
        String modifyTime = entity.modifyTime;
        // An id of 0 marks a slot as unused, like the other zero slots in the call below, so a
        // null modifyTime is not written.
        int __id2 = modifyTime != null ? __ID_modifyTime : 0;

        // first part of the put (flag 1), the second call completes it (flag 2)
        collect313311(cursor, 0, 1,
                __id2, modifyTime, 0, null, 0, null, 0, null,
                __ID_resid, entity.resid, __ID_oncePlayTime, entity.oncePlayTime, __ID_totalPlayTime, entity.totalPlayTime,
                0, 0, 0, 0, 0,
                0, 0, 0.0F, 0, 0.0);

        // The second call carries entity.id and the remaining three longs and returns the id the
        // store uses for the object; put writes that id back onto the entity so later calls see
        // it.
        long id = collect004000(cursor, entity.id, 2,
                __ID_recommendPlayTime, entity.recommendPlayTime, __ID_totalPlayCount, entity.totalPlayCount, __ID_recommendPlayCount,
                entity.recommendPlayCount, 0, 0);

        entity.id = id;

        return id;

    }

    @io.objectbox.annotation.apihint.Internal
    public static final class Factory implements io.objectbox.internal.CursorFactory<VideoPlayStatus> {
        @Override
        public Cursor<VideoPlayStatus> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new VideoPlayStatusCursor(tx, cursor, boxStore);
        }
    }
}
