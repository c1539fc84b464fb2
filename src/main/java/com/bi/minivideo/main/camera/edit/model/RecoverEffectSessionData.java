package com.bi.minivideo.main.camera.edit.model;

import com.bi.minivideo.opt.IdEntity;
import com.google.common.base.Objects;

/**
 * In-memory form of a recovered effect session, converted to and from RecoverEffectSession.
 */
public class RecoverEffectSessionData extends IdEntity {
    public int effectSessionId;
    public int effectApplyId;
    public int audioPlayId;
    public int paramId;

    public int startPoint;
    public int endPoint;
    public int effectType;
    public int iconId;
    public int tabPosition;
    public String resultJson;
    public LocalEffectItem effectItem;

    /**
     * Compares effectItem.info.id, so both sides need non-null effectItem and info.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RecoverEffectSessionData that = (RecoverEffectSessionData) o;
        return effectSessionId == that.effectSessionId &&
                paramId == that.paramId &&
                startPoint == that.startPoint &&
                endPoint == that.endPoint &&
                effectType == that.effectType &&
                effectItem.info.id == that.effectItem.info.id;
    }

    /**
     * Hashes the effectItem object while equals compares only its info id, so equal objects can
     * hash differently unless they share the same effectItem.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(effectSessionId, paramId, effectItem, startPoint, endPoint, effectType);
    }
}
