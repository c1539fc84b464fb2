/*
 * Response struct pairing an int count iAmount at tag 0 with an optional list of AmountItem
 * entries at tag 1. readFrom decodes both from a JceInputStream, and writeTo encodes them in the
 * same order.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class NotificationAmountRsp extends JceStruct implements Cloneable {
    /**
     * One-element list, built on the first readFrom and shared statically, whose single AmountItem
     * only tells the stream the element type to decode; it carries no data of its own.
     */
    public static ArrayList<AmountItem> cache_vAmount;
    public int iAmount = 0;
    public ArrayList<AmountItem> vAmount = null;

    public NotificationAmountRsp() {
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return o;
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.iAmount, "iAmount");
        _ds.display(this.vAmount, "vAmount");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (this.getClass() != o.getClass()) {
            return false;
        } else {
            NotificationAmountRsp t = (NotificationAmountRsp)o;
            return JceUtil.equals(this.iAmount, t.iAmount) && JceUtil.equals(this.vAmount, t.vAmount);
        }
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iAmount), JceUtil.hashCode(this.vAmount)});
    }

    public void readFrom(JceInputStream _is) {
        this.iAmount = _is.read(this.iAmount, 0, false);

        if (cache_vAmount == null) {
            cache_vAmount = new ArrayList<>();
            AmountItem _item = new AmountItem();
            cache_vAmount.add(_item);
        }

        this.vAmount = (ArrayList)_is.read(cache_vAmount, 1, false);
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.iAmount, 0);
        // A null vAmount, the default, is skipped so tag 1 is absent, whereas iAmount is always
        // written, even when it is 0.
        if (null != this.vAmount) {
            _os.write(this.vAmount, 1);
        }

    }

    /**
     * The list is stored by reference, so the caller's later changes to it show up in this
     * response.
     */
    public NotificationAmountRsp(int iAmount, ArrayList<AmountItem> vAmount) {
        this.iAmount = iAmount;
        this.vAmount = vAmount;
    }

    public String className() {
        return "VF.NotificationAmountRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.NotificationAmountRsp";
    }
}
