/*
 * Writes RecoverEffectSession objects to ObjectBox. The cursor caches each property id from
 * RecoverEffectSession_, and put splits the thirteen non-id fields across two native collect
 * calls. The second call returns the assigned id and stores it in entity.id. The store creates one
 * cursor per transaction through RecoverEffectSessionCursorFactory.
 */
package com.bi.minivideo.main.camera.edit.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import androidx.annotation.Keep;

public final class RecoverEffectSessionCursor extends Cursor<RecoverEffectSession> {
    public final static RecoverEffectSession_.RecoverEffectSessionIdGetter ID_GETTER = RecoverEffectSession_.__ID_GETTER;

    /**
     * These are property ids taken from RecoverEffectSession_, such as 2 for mEffectSessionId and
     * 14 for resultJson, and each value in put is tagged with one.
     */
    public final static int __ID_mEffectSessionId = RecoverEffectSession_.mEffectSessionId.id;
    public final static int __ID_mEffectApplyId = RecoverEffectSession_.mEffectApplyId.id;
    public final static int __ID_mAudioPlayId = RecoverEffectSession_.mAudioPlayId.id;
    public final static int __ID_mParamId = RecoverEffectSession_.mParamId.id;
    public final static int __ID_mStartPoint = RecoverEffectSession_.mStartPoint.id;
    public final static int __ID_mEndPoint = RecoverEffectSession_.mEndPoint.id;
    public final static int __ID_mEffectType = RecoverEffectSession_.mEffectType.id;
    public final static int __ID_mIconId = RecoverEffectSession_.mIconId.id;
    public final static int __ID_signIconPath = RecoverEffectSession_.signIconPath.id;
    public final static int __ID_signColor = RecoverEffectSession_.signColor.id;
    public final static int __ID_exclusiveTag = RecoverEffectSession_.exclusiveTag.id;
    public final static int __ID_mEffectInfoId = RecoverEffectSession_.mEffectInfoId.id;
    public final static int __ID_resultJson = RecoverEffectSession_.resultJson.id;

    public RecoverEffectSessionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RecoverEffectSession_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(RecoverEffectSession entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(RecoverEffectSession entity) {
        String signIconPath = entity.signIconPath;
        // A property id of 0 makes collect skip that slot, so a null string is left unwritten.
        int __id10 = signIconPath != null ? __ID_signIconPath : 0;
        String exclusiveTag = entity.exclusiveTag;
        int __id12 = exclusiveTag != null ? __ID_exclusiveTag : 0;
        String resultJson = entity.resultJson;
        int __id14 = resultJson != null ? __ID_resultJson : 0;

        // Flag 1 starts the put. It carries the three strings, puts mEffectSessionId,
        // mEffectApplyId and mAudioPlayId in the long slots (widened from int), and puts mParamId,
        // mStartPoint and mEndPoint in the int slots. The byte-array, float and double slots are
        // unused.
        collect313311(cursor, 0, 1, __id10, signIconPath, __id12, exclusiveTag, __id14, resultJson, 0, null, __ID_mEffectSessionId, entity.mEffectSessionId, __ID_mEffectApplyId, entity.mEffectApplyId, __ID_mAudioPlayId, entity.mAudioPlayId, __ID_mParamId, entity.mParamId, __ID_mStartPoint, entity.mStartPoint, __ID_mEndPoint, entity.mEndPoint, 0, 0, 0, 0);
        // Flag 2 completes the put under entity.id, sending the four remaining ints in long slots.
        // An id of 0 gets a new id from the store, and a non-zero id overwrites that object.
        long __assignedId = collect004000(cursor, entity.id, 2, __ID_mEffectType, entity.mEffectType, __ID_mIconId, entity.mIconId, __ID_signColor, entity.signColor, __ID_mEffectInfoId, entity.mEffectInfoId);
        // The id is stored back so the next put of this object targets the same record.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Keep
    public static final class RecoverEffectSessionCursorFactory implements CursorFactory<RecoverEffectSession> {

        @Override
        public Cursor<RecoverEffectSession> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new RecoverEffectSessionCursor(tx, cursor, boxStore);
        }
    }
}
