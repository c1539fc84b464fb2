/*
 * Request struct with four tagged fields: a nested UserId at tag 0, then the ints iSrc and
 * iOnlyUnread and the long lNextId at tags 1 to 3. readFrom decodes them and writeTo encodes them
 * in tag order, and equals and hashCode cover the same four fields. NotificationListRsp also has
 * an lNextId field, but this class does not link the two.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class NotificationListReq extends JceStruct implements Cloneable {
    /**
     * Static prototype for decoding tag 0, created once on the first readFrom and shared by every
     * instance of this class; it is a separate field from the cache_tId of the other request
     * classes.
     */
    public static UserId cache_tId;
    public UserId tId = null;
    public int iSrc = 0;
    public int iOnlyUnread = 0;
    public long lNextId = 0L;

    public NotificationListReq() {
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
        _ds.display(this.iOnlyUnread, "iOnlyUnread");
        _ds.display(this.lNextId, "lNextId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (this.getClass() != o.getClass()) {
            return false;
        } else {
            NotificationListReq t = (NotificationListReq)o;
            // Requires the exact same class and all four fields equal through JceUtil.equals,
            // including the nested UserId.
            return JceUtil.equals(this.tId, t.tId)
                    && JceUtil.equals(this.iSrc, t.iSrc)
                    && JceUtil.equals(this.iOnlyUnread, t.iOnlyUnread)
                    && JceUtil.equals(this.lNextId, t.lNextId);
        }
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iSrc), JceUtil.hashCode(this.iOnlyUnread), JceUtil.hashCode(this.lNextId)});
    }

    /**
     * Every read is optional, so for a stream carrying only tag 0 the three numeric fields keep
     * their current values, which are 0 on a fresh instance.
     */
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }

        this.tId = (UserId)_is.read(cache_tId, 0, false);
        this.iSrc = _is.read(this.iSrc, 1, false);
        this.iOnlyUnread = _is.read(this.iOnlyUnread, 2, false);
        this.lNextId = _is.read(this.lNextId, 3, false);
    }

    public void writeTo(JceOutputStream _os) {
        // Only tId can be null here; the three numeric fields are written every time.
        if (null != this.tId) {
            _os.write(this.tId, 0);
        }

        _os.write(this.iSrc, 1);
        _os.write(this.iOnlyUnread, 2);
        _os.write(this.lNextId, 3);
    }

    public NotificationListReq(UserId tId, int iSrc, int iOnlyUnread, long lNextId) {
        this.tId = tId;
        this.iSrc = iSrc;
        this.iOnlyUnread = iOnlyUnread;
        this.lNextId = lNextId;
    }

    public String className() {
        return "VF.NotificationListReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.NotificationListReq";
    }
}
