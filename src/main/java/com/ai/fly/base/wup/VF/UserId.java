/*
 * Holds one identity record, a numeric uid plus five strings, and converts it to and from the JCE
 * tagged binary format. writeTo emits the fields under tags 0 to 5, and readFrom reads the same
 * tags back, so the two must keep the same tag-to-field mapping. equals and hashCode cover the
 * same six fields, so a decoded copy compares equal to the object that was written.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * UserInfoReq and VerifyPurchaseReq both embed this struct as their tId field, so changing a tag
 * here changes the wire form of both requests.
 */
public class UserId extends JceStruct implements Cloneable {

    public long lUid = 0L;

    public String sVersion = "";

    public String sGuid = "";

    public String sCountry = "";

    public String sToken = "";
    public String sLang = "";


    public UserId() {
    }

    public UserId(long lUid, String sVersion, String sGuid, String sCountry, String sToken, String sLang) {
        this.lUid = lUid;
        this.sVersion = sVersion;
        this.sGuid = sGuid;
        this.sCountry = sCountry;
        this.sToken = sToken;
        this.sLang = sLang;
    }

    /**
     * Returns the superclass copy, or null if CloneNotSupportedException is caught; the exception
     * is never thrown to the caller.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public String className() {
        return "VF.UserId";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.UserId";
    }

    public void display(StringBuilder sb, int l) {
        JceDisplayer jd = new JceDisplayer(sb, l);
        jd.display(this.lUid, "lUid");
        jd.display(this.sVersion, "sVersion");
        jd.display(this.sGuid, "sGuid");
        jd.display(this.sCountry, "sCountry");
        jd.display(this.sToken, "sToken");
        jd.display(this.sLang, "sLang");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // UserId, which keeps equals symmetric.
        if (null == o || getClass() != o.getClass()) {
            return false;
        }

        UserId t = (UserId) o;
        return JceUtil.equals(this.lUid, t.lUid)
                && JceUtil.equals(this.sVersion, t.sVersion)
                && JceUtil.equals(this.sGuid, t.sGuid)
                && JceUtil.equals(this.sCountry, t.sCountry)
                && JceUtil.equals(this.sToken, t.sToken)
                && JceUtil.equals(this.sLang, t.sLang);

    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(this.lUid),
                JceUtil.hashCode(this.sVersion),
                JceUtil.hashCode(this.sGuid),
                JceUtil.hashCode(this.sCountry),
                JceUtil.hashCode(this.sToken),
                JceUtil.hashCode(this.sLang)});
    }

    /**
     * Every tag is read as optional; lUid passes its current value as the default, so on a fresh
     * object a missing tag 0 leaves the uid at 0.
     */
    public void readFrom(JceInputStream _is) {
        this.lUid = _is.read(this.lUid, 0, false);
        this.sVersion = _is.readString(1, false);
        this.sGuid = _is.readString(2, false);
        this.sCountry = _is.readString(3, false);
        this.sToken = _is.readString(4, false);
        this.sLang = _is.readString(5, false);
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.lUid, 0);
        // Each string is written only when non-null, so a null field is simply absent from the
        // output, while lUid as a primitive is always written.
        if (null != this.sVersion) {
            _os.write(this.sVersion, 1);
        }

        if (null != this.sGuid) {
            _os.write(this.sGuid, 2);
        }

        if (null != this.sCountry) {
            _os.write(this.sCountry, 3);
        }

        if (null != this.sToken) {
            _os.write(this.sToken, 4);
        }

        if (null != this.sLang) {
            _os.write(this.sLang, 5);
        }

    }

}
