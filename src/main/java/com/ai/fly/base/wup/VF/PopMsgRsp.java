/*
 * Decodes and encodes a reply made of a string, one nested PopMsgBase and a list of PopMsgBase,
 * under Jce tags 0, 1 and 2. readFrom depends on two static templates that are built on first use
 * and shared by all instances. writeTo skips any null member, so each of the three tags is
 * optional on the wire.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class PopMsgRsp extends JceStruct implements Cloneable {
    public String sMsg;
    public static PopMsgBase cache_tPopMsg;
    public PopMsgBase tPopMsg;
    /**
     * A one-element list holding a blank PopMsgBase, built in readFrom. The element shows the
     * stream which struct type the list's entries have.
     */
    public static ArrayList<PopMsgBase> cache_vPopMsg;
    public ArrayList<PopMsgBase> vPopMsg;

    public PopMsgRsp() {
        this.sMsg = "";
        this.tPopMsg = null;
        this.vPopMsg = null;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return o;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.sMsg = jceInputStream.readString(0, false);
        if (PopMsgRsp.cache_tPopMsg == null) {
            PopMsgRsp.cache_tPopMsg = new PopMsgBase();
        }
        this.tPopMsg = (PopMsgBase) jceInputStream.read(PopMsgRsp.cache_tPopMsg, 1, false);
        if (PopMsgRsp.cache_vPopMsg == null) {
            PopMsgRsp.cache_vPopMsg = new ArrayList<>();
            final PopMsgBase popMsgBase = new PopMsgBase();
            PopMsgRsp.cache_vPopMsg.add(popMsgBase);
        }
        // The result is cast to a raw ArrayList and assigned with no element check, so its entries
        // are whatever the stream decoded for tag 2.
        this.vPopMsg = (ArrayList) jceInputStream.read(PopMsgRsp.cache_vPopMsg, 2, false);
    }

    public PopMsgRsp(final String sMsg, final PopMsgBase tPopMsg, final ArrayList<PopMsgBase> vPopMsg) {
        // These defaults are overwritten right away by the arguments, so the object ends with
        // exactly the values passed, nulls included.
        this.sMsg = "";
        this.tPopMsg = null;
        this.vPopMsg = null;
        this.sMsg = sMsg;
        this.tPopMsg = tPopMsg;
        this.vPopMsg = vPopMsg;
    }

    public String className() {
        return "VF.PopMsgRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.PopMsgRsp";
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.sMsg != null) {
            jceOutputStream.write(this.sMsg, 0);
        }
        // Only null members are skipped. An empty vPopMsg list is still written, so an empty list
        // and a null list differ on the wire.
        if (this.tPopMsg != null) {
            jceOutputStream.write(this.tPopMsg, 1);
        }
        if (this.vPopMsg != null) {
            jceOutputStream.write(this.vPopMsg, 2);
        }
    }

    @Override
    public void display(final StringBuilder sb, final int n) {
        final JceDisplayer jceDisplayer = new JceDisplayer(sb, n);
        jceDisplayer.display(this.sMsg, "sMsg");
        jceDisplayer.display(this.tPopMsg, "tPopMsg");
        jceDisplayer.display(this.vPopMsg, "vPopMsg");
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (this.getClass() != o.getClass()) {
            return false;
        }
        final PopMsgRsp popMsgRsp = (PopMsgRsp) o;
        return JceUtil.equals(this.sMsg, popMsgRsp.sMsg) && JceUtil.equals(this.tPopMsg, popMsgRsp.tPopMsg) && JceUtil.equals(this.vPopMsg, popMsgRsp.vPopMsg);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.tPopMsg), JceUtil.hashCode(this.vPopMsg)});
    }
}
