/*
 * Holds a title, a description, a list of MomentWrap entries and a long cursor as one JCE message.
 * writeTo emits the four fields under tags 0 to 3 and skips any null reference. readFrom reads the
 * same tags back as optional, using a shared static one-element list to tell the stream which
 * element type to decode. equals, hashCode and display cover the same four fields, so a field
 * added to one of them must be added to all of them.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class MomListByCateRsp extends JceStruct implements Cloneable {
    public String sTitle = "";
    public String sDesc = "";
    public ArrayList<MomentWrap> vMomWrap = null;
    public long lNextId = 0;

    public MomListByCateRsp() {
    }

    public MomListByCateRsp(String sTitle, String sDesc, ArrayList<MomentWrap> vMomWrap, long lNextId) {
        this.sTitle = sTitle;
        this.sDesc = sDesc;
        this.vMomWrap = vMomWrap;
        this.lNextId = lNextId;
    }

    /**
     * Shallow copy through Object.clone, so the copy shares the vMomWrap list with the original;
     * returns null if CloneNotSupportedException is caught.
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
        if (null != sTitle) {
            os.write(sTitle, 0);
        }
        if (null != sDesc) {
            os.write(sDesc, 1);
        }
        if (null != vMomWrap) {
            os.write(vMomWrap, 2);
        }
        // The primitive cursor has no null case, so it is always written, even when it is 0.
        os.write(lNextId, 3);
    }

    @Override
    public void display(StringBuilder bd, int level) {
        JceDisplayer _os = new JceDisplayer(bd, level);
        _os.display(sTitle, "sTitle");
        _os.display(sDesc, "sDesc");
        _os.display(vMomWrap, "vMomWrap");
        _os.display(lNextId, "lNextId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MomListByCateRsp other = (MomListByCateRsp) o;
        return JceUtil.equals(this.sTitle, other.sTitle) && JceUtil.equals(this.sDesc, other.sDesc) && JceUtil.equals(this.vMomWrap, other.vMomWrap) && JceUtil.equals(this.lNextId, other.lNextId);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{JceUtil.hashCode(sTitle), JceUtil.hashCode(sDesc), JceUtil.hashCode(vMomWrap), JceUtil.hashCode(lNextId)});
    }

    @Override
    public void readFrom(JceInputStream is) {
        this.sTitle = is.readString(0, false);
        this.sDesc = is.readString(1, false);
        // The prototype list is built once and then reused by every later read from any instance;
        // its single MomentWrap only marks the element type.
        if (null == cache_vMomWrap) {
            cache_vMomWrap = new ArrayList<MomentWrap>();
            cache_vMomWrap.add(new MomentWrap());
        }
        this.vMomWrap = (ArrayList<MomentWrap>) is.read(cache_vMomWrap, 2, false);
        this.lNextId = is.read(lNextId, 3, false);
    }

    public static ArrayList<MomentWrap> cache_vMomWrap;

    /**
     * Both name methods return fixed strings; className drops the Java package and keeps the VF
     * prefix.
     */
    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.MomListByCateRsp";
    }

    public String className() {
        return "VF.MomListByCateRsp";
    }
}
