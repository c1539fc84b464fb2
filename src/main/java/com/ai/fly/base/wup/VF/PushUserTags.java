/*
 * Holds five ints and one string as a JCE struct under tags 0 to 5, in the order iTag1, iTag2,
 * iTag3, sCate, iCond, iTag4. iTag4 therefore follows sCate and iCond on the wire rather than the
 * other iTag fields. PushInfoReq nests this struct at tag 1 and keeps a static instance of it as
 * its read template.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PushUserTags extends JceStruct implements Cloneable {
  public int iTag1 = 0;
  public int iTag2 = 0;
  public int iTag3 = 0;
  /**
   * This is the only reference field; writeTo skips it when null, but never skips the ints.
   */
  public String sCate = "";
  public int iCond = 0;
  public int iTag4 = 0;

  public String className() {
    return "VF.PushUserTags";
  }

  public String fullClassName() {
    return "com.ai.fly.base.wup.VF.PushUserTags";
  }

  /**
   * Returns super.clone(), or null if CloneNotSupportedException is caught.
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
    _ds.display(this.iTag1, "iTag1");
    _ds.display(this.iTag2, "iTag2");
    _ds.display(this.iTag3, "iTag3");
    _ds.display(this.sCate, "sCate");
    _ds.display(this.iCond, "iCond");
    _ds.display(this.iTag4, "iTag4");
  }

  /**
   * Requires the same runtime class, then compares the six fields in tag order and returns false
   * at the first mismatch.
   */
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o == null) {
      return false;
    } else if (this.getClass() != o.getClass()) {
      return false;
    } else {
      PushUserTags t = (PushUserTags) o;
      return !JceUtil.equals(this.iTag1, t.iTag1) ? false : (!JceUtil.equals(this.iTag2, t.iTag2) ? false : (!JceUtil.equals(this.iTag3, t.iTag3) ? false : (!JceUtil.equals(this.sCate, t.sCate) ? false : (!JceUtil.equals(this.iCond, t.iCond) ? false : JceUtil.equals(this.iTag4, t.iTag4)))));
    }
  }

  /**
   * Covers the same six fields as equals, folded by Arrays.hashCode in tag order.
   */
  public int hashCode() {
    return Arrays.hashCode(new int[]{
        JceUtil.hashCode(this.iTag1),
        JceUtil.hashCode(this.iTag2),
        JceUtil.hashCode(this.iTag3),
        JceUtil.hashCode(this.sCate),
        JceUtil.hashCode(this.iCond),
        JceUtil.hashCode(this.iTag4)});
  }

  /**
   * Reads tags 0 to 5 in order. Each int keeps its current value when its tag is absent, because
   * that value is passed as the fallback.
   */
  public void readFrom(JceInputStream _is) {
    this.iTag1 = _is.read(this.iTag1, 0, false);
    this.iTag2 = _is.read(this.iTag2, 1, false);
    this.iTag3 = _is.read(this.iTag3, 2, false);
    this.sCate = _is.readString(3, false);
    this.iCond = _is.read(this.iCond, 4, false);
    this.iTag4 = _is.read(this.iTag4, 5, false);
  }

  /**
   * Writes every int unconditionally. Tag 3 appears only when sCate is non-null, so a null sCate
   * yields tags 0, 1, 2, 4 and 5.
   */
  public void writeTo(JceOutputStream _os) {
    _os.write(this.iTag1, 0);
    _os.write(this.iTag2, 1);
    _os.write(this.iTag3, 2);
    if (this.sCate != null) {
      _os.write(this.sCate, 3);
    }

    _os.write(this.iCond, 4);
    _os.write(this.iTag4, 5);
  }

  /**
   * Parameters follow field and tag order; values are stored as given, including a null sCate.
   */
  public PushUserTags(int iTag1, int iTag2, int iTag3, String sCate, int iCond, int iTag4) {
    this.iTag1 = iTag1;
    this.iTag2 = iTag2;
    this.iTag3 = iTag3;
    this.sCate = sCate;
    this.iCond = iCond;
    this.iTag4 = iTag4;
  }

  public PushUserTags() {
  }
}
