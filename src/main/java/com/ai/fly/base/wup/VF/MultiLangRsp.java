/*
 * Response struct carrying a message string at tag 0, a list of MultiLangBase language entries at
 * tag 1 and a boolean at tag 2. readFrom decodes the list using a shared one-element prototype
 * list. writeTo writes the message and the list only when they are non-null, and always writes the
 * boolean.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class MultiLangRsp extends JceStruct implements Cloneable {
    /**
     * Prototype list shared by all instances; its single MultiLangBase element tells the stream
     * the element type of the vector at tag 1.
     */
    public static ArrayList<MultiLangBase> cache_vMultiLang;
    public String sMsg = "";
    public ArrayList<MultiLangBase> vMultiLang = null;
    /**
     * Written unconditionally, so tag 2 is always present in a message produced by writeTo.
     */
    public boolean bBtnVisible = false;

    public MultiLangRsp() {
    }

    public MultiLangRsp(String sMsg, ArrayList<MultiLangBase> vMultiLang, boolean bBtnVisible) {
        this.sMsg = sMsg;
        this.vMultiLang = vMultiLang;
        this.bBtnVisible = bBtnVisible;
    }

    
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.sMsg, "sMsg");
        jceDisplayer.display((Collection) this.vMultiLang, "vMultiLang");
        jceDisplayer.display(this.bBtnVisible, "bBtnVisible");
    }

    
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MultiLangRsp multiLangRsp = (MultiLangRsp) obj;
        boolean isEqual = false;
        if (JceUtil.equals(this.sMsg, multiLangRsp.sMsg) && JceUtil.equals(this.vMultiLang, multiLangRsp.vMultiLang) && JceUtil.equals(this.bBtnVisible, multiLangRsp.bBtnVisible)) {
            isEqual = true;
        }
        return isEqual;
    }

    
    public int hashCode() {
        int[] hashes = new int[3];
        hashes[0] = JceUtil.hashCode(this.sMsg);
        hashes[1] = JceUtil.hashCode(this.vMultiLang);
        hashes[2] = JceUtil.hashCode(this.bBtnVisible);
        return Arrays.hashCode(hashes);
    }

    
    public void readFrom(JceInputStream jceInputStream) {
        this.sMsg = jceInputStream.readString(0, false);
        // Built only once, with one sample element added so the stream has an element type to
        // decode the vector with.
        if (cache_vMultiLang == null) {
            cache_vMultiLang = new ArrayList<>();
            cache_vMultiLang.add(new MultiLangBase());
        }
        // Tag 1 is optional, so a response without language entries decodes without error.
        this.vMultiLang = (ArrayList) jceInputStream.read((Object) cache_vMultiLang, 1, false);
        this.bBtnVisible = jceInputStream.read(this.bBtnVisible, 2, false);
    }

    
    /**
     * Tags must stay 0, 1 and 2 in step with readFrom; a null message or list is skipped rather
     * than written as empty.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        String msg = this.sMsg;
        if (msg != null) {
            jceOutputStream.write(msg, 0);
        }
        ArrayList<MultiLangBase> multiLangs = this.vMultiLang;
        if (multiLangs != null) {
            jceOutputStream.write((Collection) multiLangs, 1);
        }
        jceOutputStream.write(this.bBtnVisible, 2);
    }

    
    /**
     * Shallow copy via Object.clone, so the copy and the original share the same vMultiLang list
     * object.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String className() {
        return "VF.MultiLangRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.MultiLangRsp";
    }
}
