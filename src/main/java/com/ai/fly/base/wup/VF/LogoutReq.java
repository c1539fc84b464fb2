/*
 * Carries a logout request whose only field is an optional UserId, encoded as JCE tag 0. readFrom
 * decodes it through a static UserId template that all LogoutReq instances share and that the
 * first read creates. When tId is null, writeTo writes nothing, giving an empty struct.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 注销
 */
public class LogoutReq extends JceStruct implements Cloneable {
    /**
     * Used only by readFrom as the prototype for the nested struct under tag 0.
     */
    public static UserId cache_tId;
    /**
     * UserId 可空
     */
    public UserId tId = null;

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public LogoutReq() {

    }

    /**
     * The given UserId is stored as is; null is accepted and means nothing is written later.
     */
    public LogoutReq(UserId tId) {
        this.tId = tId;
    }


    /**
     * VF.LogoutReq
     */
    public String className() {
        return "VF.LogoutReq";
    }

    /*
     * java 的全路径
     */
    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.LogoutReq";
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
    }

    public boolean equals(Object _o) {
        if (this == _o) {
            return true;
        }
        if (_o == null || getClass() != _o.getClass()) {
            return false;
        }
        LogoutReq o = (LogoutReq) _o;
        return JceUtil.equals(this.tId, o.tId);
    }

    /**
     * With one field the result is 31 + JceUtil.hashCode(tId).
     */
    public int hashCode() {
        int[] a = {JceUtil.hashCode(tId)};
        return Arrays.hashCode(a);
    }

    public void readFrom(JceInputStream _is) {
        // The template is created lazily on the first read and reused afterwards by any instance.
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
    }

    public void writeTo(JceOutputStream _os) {
        // Skipping a null tId leaves tag 0 absent, so the receiver reads no UserId.
        if (null != tId) {
            _os.write(tId, 0);
        }
    }

}
