/*
 * Returns a list of moments as a JCE response holding a message string, a list of MomentWrap and a
 * long cursor under tags 0 to 2. writeTo leaves out null references but always writes the cursor.
 * readFrom reads the tags in order and decodes the list against a static one-element list whose
 * MomentWrap marks the element type. That list prototype is built on the first read and reused by
 * every instance afterwards.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class MomentListRsp extends JceStruct implements Cloneable {
    public String sMsg = "";
    public ArrayList<MomentWrap> vMomWrap = null;
    public long lNextId = 0;

    public MomentListRsp() {
    }

    public MomentListRsp(String sMsg, ArrayList<MomentWrap> vMomWrap, long lNextId) {
        this.sMsg = sMsg;
        this.vMomWrap = vMomWrap;
        this.lNextId = lNextId;
    }

    /**
     * Shallow copy, so the clone and the original share one vMomWrap list; null if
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
        if (null != sMsg) {
            os.write(sMsg, 0);
        }
        // A null list omits tag 1 entirely, while an empty list passes the check and is still
        // written.
        if (null != vMomWrap) {
            os.write(vMomWrap, 1);
        }
        os.write(lNextId, 2);
    }

    @Override
    public void display(StringBuilder bd, int level) {
        JceDisplayer _os = new JceDisplayer(bd, level);
        _os.display(sMsg, "sMsg");
        _os.display(vMomWrap, "vMomWrap");
        _os.display(lNextId, "lNextId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MomentListRsp other = (MomentListRsp) o;
        return JceUtil.equals(this.sMsg, other.sMsg) && JceUtil.equals(this.vMomWrap, other.vMomWrap) && JceUtil.equals(this.lNextId, other.lNextId);
    }

    /**
     * The hash uses the same three fields that equals compares, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{JceUtil.hashCode(sMsg), JceUtil.hashCode(vMomWrap), JceUtil.hashCode(lNextId)});
    }

    @Override
    public void readFrom(JceInputStream is) {
        this.sMsg = is.readString(0, false);
        if (null == cache_vMomWrap) {
            cache_vMomWrap = new ArrayList<MomentWrap>();
            cache_vMomWrap.add(new MomentWrap());
        }
        this.vMomWrap = (ArrayList<MomentWrap>) is.read(cache_vMomWrap, 1, false);
        this.lNextId = is.read(lNextId, 2, false);
    }

    public static ArrayList<MomentWrap> cache_vMomWrap;

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.MomentListRsp";
    }

    public String className() {
        return "VF.MomentListRsp";
    }
}
