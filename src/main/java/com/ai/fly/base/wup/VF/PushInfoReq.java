/*
 * Holds a push request as a JCE struct with eleven fields, each bound to a fixed tag from 0 to 10:
 * two nested structs, seven strings, two ints and a long. writeTo emits the fields in tag order
 * and readFrom reads them back by the same tag numbers, so any peer decoding this struct must use
 * identical tags. Renumbering a tag on one side only breaks that pairing. display, equals and
 * hashCode walk the same eleven fields in the same order.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PushInfoReq extends JceStruct implements Cloneable {
  /**
   * Static templates handed to the input stream when reading tags 0 and 1. readFrom creates them
   * lazily on first use, and every instance of the class shares them.
   */
  public static PushInfoBase cache_tPushBase;
  public static PushUserTags cache_tPushTags;
  /**
   * Both nested structs start as null, while the string fields start empty. While they stay null,
   * writeTo leaves tags 0 and 1 out of the output.
   */
  public PushInfoBase tPushBase = null;
  public PushUserTags tPushTags = null;
  public String sStartTime = "";
  public String sEndTime = "";
  public String sIncludeCountry = "";
  public String sStartVer = "";
  public String sEndVer = "";
  public int iType = 0;
  public String sGuid = "";
  public long lMsgId = 0L;
  public int iPushMethod = 0;

  public String className() {
    return "VF.PushInfoReq";
  }

  public String fullClassName() {
    return "com.ai.fly.base.wup.VF.PushInfoReq";
  }

  /**
   * Delegates to super.clone(). If that throws CloneNotSupportedException, the exception is caught
   * and null is returned, so callers must cast the result.
   */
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
    _ds.display(this.tPushBase, "tPushBase");
    _ds.display(this.tPushTags, "tPushTags");
    _ds.display(this.sStartTime, "sStartTime");
    _ds.display(this.sEndTime, "sEndTime");
    _ds.display(this.sIncludeCountry, "sIncludeCountry");
    _ds.display(this.sStartVer, "sStartVer");
    _ds.display(this.sEndVer, "sEndVer");
    _ds.display(this.iType, "iType");
    _ds.display(this.sGuid, "sGuid");
    _ds.display(this.lMsgId, "lMsgId");
    _ds.display(this.iPushMethod, "iPushMethod");
  }

  /**
   * Only another object of exactly this class can be equal. Fields are compared in tag order with
   * JceUtil.equals and the chain stops at the first mismatch; for example, a differing tPushBase
   * returns false without the other ten fields being looked at.
   */
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o == null) {
      return false;
    } else if (this.getClass() != o.getClass()) {
      return false;
    } else {
      PushInfoReq t = (PushInfoReq) o;
      return !JceUtil.equals(this.tPushBase, t.tPushBase) ? false : (!JceUtil.equals(this.tPushTags, t.tPushTags) ? false : (!JceUtil.equals(this.sStartTime, t.sStartTime) ? false : (!JceUtil.equals(this.sEndTime, t.sEndTime) ? false : (!JceUtil.equals(this.sIncludeCountry, t.sIncludeCountry) ? false : (!JceUtil.equals(this.sStartVer, t.sStartVer) ? false : (!JceUtil.equals(this.sEndVer, t.sEndVer) ? false : (!JceUtil.equals(this.iType, t.iType) ? false : (!JceUtil.equals(this.sGuid, t.sGuid) ? false : (!JceUtil.equals(this.lMsgId, t.lMsgId) ? false : JceUtil.equals(this.iPushMethod, t.iPushMethod))))))))));
    }
  }

  /**
   * Hashes the same eleven fields as equals, in tag order, so equal objects get equal hash codes.
   * Arrays.hashCode folds them as 31 * acc + next, starting from 1.
   */
  public int hashCode() {
    return Arrays.hashCode(new int[]{
        JceUtil.hashCode(this.tPushBase),
        JceUtil.hashCode(this.tPushTags),
        JceUtil.hashCode(this.sStartTime),
        JceUtil.hashCode(this.sEndTime),
        JceUtil.hashCode(this.sIncludeCountry),
        JceUtil.hashCode(this.sStartVer),
        JceUtil.hashCode(this.sEndVer),
        JceUtil.hashCode(this.iType),
        JceUtil.hashCode(this.sGuid),
        JceUtil.hashCode(this.lMsgId),
        JceUtil.hashCode(this.iPushMethod)});
  }

  /**
   * Each field is read under the same tag it is written with. The false flag makes every tag
   * optional, and each primitive field passes its current value in as the fallback.
   */
  public void readFrom(JceInputStream _is) {
    // The template is built on the first read only and reused by every later read of any instance.
    if (cache_tPushBase == null) {
      cache_tPushBase = new PushInfoBase();
    }

    this.tPushBase = (PushInfoBase) _is.read(cache_tPushBase, 0, false);
    if (cache_tPushTags == null) {
      cache_tPushTags = new PushUserTags();
    }

    this.tPushTags = (PushUserTags) _is.read(cache_tPushTags, 1, false);
    this.sStartTime = _is.readString(2, false);
    this.sEndTime = _is.readString(3, false);
    this.sIncludeCountry = _is.readString(4, false);
    this.sStartVer = _is.readString(5, false);
    this.sEndVer = _is.readString(6, false);
    this.iType = _is.read(this.iType, 7, false);
    this.sGuid = _is.readString(8, false);
    this.lMsgId = _is.read(this.lMsgId, 9, false);
    this.iPushMethod = _is.read(this.iPushMethod, 10, false);
  }

  /**
   * Primitive fields are written unconditionally, while a null reference is skipped so its tag is
   * absent. For example, with both structs set and only sGuid null, the output holds tags 0 to 7,
   * 9 and 10 but no tag 8.
   */
  public void writeTo(JceOutputStream _os) {
    if (this.tPushBase != null) {
      _os.write(this.tPushBase, 0);
    }

    if (this.tPushTags != null) {
      _os.write(this.tPushTags, 1);
    }

    if (this.sStartTime != null) {
      _os.write(this.sStartTime, 2);
    }

    if (this.sEndTime != null) {
      _os.write(this.sEndTime, 3);
    }

    if (this.sIncludeCountry != null) {
      _os.write(this.sIncludeCountry, 4);
    }

    if (this.sStartVer != null) {
      _os.write(this.sStartVer, 5);
    }

    if (this.sEndVer != null) {
      _os.write(this.sEndVer, 6);
    }

    _os.write(this.iType, 7);
    if (this.sGuid != null) {
      _os.write(this.sGuid, 8);
    }

    _os.write(this.lMsgId, 9);
    _os.write(this.iPushMethod, 10);
  }

  /**
   * Parameters follow tag order and are stored as given, with no null checks. Any null string or
   * struct passed here is later left out by writeTo.
   */
  public PushInfoReq(PushInfoBase tPushBase, PushUserTags tPushTags, String sStartTime, String sEndTime, String sIncludeCountry, String sStartVer, String sEndVer, int iType, String sGuid, long lMsgId, int iPushMethod) {
    this.tPushBase = tPushBase;
    this.tPushTags = tPushTags;
    this.sStartTime = sStartTime;
    this.sEndTime = sEndTime;
    this.sIncludeCountry = sIncludeCountry;
    this.sStartVer = sStartVer;
    this.sEndVer = sEndVer;
    this.iType = iType;
    this.sGuid = sGuid;
    this.lMsgId = lMsgId;
    this.iPushMethod = iPushMethod;
  }

  /**
   * Keeps the field defaults: both nested structs null, all strings empty and all numbers 0.
   */
  public PushInfoReq() {
  }
}
