/*
 * Carries two ints and three strings between peers in the Jce binary format, under tags 0 to 4 in
 * declaration order. writeTo and readFrom must agree on those tag numbers. equals and hashCode
 * cover the same five fields, and display prints them under their field names. PopMsgRsp uses this
 * struct both as a nested value and as a list element when it decodes.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PopMsgBase extends JceStruct implements Cloneable {
    public int iShadowId;
    public int iShowTimes;
    public String sCoverUrl;
    public String sAppUrl;
    public String sMsg;

    /**
     * The strings start empty rather than null, so a default instance writes all five tags.
     */
    public PopMsgBase() {
        this.iShadowId = 0;
        this.iShowTimes = 0;
        this.sCoverUrl = "";
        this.sAppUrl = "";
        this.sMsg = "";
    }

    @Override
    public Object clone() {
        // A CloneNotSupportedException is swallowed and leaves o null, so a failed copy returns
        // null instead of throwing.
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return o;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.iShadowId = jceInputStream.read(this.iShadowId, 0, false);
        this.iShowTimes = jceInputStream.read(this.iShowTimes, 1, false);
        // Unlike the int reads, the string reads pass no fallback. What an absent tag yields comes
        // from the stream, not from the field's prior value.
        this.sCoverUrl = jceInputStream.readString(2, false);
        this.sAppUrl = jceInputStream.readString(3, false);
        this.sMsg = jceInputStream.readString(4, false);
    }

    /**
     * Arguments are stored as given. A null string passes through and is later skipped by writeTo.
     */
    public PopMsgBase(int iShadowId, int iShowTimes, String sCoverUrl, String sAppUrl, String sMsg) {
        this.iShadowId = iShadowId;
        this.iShowTimes = iShowTimes;
        this.sCoverUrl = sCoverUrl;
        this.sAppUrl = sAppUrl;
        this.sMsg = sMsg;
    }

    public String className() {
        return "VF.PopMsgBase";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.PopMsgBase";
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.iShadowId, 0);
        jceOutputStream.write(this.iShowTimes, 1);
        // Null strings are left out of the stream entirely, while iShadowId and iShowTimes are
        // always written.
        if (this.sCoverUrl != null) {
            jceOutputStream.write(this.sCoverUrl, 2);
        }
        if (this.sAppUrl != null) {
            jceOutputStream.write(this.sAppUrl, 3);
        }
        if (this.sMsg != null) {
            jceOutputStream.write(this.sMsg, 4);
        }
    }

    @Override
    public void display(StringBuilder sb, int n) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, n);
        jceDisplayer.display(this.iShadowId, "iShadowId");
        jceDisplayer.display(this.iShowTimes, "iShowTimes");
        jceDisplayer.display(this.sCoverUrl, "sCoverUrl");
        jceDisplayer.display(this.sAppUrl, "sAppUrl");
        jceDisplayer.display(this.sMsg, "sMsg");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        // The getClass comparison means a subclass instance never equals a PopMsgBase, even when
        // the field values match.
        if (this.getClass() != object.getClass()) {
            return false;
        }
        PopMsgBase popMsgBase = (PopMsgBase)object;
        return JceUtil.equals(this.iShadowId, popMsgBase.iShadowId) && JceUtil.equals(this.iShowTimes, popMsgBase.iShowTimes) && JceUtil.equals(this.sCoverUrl, popMsgBase.sCoverUrl) && JceUtil.equals(this.sAppUrl, popMsgBase.sAppUrl) && JceUtil.equals(this.sMsg, popMsgBase.sMsg);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iShadowId), JceUtil.hashCode(this.iShowTimes), JceUtil.hashCode(this.sCoverUrl), JceUtil.hashCode(this.sAppUrl), JceUtil.hashCode(this.sMsg)});
    }
}
