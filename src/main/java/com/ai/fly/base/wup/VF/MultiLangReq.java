/*
 * Wraps a single optional UserId at tag 0 as a JCE request struct; readFrom decodes it using a
 * shared prototype, and writeTo emits it only when it is set.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MultiLangReq extends JceStruct implements Cloneable {
    /**
     * Class-wide prototype, created on the first readFrom, that tells the stream to decode tag 0
     * as a UserId.
     */
    public static UserId cache_tId;
    public UserId tId = null;

    public MultiLangReq() {
    }

    public MultiLangReq(UserId tId) {
        this.tId = tId;
    }

    
    public void display(StringBuilder sb, int i) {
        new JceDisplayer(sb, i).display((JceStruct) this.tId, "tId");
    }

    
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Equality, and hashCode below, depend only on tId, so two requests with equal ids behave
        // as the same key.
        return JceUtil.equals(this.tId, ((MultiLangReq) obj).tId);
    }

    
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId)});
    }

    
    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read((JceStruct) cache_tId, 0, false);
    }

    
    /**
     * A null tId writes nothing, giving an empty struct body that readFrom still accepts because
     * tag 0 is optional.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        UserId userId = this.tId;
        if (userId != null) {
            jceOutputStream.write((JceStruct) userId, 0);
        }
    }

    
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String className() {
        return "VF.MultiLangReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.MultiLangReq";
    }
}
