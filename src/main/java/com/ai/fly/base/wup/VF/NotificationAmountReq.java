/*
 * Request struct with a nested UserId at tag 0 and an int iSrc at tag 1, which readFrom and
 * writeTo handle in that tag order and equals and hashCode compare field by field.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class NotificationAmountReq extends JceStruct implements Cloneable {
    /**
     * Static prototype, created on the first readFrom and shared by every instance, that tells the
     * stream which struct type to decode at tag 0.
     */
    public static UserId cache_tId;
    public UserId tId = null;
    public int iSrc = 0;

    public NotificationAmountReq() {
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return o;
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.iSrc, "iSrc");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (this.getClass() != o.getClass()) {
            return false;
        } else {
            NotificationAmountReq t = (NotificationAmountReq)o;
            return JceUtil.equals(this.tId, t.tId) && JceUtil.equals(this.iSrc, t.iSrc);
        }
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iSrc)});
    }

    public void readFrom(JceInputStream _is) {
        // Creating the prototype here ensures it exists before the typed read below uses it.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }

        this.tId = (UserId)_is.read(cache_tId, 0, false);
        this.iSrc = _is.read(this.iSrc, 1, false);
    }

    public void writeTo(JceOutputStream _os) {
        // tId is null after the no-argument constructor; writing it only when set leaves tag 0 out
        // of the output, while iSrc is always written.
        if (null != this.tId) {
            _os.write(this.tId, 0);
        }

        _os.write(this.iSrc, 1);
    }

    public NotificationAmountReq(UserId tId, int iSrc) {
        this.tId = tId;
        this.iSrc = iSrc;
    }

    public String className() {
        return "VF.NotificationAmountReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.NotificationAmountReq";
    }
}
