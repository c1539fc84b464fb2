/*
 * Persisted ObjectBox form of a recoverable effect session. fromData flattens a
 * RecoverEffectSessionData, pulling signIconPath, signColor, exclusiveTag and the info id out of
 * its LocalEffectItem. toData rebuilds a data object around a minimal LocalEffectItem that holds
 * only those values. tabPosition and all other LocalEffectItem fields are not stored here, so
 * after a round trip they come back at their defaults. equals and hashCode use the same five
 * fields, so sessions that differ only in the other fields compare equal.
 */
package com.bi.minivideo.main.camera.edit.model;

import com.bi.minivideo.opt.IdEntity;
import com.google.common.base.Objects;

import io.objectbox.annotation.Entity;

@Entity
public class RecoverEffectSession extends IdEntity {
    public int mEffectSessionId;
    public int mEffectApplyId;
    public int mAudioPlayId;
    public int mParamId;
    public int mStartPoint;
    public int mEndPoint;
    public int mEffectType;
    public int mIconId;
    public String signIconPath;
    public int signColor;
    public String exclusiveTag;
    public int mEffectInfoId;

    public String resultJson;

    /**
     * Written out because declaring the copy constructor removes Java's implicit no-argument
     * constructor, and fromData calls that constructor.
     */
    public RecoverEffectSession() {
    }

    /**
     * data.effectItem and its info must both be non-null, since both are dereferenced below.
     */
    public static RecoverEffectSession fromData(RecoverEffectSessionData data) {
        RecoverEffectSession session = new RecoverEffectSession();
        session.mEffectSessionId = data.effectSessionId;
        session.mEffectApplyId = data.effectApplyId;
        session.mAudioPlayId = data.audioPlayId;
        session.mParamId = data.paramId;
        session.mStartPoint = data.startPoint;
        session.mEndPoint = data.endPoint;
        session.mEffectType = data.effectType;
        session.mIconId = data.iconId;
        session.signIconPath = data.effectItem.signIconPath;
        session.signColor = data.effectItem.signColor;
        session.exclusiveTag = data.effectItem.exclusiveTag;
        session.mEffectInfoId = data.effectItem.info.id;
        session.resultJson = data.resultJson;
        return session;
    }

    public RecoverEffectSessionData toData() {
        RecoverEffectSessionData data = new RecoverEffectSessionData();
        data.effectSessionId = this.mEffectSessionId;
        data.effectApplyId = this.mEffectApplyId;
        data.audioPlayId = this.mAudioPlayId;
        data.paramId = this.mParamId;
        data.startPoint = this.mStartPoint;
        data.endPoint = this.mEndPoint;
        data.effectType = this.mEffectType;
        data.iconId = this.mIconId;
        data.resultJson = this.resultJson;
        // Assigns info directly instead of calling setInfo, so the rebuilt item's extension
        // settings stay null.
        data.effectItem = new LocalEffectItem();
        data.effectItem.signColor = this.signColor;
        data.effectItem.signIconPath = this.signIconPath;
        data.effectItem.exclusiveTag = this.exclusiveTag;
        data.effectItem.info = new EffectItem();
        data.effectItem.info.id = this.mEffectInfoId;
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RecoverEffectSession that = (RecoverEffectSession) o;
        // Unlike RecoverEffectSessionData.equals, this does not compare mEffectInfoId. Two
        // sessions with the same five values but info ids 7 and 8 are equal here.
        return mEffectSessionId == that.mEffectSessionId &&
                mParamId == that.mParamId &&
                mStartPoint == that.mStartPoint &&
                mEndPoint == that.mEndPoint &&
                mEffectType == that.mEffectType;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mEffectSessionId, mParamId, mStartPoint, mEndPoint, mEffectType);
    }

    /**
     * Copies field by field from another session. The String fields share the same immutable
     * instances.
     */
    public RecoverEffectSession(RecoverEffectSession data) {
        this.mEffectSessionId = data.mEffectSessionId;
        this.mAudioPlayId = data.mAudioPlayId;
        this.mParamId = data.mParamId;
        this.mStartPoint = data.mStartPoint;
        this.mEndPoint = data.mEndPoint;
        this.mEffectType = data.mEffectType;
        this.mIconId = data.mIconId;
        this.signIconPath = data.signIconPath;
        this.signColor = data.signColor;
        this.exclusiveTag = data.exclusiveTag;
        this.mEffectInfoId = data.mEffectInfoId;
        this.resultJson = data.resultJson;
    }
}
