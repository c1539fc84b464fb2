/*
 * Response struct carrying an optional list of Notification records at tag 0 and a long lNextId at
 * tag 1. readFrom decodes both, using a sample element to type the list, and writeTo encodes them
 * back in the same tag order.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class NotificationListRsp extends JceStruct implements Cloneable {
    /**
     * One-element list built on the first readFrom and shared by all instances; its default
     * Notification only tells the stream what type each list element is.
     */
    public static ArrayList<Notification> cache_vNotification;
    public ArrayList<Notification> vNotification = null;
    public long lNextId = 0L;

    public NotificationListRsp() {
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
        _ds.display(this.vNotification, "vNotification");
        _ds.display(this.lNextId, "lNextId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (this.getClass() != o.getClass()) {
            return false;
        } else {
            NotificationListRsp t = (NotificationListRsp)o;
            return JceUtil.equals(this.vNotification, t.vNotification) && JceUtil.equals(this.lNextId, t.lNextId);
        }
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.vNotification), JceUtil.hashCode(this.lNextId)});
    }

    public void readFrom(JceInputStream _is) {
        // The null check builds the sample list once and then reuses it on every later decode.
        if (cache_vNotification == null) {
            cache_vNotification = new ArrayList<>();
            Notification _item = new Notification();
            cache_vNotification.add(_item);
        }

        this.vNotification = (ArrayList)_is.read(cache_vNotification, 0, false);
        this.lNextId = _is.read(this.lNextId, 1, false);
    }

    public void writeTo(JceOutputStream _os) {
        // A null list, which is the state after the no-argument constructor, leaves tag 0 out;
        // lNextId is always written.
        if (null != this.vNotification) {
            _os.write(this.vNotification, 0);
        }

        _os.write(this.lNextId, 1);
    }

    /**
     * Stores the given list by reference without copying it.
     */
    public NotificationListRsp(ArrayList<Notification> vNotification, long lNextId) {
        this.vNotification = vNotification;
        this.lNextId = lNextId;
    }

    public String className() {
        return "VF.NotificationListRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.NotificationListRsp";
    }
}
