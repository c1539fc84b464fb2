/*
 * Holds one notification record as a Jce struct of thirteen fields, tags 0 to 12, which readFrom
 * fills from a JceInputStream and writeTo emits to a JceOutputStream in the same tag order.
 * NotificationListRsp in this package carries a list of these and types that list with a default
 * instance. equals, hashCode and display walk the same thirteen fields, so a new field must be
 * added to each of them with a fresh tag.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 消息
 */
public class Notification extends JceStruct implements Cloneable {
    /**
     * These defaults are the fallback for absent numeric tags, because each numeric read in
     * readFrom passes the current value as its default; strings start as "" rather than null.
     */
    public long lNoticeId = 0L;
    public int iType = 0;
    public long lUid = 0L;
    public String sNickname = "";
    public String sIconUrl = "";
    public int iPostTime = 0;
    public String sMessage = "";
    public long lComId = 0L;
    public long lParentCommId = 0L;
    public long lMomId = 0L;
    public String sPicUrl = "";
    public String sContent = "";
    public int iTag = 0;

    public Notification() {
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return o;
    }

    /**
     * Appends each field with its name to _os through JceDisplayer, indented by _level, in tag
     * order.
     */
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.lNoticeId, "lNoticeId");
        _ds.display(this.iType, "iType");
        _ds.display(this.lUid, "lUid");
        _ds.display(this.sNickname, "sNickname");
        _ds.display(this.sIconUrl, "sIconUrl");
        _ds.display(this.iPostTime, "iPostTime");
        _ds.display(this.sMessage, "sMessage");
        _ds.display(this.lComId, "lComId");
        _ds.display(this.lParentCommId, "lParentCommId");
        _ds.display(this.lMomId, "lMomId");
        _ds.display(this.sPicUrl, "sPicUrl");
        _ds.display(this.sContent, "sContent");
        _ds.display(this.iTag, "iTag");
    }

    /**
     * Equal only when both objects have exactly the same class and all thirteen fields match
     * through JceUtil.equals, so a subclass instance never equals a Notification.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (this.getClass() != o.getClass()) {
            return false;
        } else {
            Notification t = (Notification)o;
            return JceUtil.equals(this.lNoticeId, t.lNoticeId)
                    && JceUtil.equals(this.iType, t.iType)
                    && JceUtil.equals(this.lUid, t.lUid)
                    && JceUtil.equals(this.sNickname, t.sNickname)
                    && JceUtil.equals(this.sIconUrl, t.sIconUrl)
                    && JceUtil.equals(this.iPostTime, t.iPostTime)
                    && JceUtil.equals(this.sMessage, t.sMessage)
                    && JceUtil.equals(this.lComId, t.lComId)
                    && JceUtil.equals(this.lParentCommId, t.lParentCommId)
                    && JceUtil.equals(this.lMomId, t.lMomId)
                    && JceUtil.equals(this.sPicUrl, t.sPicUrl)
                    && JceUtil.equals(this.sContent, t.sContent)
                    && JceUtil.equals(this.iTag, t.iTag);
        }
    }

    public int hashCode() {
        // Arrays.hashCode folds the per-field hashes as 31*result + h starting from 1, so two
        // fields hashing to 5 and 7 give 31*(31*1+5)+7 = 1123; it covers the same fields as
        // equals, so equal objects hash alike.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.lNoticeId), JceUtil.hashCode(this.iType), JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.sNickname), JceUtil.hashCode(this.sIconUrl), JceUtil.hashCode(this.iPostTime), JceUtil.hashCode(this.sMessage), JceUtil.hashCode(this.lComId), JceUtil.hashCode(this.lParentCommId), JceUtil.hashCode(this.lMomId), JceUtil.hashCode(this.sPicUrl), JceUtil.hashCode(this.sContent), JceUtil.hashCode(this.iTag)});
    }

    /**
     * Every tag is read as optional (false), so a stream missing a field does not fail; numeric
     * fields keep their current value, while strings take whatever readString returns for a
     * missing tag.
     */
    public void readFrom(JceInputStream _is) {
        this.lNoticeId = _is.read(this.lNoticeId, 0, false);
        this.iType = _is.read(this.iType, 1, false);
        this.lUid = _is.read(this.lUid, 2, false);
        this.sNickname = _is.readString(3, false);
        this.sIconUrl = _is.readString(4, false);
        this.iPostTime = _is.read(this.iPostTime, 5, false);
        this.sMessage = _is.readString(6, false);
        this.lComId = _is.read(this.lComId, 7, false);
        this.lParentCommId = _is.read(this.lParentCommId, 8, false);
        this.lMomId = _is.read(this.lMomId, 9, false);
        this.sPicUrl = _is.readString(10, false);
        this.sContent = _is.readString(11, false);
        this.iTag = _is.read(this.iTag, 12, false);
    }

    /**
     * Numeric fields are always written, but a null string is skipped and its tag is left out; tag
     * numbers here must match those in readFrom.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.lNoticeId, 0);
        _os.write(this.iType, 1);
        _os.write(this.lUid, 2);
        if (null != this.sNickname) {
            _os.write(this.sNickname, 3);
        }

        if (null != this.sIconUrl) {
            _os.write(this.sIconUrl, 4);
        }

        _os.write(this.iPostTime, 5);
        if (null != this.sMessage) {
            _os.write(this.sMessage, 6);
        }

        _os.write(this.lComId, 7);
        _os.write(this.lParentCommId, 8);
        _os.write(this.lMomId, 9);
        if (null != this.sPicUrl) {
            _os.write(this.sPicUrl, 10);
        }

        if (null != this.sContent) {
            _os.write(this.sContent, 11);
        }

        _os.write(this.iTag, 12);
    }

    /**
     * Assigns every field as given without checks, so null strings can be stored and are then
     * omitted by writeTo.
     */
    public Notification(long lNoticeId, int iType, long lUid, String sNickname, String sIconUrl, int iPostTime, String sMessage, long lComId, long lParentCommId, long lMomId, String sPicUrl, String sContent, int iTag) {
        this.lNoticeId = lNoticeId;
        this.iType = iType;
        this.lUid = lUid;
        this.sNickname = sNickname;
        this.sIconUrl = sIconUrl;
        this.iPostTime = iPostTime;
        this.sMessage = sMessage;
        this.lComId = lComId;
        this.lParentCommId = lParentCommId;
        this.lMomId = lMomId;
        this.sPicUrl = sPicUrl;
        this.sContent = sContent;
        this.iTag = iTag;
    }

    /**
     * Short name qualified by the VF module; fullClassName below returns the Java class name.
     */
    public String className() {
        return "VF.Notification";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.Notification";
    }


}
