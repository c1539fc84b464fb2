/*
 * Holds one message string and moves it through JCE encoding at tag 0, with display, equals and
 * hashCode built on that single field.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostMaterialRecordRsp extends JceStruct implements Cloneable {
    public String sMsg = "";

    /**
     * A null sMsg writes nothing, so tag 0 is left out of the encoded bytes, while an empty string
     * is still written.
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
        return JceUtil.equals(this.sMsg, ((PostMaterialRecordRsp) obj).sMsg);
    }

    @Override
    public int hashCode() {
        // With one element, Arrays.hashCode gives 31 + h, where h is the field's hash.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg)});
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tag 0 is read as optional, so input lacking it does not throw. The tag must stay 0 to
        // match writeTo.
        this.sMsg = jceInputStream.readString(0, false);
    }

    public PostMaterialRecordRsp() {
    }

    public PostMaterialRecordRsp(String sMsg) {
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
        return "VF.PostMaterialRecordRsp";
    }

    public java.lang.String fullClassName() {
        return "com.ai.fly.base.wup.VF.PostMaterialRecordRsp";
    }
}
