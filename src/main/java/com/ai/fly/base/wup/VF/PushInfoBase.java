/*
 * Holds two int fields and six strings as one flat JCE struct on tags 0 to 7, in declaration
 * order. It has no nested structs, so readFrom needs no static templates and reads each tag
 * directly, ints through read and strings through readString. The two ints are always written.
 * Each string is written only when non-null, so null and empty strings differ in the encoded
 * output. display, equals and hashCode follow the same eight fields in tag order, so a new field
 * must be added to all of them and given an unused tag.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PushInfoBase extends JceStruct implements Cloneable {
    public int iPushStyle = 0;
    public int iJumpType = 0;
    public String sJumpUrl = "";
    public String sTitle = "";
    public String sDesc = "";
    public String sPicUrl = "";
    public String sBtnText = "";
    public String sMaterialId = "";

    /**
     * Tags 0 and 1 carry the ints unconditionally, while tags 2 to 7 appear only for non-null
     * strings.
     */
    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.iPushStyle, 0);
        jceOutputStream.write(this.iJumpType, 1);
        // Reading the field into a local before the null check keeps the checked value and the
        // written value the same.
        String jumpUrl = this.sJumpUrl;
        if (jumpUrl != null) {
            jceOutputStream.write(jumpUrl, 2);
        }
        String title = this.sTitle;
        if (title != null) {
            jceOutputStream.write(title, 3);
        }
        String desc = this.sDesc;
        if (desc != null) {
            jceOutputStream.write(desc, 4);
        }
        String picUrl = this.sPicUrl;
        if (picUrl != null) {
            jceOutputStream.write(picUrl, 5);
        }
        String btnText = this.sBtnText;
        if (btnText != null) {
            jceOutputStream.write(btnText, 6);
        }
        String materialId = this.sMaterialId;
        if (materialId != null) {
            jceOutputStream.write(materialId, 7);
        }
    }

    @Override
    public void display(StringBuilder sb, int i) {
        // Fields are printed in tag order, each labelled with its field name at indent level i.
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.iPushStyle, "iPushStyle");
        jceDisplayer.display(this.iJumpType, "iJumpType");
        jceDisplayer.display(this.sJumpUrl, "sJumpUrl");
        jceDisplayer.display(this.sTitle, "sTitle");
        jceDisplayer.display(this.sDesc, "sDesc");
        jceDisplayer.display(this.sPicUrl, "sPicUrl");
        jceDisplayer.display(this.sBtnText, "sBtnText");
        jceDisplayer.display(this.sMaterialId, "sMaterialId");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PushInfoBase pushInfoBase = (PushInfoBase) obj;
        // All eight fields are compared in tag order, and any mismatch returns false.
        if (!JceUtil.equals(this.iPushStyle, pushInfoBase.iPushStyle) || !JceUtil.equals(this.iJumpType, pushInfoBase.iJumpType) || !JceUtil.equals(this.sJumpUrl, pushInfoBase.sJumpUrl) || !JceUtil.equals(this.sTitle, pushInfoBase.sTitle) || !JceUtil.equals(this.sDesc, pushInfoBase.sDesc) || !JceUtil.equals(this.sPicUrl, pushInfoBase.sPicUrl) || !JceUtil.equals(this.sBtnText, pushInfoBase.sBtnText) || !JceUtil.equals(this.sMaterialId, pushInfoBase.sMaterialId)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The eight field hashes are folded in the same order that equals compares them, which
        // keeps equal objects hashing equal.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iPushStyle), JceUtil.hashCode(this.iJumpType), JceUtil.hashCode(this.sJumpUrl), JceUtil.hashCode(this.sTitle), JceUtil.hashCode(this.sDesc), JceUtil.hashCode(this.sPicUrl), JceUtil.hashCode(this.sBtnText), JceUtil.hashCode(this.sMaterialId)});
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The existing int values are the fallbacks, so an absent tag 0 or 1 leaves them
        // unchanged, which is 0 on a new instance.
        this.iPushStyle = jceInputStream.read(this.iPushStyle, 0, false);
        this.iJumpType = jceInputStream.read(this.iJumpType, 1, false);
        // Strings are read by tag only. No fallback value is passed, so whatever readString yields
        // for a missing optional tag replaces the field.
        this.sJumpUrl = jceInputStream.readString(2, false);
        this.sTitle = jceInputStream.readString(3, false);
        this.sDesc = jceInputStream.readString(4, false);
        this.sPicUrl = jceInputStream.readString(5, false);
        this.sBtnText = jceInputStream.readString(6, false);
        this.sMaterialId = jceInputStream.readString(7, false);
    }

    public PushInfoBase() {
    }

    /**
     * The parameter order matches tags 0 to 7, so positional callers must follow the tag sequence.
     */
    public PushInfoBase(int iPushStyle, int iJumpType, String sJumpUrl, String sTitle, String sDesc, String sPicUrl, String sBtnText, String sMaterialId) {
        this.iPushStyle = iPushStyle;
        this.iJumpType = iJumpType;
        this.sJumpUrl = sJumpUrl;
        this.sTitle = sTitle;
        this.sDesc = sDesc;
        this.sPicUrl = sPicUrl;
        this.sBtnText = sBtnText;
        this.sMaterialId = sMaterialId;
    }

    // Shallow copy; returns null if cloning is not supported.
    public Object clone() {
        try {
            return super.clone();
        } catch (java.lang.CloneNotSupportedException e) {
            return null;
        }
    }

    public java.lang.String className() {
        return "VF.PushInfoBase";
    }

    public java.lang.String fullClassName() {
        return "com.ai.fly.base.wup.VF.PushInfoBase";
    }
}
