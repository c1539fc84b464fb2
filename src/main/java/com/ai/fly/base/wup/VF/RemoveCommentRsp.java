/*
 * Carries a single text message, sMsg, as a JCE struct at tag 0. writeTo and readFrom move it to
 * and from the wire, equals and hashCode compare it, and display prints it for debugging.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RemoveCommentRsp extends JceStruct implements Cloneable {

    @Override
    public Object clone() {
        // Delegates to the superclass clone and turns a refused clone into a null return rather
        // than an exception, so callers must check for null.
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    public String sMsg;

    public RemoveCommentRsp() {
        // Starts as the empty string rather than null, so a default instance still writes tag 0.
        this.sMsg = "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RemoveCommentRsp that = (RemoveCommentRsp) o;
        return JceUtil.equals(this.sMsg, that.sMsg);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{
                JceUtil.hashCode(this.sMsg),
        });
    }

    @Override
    public void writeTo(JceOutputStream jceOS) {
        if (null != this.sMsg) {
            jceOS.write(this.sMsg, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream jceIS) {
        this.sMsg = jceIS.readString(0, false);
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer jd = new JceDisplayer(sb, level);
        jd.display(this.sMsg, "sMsg");
    }

    public RemoveCommentRsp(String sMsg) {
        this.sMsg = sMsg;
    }

    public String className() {
        return "VF.RemoveCommentRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.RemoveCommentRsp";
    }
}
