/*
 * Holds one message string, encoded at JCE tag 0, and builds display, equals and hashCode from
 * that field alone.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostMomentFavorRsp extends JceStruct implements Cloneable {
    public String sMsg = "";

    /**
     * Only a non-null sMsg is written. An empty string still produces tag 0, but null omits it.
     */
    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        String msg = this.sMsg;
        if (msg != null) {
            jceOutputStream.write(msg, 0);
        }
    }

    @Override
    public void display(StringBuilder sb, int i) {
        new JceDisplayer(sb, i).display(this.sMsg, "sMsg");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return JceUtil.equals(this.sMsg, ((PostMomentFavorRsp) obj).sMsg);
    }

    @Override
    public int hashCode() {
        // The single-element Arrays.hashCode equals 31 plus the field's hash.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg)});
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Reading tag 0 as optional lets input without it decode without an exception. Keep the
        // tag in step with writeTo.
        this.sMsg = jceInputStream.readString(0, false);
    }

    public PostMomentFavorRsp() {
    }

    public PostMomentFavorRsp(String sMsg) {
        this.sMsg = sMsg;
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
        return "VF.PostMomentFavorRsp";
    }

    public java.lang.String fullClassName() {
        return "com.ai.fly.base.wup.VF.PostMomentFavorRsp";
    }
}
