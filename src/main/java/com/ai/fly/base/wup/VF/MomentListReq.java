/*
 * Requests a page of moments as a JCE struct holding a UserId struct, a long cursor, an int type
 * and a second long id, tagged 0 to 3. writeTo skips tId only when it is null and always writes
 * the three primitives, zeros included. readFrom decodes the tags in the same order, resolving tId
 * against a static UserId prototype that is built on the first read and shared by every instance.
 * The remaining methods cover the same four fields.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MomentListReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public long lNextId = 0;
    public int iType = 0;
    public long lExtId = 0;

    public MomentListReq() {
    }

    public MomentListReq(UserId tId, long lNextId, int iType, long lExtId) {
        this.tId = tId;
        this.lNextId = lNextId;
        this.iType = iType;
        this.lExtId = lExtId;
    }

    /**
     * Field-by-field shallow copy that shares tId with the original; returns null when
     * CloneNotSupportedException is caught.
     */
    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (null != tId) {
            os.write(tId, 0);
        }
        os.write(lNextId, 1);
        os.write(iType, 2);
        os.write(lExtId, 3);
    }

    @Override
    public void display(StringBuilder bd, int level) {
        JceDisplayer _os = new JceDisplayer(bd, level);
        _os.display(tId, "tId");
        _os.display(lNextId, "lNextId");
        _os.display(iType, "iType");
        _os.display(lExtId, "lExtId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MomentListReq other = (MomentListReq) o;
        return JceUtil.equals(this.tId, other.tId) && JceUtil.equals(this.lNextId, other.lNextId) && JceUtil.equals(this.iType, other.iType) && JceUtil.equals(this.lExtId, other.lExtId);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{JceUtil.hashCode(tId), JceUtil.hashCode(lNextId), JceUtil.hashCode(iType), JceUtil.hashCode(lExtId)});
    }

    @Override
    public void readFrom(JceInputStream is) {
        // The prototype only tells the stream which struct to build for tag 0.
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) is.read(cache_tId, 0, false);
        this.lNextId = is.read(lNextId, 1, false);
        this.iType = is.read(iType, 2, false);
        this.lExtId = is.read(lExtId, 3, false);
    }

    public static UserId cache_tId;

    /**
     * Full name with the Java package; className below gives the shorter VF form.
     */
    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.MomentListReq";
    }

    public String className() {
        return "VF.MomentListReq";
    }
}
