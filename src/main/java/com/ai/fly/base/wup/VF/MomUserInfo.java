/*
 * Carries two strings, a nickname and an icon value, as a JCE struct written and read under tags 0
 * and 1. writeTo leaves out null strings, and readFrom reads both tags as optional in the same
 * order. equals and hashCode compare the same two fields through JceUtil, so equal objects get
 * equal hashes.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MomUserInfo extends JceStruct implements Cloneable {
    public String sNickname = "";
    public String sIcon = "";

    public MomUserInfo() {
    }

    public MomUserInfo(String sNickname, String sIcon) {
        this.sNickname = sNickname;
        this.sIcon = sIcon;
    }

    /**
     * Shallow field copy; yields null when CloneNotSupportedException is caught.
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
        if (null != sNickname) {
            os.write(sNickname, 0);
        }
        if (null != sIcon) {
            os.write(sIcon, 1);
        }
    }

    @Override
    public void display(StringBuilder bd, int level) {
        JceDisplayer _os = new JceDisplayer(bd, level);
        _os.display(sNickname, "sNickname");
        _os.display(sIcon, "sIcon");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a
        // MomUserInfo.
        if (o == null || getClass() != o.getClass()) return false;
        MomUserInfo other = (MomUserInfo) o;
        return JceUtil.equals(this.sNickname, other.sNickname) && JceUtil.equals(this.sIcon, other.sIcon);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{JceUtil.hashCode(sNickname), JceUtil.hashCode(sIcon)});
    }

    @Override
    public void readFrom(JceInputStream is) {
        this.sNickname = is.readString(0, false);
        this.sIcon = is.readString(1, false);
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.MomUserInfo";
    }

    /**
     * Short name with the VF prefix and no Java package.
     */
    public String className() {
        return "VF.MomUserInfo";
    }
}
