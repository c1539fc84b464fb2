/*
 * Wraps a single string, sMsg, as a JCE struct under tag 0. Reading, writing, display, equality
 * and hashing are all built on that one field.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PushInfoRsp extends JceStruct implements Cloneable {
  public String sMsg = "";

  public String className() {
    return "VF.PushInfoRsp";
  }

  public String fullClassName() {
    return "com.ai.fly.base.wup.VF.PushInfoRsp";
  }

  /**
   * Returns super.clone(), or null if CloneNotSupportedException is thrown and swallowed.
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
    _ds.display(this.sMsg, "sMsg");
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o == null) {
      return false;
    } else if (this.getClass() != o.getClass()) {
      return false;
    } else {
      PushInfoRsp t = (PushInfoRsp) o;
      return JceUtil.equals(this.sMsg, t.sMsg);
    }
  }

  /**
   * Arrays.hashCode over one element gives 31 + JceUtil.hashCode(sMsg).
   */
  public int hashCode() {
    return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg)});
  }

  public void readFrom(JceInputStream _is) {
    this.sMsg = _is.readString(0, false);
  }

  /**
   * A null sMsg writes nothing at all, so tag 0 is absent from the output.
   */
  public void writeTo(JceOutputStream _os) {
    if (this.sMsg != null) {
      _os.write(this.sMsg, 0);
    }

  }

  public PushInfoRsp(String sMsg) {
    this.sMsg = sMsg;
  }

  public PushInfoRsp() {
  }
}
