/*
 * Response to a purchase verification, carrying a message string under tag 0 and an integer
 * success field under tag 1, encoded and decoded with the JCE stream classes.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class VerifyPurchaseRsp extends JceStruct implements Cloneable {

    public String sMsg = "";

    public int iSuccess = 0;


    public VerifyPurchaseRsp() {
    }

    public VerifyPurchaseRsp(String sMsg, int iSuccess) {
        this.sMsg = sMsg;
        this.iSuccess = iSuccess;
    }

    /**
     * Returns the superclass copy, or null when CloneNotSupportedException is caught.
     */
    public Object clone() {
        Object o = null;
        try {
            o = (VerifyPurchaseRsp) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public String className() {
        return "VF.VerifyPurchaseRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.VerifyPurchaseRsp";
    }

    public void display(StringBuilder sb, int l) {
        JceDisplayer jd = new JceDisplayer(sb, l);
        jd.display(this.sMsg, "sMsg");
        jd.display(this.iSuccess, "iSuccess");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }

        VerifyPurchaseRsp t = (VerifyPurchaseRsp) o;
        return JceUtil.equals(this.sMsg, t.sMsg)
                && JceUtil.equals(this.iSuccess, t.iSuccess);
    }

    /**
     * With field hashes h0 for sMsg and h1 for iSuccess, Arrays.hashCode yields 961+31*h0+h1; for
     * example, h0=0 and h1=1 give 962.
     */
    public int hashCode() {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(this.sMsg),
                JceUtil.hashCode(this.iSuccess)});
    }

    public void readFrom(JceInputStream _is) {
        // sMsg is read without any default argument, unlike iSuccess, which passes its current
        // value as the fallback for a missing tag 1.
        this.sMsg = _is.readString(0, false);
        this.iSuccess = _is.read(this.iSuccess, 1, false);
    }

    public void writeTo(JceOutputStream _os) {
        if (null != this.sMsg) {
            _os.write(this.sMsg, 0);
        }

        _os.write(this.iSuccess, 1);
    }

}
