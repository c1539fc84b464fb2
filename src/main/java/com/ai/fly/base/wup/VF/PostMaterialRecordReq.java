/*
 * Carries a user identity and a list of material record wrappers as one JCE message, the identity
 * at tag 0 and the list at tag 1. writeTo and readFrom must keep each field on the same tag, or
 * encoded data will not round-trip. display, equals and hashCode walk the same two fields in tag
 * order. The two static fields are decoding templates that are created on the first readFrom and
 * then shared by every instance.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class PostMaterialRecordReq extends JceStruct implements Cloneable {
    /**
     * Template that readFrom hands to the stream so it knows to build a UserId for tag 0. It is
     * shared across all instances.
     */
    public static UserId cache_tId;
    /**
     * List template whose single placeholder element tells the stream which element type to decode
     * for each entry.
     */
    public static ArrayList<MaterRecordWrap> cache_vRec;
    public UserId tId = null;
    public ArrayList<MaterRecordWrap> vRec = null;

    /**
     * A null field is skipped, so its tag is absent from the output and a reader sees it as a
     * missing optional tag.
     */
    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        UserId userId = this.tId;
        if (userId != null) {
            jceOutputStream.write((JceStruct) userId, 0);
        }
        ArrayList<MaterRecordWrap> arrayList = this.vRec;
        if (arrayList != null) {
            jceOutputStream.write(arrayList, 1);
        }
    }

    @Override
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display((JceStruct) this.tId, "tId");
        jceDisplayer.display(this.vRec, "vRec");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PostMaterialRecordReq postMaterialRecordReq = (PostMaterialRecordReq) obj;
        if (!JceUtil.equals(this.tId, postMaterialRecordReq.tId) || !JceUtil.equals(this.vRec, postMaterialRecordReq.vRec)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode folds the two field hashes as 961 + 31*h0 + h1, so objects that are
        // equal under equals also hash alike.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.vRec)});
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The template is built only when still null, so later reads of any instance reuse it.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        // Adding one default element is what gives the reader an element prototype, because an
        // empty template list would carry no type.
        if (cache_vRec == null) {
            cache_vRec = new ArrayList<>();
            MaterRecordWrap materRecordWrap = new MaterRecordWrap();
            cache_vRec.add(materRecordWrap);
        }
        // Passing false marks tag 1 as optional, so input without the list does not throw.
        this.vRec = (ArrayList) jceInputStream.read(cache_vRec, 1, false);
    }

    public PostMaterialRecordReq() {
    }

    public PostMaterialRecordReq(UserId tId, ArrayList<MaterRecordWrap> vRec) {
        this.tId = tId;
        this.vRec = vRec;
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
        return "VF.PostMaterialRecordReq";
    }

    public java.lang.String fullClassName() {
        return "com.ai.fly.base.wup.VF.PostMaterialRecordReq";
    }
}
