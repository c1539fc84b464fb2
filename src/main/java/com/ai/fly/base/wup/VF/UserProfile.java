/*
 * Profile record made of a nested UserBase (tag 0) and two ints (tags 1 and 2), serialized in the
 * JCE format. UserInfoRsp carries it as tProfile, so these tags are part of that response's
 * encoding. readFrom and writeTo must keep agreeing on which field sits under which tag.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class UserProfile extends JceStruct implements Cloneable {

    public UserBase tBase = null;

    public int iRank = 0;

    public int iRankExpiry = 0;

    /**
     * Prototype for decoding tag 0, built lazily once and then shared by every instance, in the
     * same way as cache_tId in the request classes.
     */
    public static UserBase cache_tBase;


    public UserProfile() {
    }

    public UserProfile(UserBase tBase, int iRank, int iRankExpiry) {
        this.tBase = tBase;
        this.iRank = iRank;
        this.iRankExpiry = iRankExpiry;
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public String className() {
        return "VF.UserProfile";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.UserProfile";
    }

    public void display(StringBuilder sb, int l) {
        JceDisplayer jd = new JceDisplayer(sb, l);
        jd.display(this.tBase, "tBase");
        jd.display(this.iRank, "iRank");
        jd.display(this.iRankExpiry, "iRankExpiry");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }

        UserProfile t = (UserProfile) o;
        // Fields are compared in declaration order, and the && chain stops at the first mismatch.
        return JceUtil.equals(this.tBase, t.tBase)
                && JceUtil.equals(this.iRank, t.iRank)
                && JceUtil.equals(this.iRankExpiry, t.iRankExpiry);

    }

    /**
     * For the three field hashes a, b and c, the result is 31*(31*(31+a)+b)+c, which is
     * 29791+961a+31b+c.
     */
    public int hashCode() {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(this.tBase),
                JceUtil.hashCode(this.iRank),
                JceUtil.hashCode(this.iRankExpiry)});
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tBase == null) {
            cache_tBase = new UserBase();
        }

        this.tBase = (UserBase) _is.read(cache_tBase, 0, false);
        // The ints pass their current values as defaults, so on a fresh object a missing tag
        // leaves the field at 0.
        this.iRank = _is.read(this.iRank, 1, false);
        this.iRankExpiry = _is.read(this.iRankExpiry, 2, false);
    }

    public void writeTo(JceOutputStream _os) {
        if (null != this.tBase) {
            _os.write(this.tBase, 0);
        }

        _os.write(this.iRank, 1);
        _os.write(this.iRankExpiry, 2);
    }

}
