/*
 * In-memory form of a recoverable effect session, paired with RecoverEffectSession for storage. It
 * carries a full LocalEffectItem and a tabPosition, neither of which the stored form keeps. Two
 * objects are equal when session id, param id, start, end, type and info id all match.
 */
package com.bi.minivideo.main.camera.edit.model;

import com.bi.minivideo.opt.IdEntity;
import com.google.common.base.Objects;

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
     * Compares effectItem.info.id; a missing effectItem or info only equals another missing one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RecoverEffectSessionData that = (RecoverEffectSessionData) o;
        // effectApplyId, audioPlayId, iconId, tabPosition and resultJson are ignored. With the
        // other fields equal, info ids 7 and 7 match, while 7 and a missing info do not.
        return effectSessionId == that.effectSessionId &&
                paramId == that.paramId &&
                startPoint == that.startPoint &&
                endPoint == that.endPoint &&
                effectType == that.effectType &&
                (hasInfo() && that.hasInfo()
                        ? effectItem.info.id == that.effectItem.info.id
                        : hasInfo() == that.hasInfo());
    }

    /**
     * True only when info.id can be read without dereferencing a null.
     */
    private boolean hasInfo() {
        return effectItem != null && effectItem.info != null;
    }

    /**
     * Hashes the effectItem info id, matching what equals compares.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(effectSessionId, paramId, hasInfo() ? effectItem.info.id : null,
                startPoint, endPoint, effectType);
    }
}
