/*
 * Encodes a request as a JCE struct with a nested UserId at tag 0, a long at tag 1 and three ints
 * at tags 2 to 4. readFrom and writeTo pair up on those tags. display, equals and hashCode cover
 * the same five fields in tag order.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PushStatusReq extends JceStruct implements Cloneable {

  public static int cache_eType;
  /**
   * Template for reading the UserId at tag 0. It is created on the first readFrom and shared by
   * all instances.
   */
  public static UserId cache_tId;
  public UserId tId = null;       // 用户id
  public long lMessageId = 0L;    // push id
  public int eType = 0;
  public int iPlatform = 0;
  /**
   * Starts at 1 rather than 0. readFrom passes the current value as the fallback, so a fresh
   * object reading a stream without tag 4 keeps 1.
   */
  public int iNum = 1;

  public String className() {
    return "VF.PushStatusReq";
  }

  public String fullClassName() {
    return "com.ai.fly.base.wup.VF.PushStatusReq";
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
    _ds.display(this.tId, "tId");
    _ds.display(this.lMessageId, "lMessageId");
    _ds.display(this.eType, "eType");
    _ds.display(this.iPlatform, "iPlatform");
    _ds.display(this.iNum, "iNum");
  }

  /**
   * Exact class match is required, and the five fields are compared in tag order, stopping at the
   * first difference.
   */
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o == null) {
      return false;
    } else if (this.getClass() != o.getClass()) {
      return false;
    } else {
      PushStatusReq t = (PushStatusReq) o;
      return !JceUtil.equals(this.tId, t.tId) ? false : (!JceUtil.equals(this.lMessageId, t.lMessageId) ? false : (!JceUtil.equals(this.eType, t.eType) ? false : (!JceUtil.equals(this.iPlatform, t.iPlatform) ? false : JceUtil.equals(this.iNum, t.iNum))));
    }
  }

  /**
   * Mirrors the field set of equals, so two equal requests hash alike.
   */
  public int hashCode() {
    return Arrays.hashCode(new int[]{
        JceUtil.hashCode(this.tId),
        JceUtil.hashCode(this.lMessageId),
        JceUtil.hashCode(this.eType),
        JceUtil.hashCode(this.iPlatform),
        JceUtil.hashCode(this.iNum)});
  }

  public void readFrom(JceInputStream _is) {
    if (cache_tId == null) {
      cache_tId = new UserId();
    }

    this.tId = (UserId) _is.read(cache_tId, 0, false);
    this.lMessageId = _is.read(this.lMessageId, 1, false);
    this.eType = _is.read(this.eType, 2, false);
    this.iPlatform = _is.read(this.iPlatform, 3, false);
    this.iNum = _is.read(this.iNum, 4, false);
  }

  /**
   * Only tId can be skipped, when it is null; the four numbers are written every time.
   */
  public void writeTo(JceOutputStream _os) {
    if (this.tId != null) {
      _os.write(this.tId, 0);
    }

    _os.write(this.lMessageId, 1);
    _os.write(this.eType, 2);
    _os.write(this.iPlatform, 3);
    _os.write(this.iNum, 4);
  }

  /**
   * Stores the references as given; a null tId means tag 0 is left out on write.
   */
  public PushStatusReq(UserId tId, long lMessageId, int eType, int iPlatform, int iNum) {
    this.tId = tId;
    this.lMessageId = lMessageId;
    this.eType = eType;
    this.iPlatform = iPlatform;
    this.iNum = iNum;
  }

  public PushStatusReq() {
  }
}
