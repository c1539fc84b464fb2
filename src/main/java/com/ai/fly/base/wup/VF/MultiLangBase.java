/*
 * Holds one language entry of three strings (a code, a name and an English name) as a JCE struct
 * with tags 0 to 2. writeTo encodes them in that order and readFrom decodes them in the same
 * order.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MultiLangBase extends JceStruct implements Cloneable {
    /**
     * All three strings start empty, and writeTo omits any that are null, so their tags are then
     * absent on the wire.
     */
    public String sLangCode = "";
    public String sLang = "";
    public String sLangEng = "";

    public MultiLangBase() {
    }

    public MultiLangBase(String sLangCode, String sLang, String sLangEng) {
        this.sLangCode = sLangCode;
        this.sLang = sLang;
        this.sLangEng = sLangEng;
    }

    @Override
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.sLangCode, "sLangCode");
        jceDisplayer.display(this.sLang, "sLang");
        jceDisplayer.display(this.sLangEng, "sLangEng");
    }

    
    /**
     * Equal only for exactly the same class with all three strings matching under JceUtil.equals.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MultiLangBase multiLangBase = (MultiLangBase) obj;
        boolean isEqual = false;
        if (JceUtil.equals(this.sLangCode, multiLangBase.sLangCode) && JceUtil.equals(this.sLang, multiLangBase.sLang) && JceUtil.equals(this.sLangEng, multiLangBase.sLangEng)) {
            isEqual = true;
        }
        return isEqual;
    }

    
    /**
     * Folds the three string hashes in the order equals compares them, so equal entries always
     * hash alike.
     */
    public int hashCode() {
        int[] hashes = new int[3];
        hashes[0] = JceUtil.hashCode(this.sLangCode);
        hashes[1] = JceUtil.hashCode(this.sLang);
        hashes[2] = JceUtil.hashCode(this.sLangEng);
        return Arrays.hashCode(hashes);
    }

    
    /**
     * Every tag is optional; unlike the numeric reads elsewhere, readString takes no fallback, so
     * a field whose tag is missing gets whatever readString returns for an absent tag instead of
     * keeping its old value.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.sLangCode = jceInputStream.readString(0, false);
        this.sLang = jceInputStream.readString(1, false);
        this.sLangEng = jceInputStream.readString(2, false);
    }

    
    public void writeTo(JceOutputStream jceOutputStream) {
        String langCode = this.sLangCode;
        if (langCode != null) {
            jceOutputStream.write(langCode, 0);
        }
        String lang = this.sLang;
        if (lang != null) {
            jceOutputStream.write(lang, 1);
        }
        String langEng = this.sLangEng;
        if (langEng != null) {
            jceOutputStream.write(langEng, 2);
        }
    }

    
    /**
     * Shallow copy via Object.clone; the three strings are shared with the original.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String className() {
        return "VF.MultiLangBase";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.MultiLangBase";
    }
}
