/*
 * Holds a reply with a message string at tag 0 and a UserBase at tag 1, written and read in the
 * JCE tagged format with matching tag numbers.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SetUserInfoRsp extends JceStruct implements Cloneable {
  public String sMsg = "";

  public UserBase tBase = null;

  public SetUserInfoRsp() {
  }

  /**
   * Shallow copy; the clone refers to the same UserBase.
   */
  public Object clone() {
    Object o = null;
    try {
      o = super.clone();
    }
    catch (CloneNotSupportedException e) {
    }
    return o;
  }

  public void display(StringBuilder sb, int l) {
    JceDisplayer _os = new JceDisplayer(sb, l);
    _os.display(this.sMsg, "sMsg");
    _os.display(this.tBase, "tBase");
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    SetUserInfoRsp def = (SetUserInfoRsp) o;
    return (
      JceUtil.equals(this.sMsg, def.sMsg) &&
        JceUtil.equals(this.tBase, def.tBase));
  }

  public int hashCode() {
    return Arrays.hashCode(new int[]{
      JceUtil.hashCode(this.sMsg),
      JceUtil.hashCode(this.tBase)});
  }

  /**
   * Both tags are optional. Tag 1 is decoded against the static cache_tBase template, which is
   * created on the first call and then shared across instances.
   */
  public void readFrom(JceInputStream _is) {
    this.sMsg = _is.readString(0, false);

    if(null == cache_tBase) {
      cache_tBase = new UserBase();
    }
    this.tBase = (UserBase) _is.read(cache_tBase, 1, false);
  }

  /**
   * Null fields are skipped entirely. A reply with a null tBase writes only tag 0, and one with
   * both fields null writes nothing.
   */
  public void writeTo(JceOutputStream _os) {
    if (null != this.sMsg) {
      _os.write(this.sMsg, 0);
    }
    if (null != this.tBase) {
      _os.write(this.tBase, 1);
    }
  }

  public SetUserInfoRsp(String sMsg, UserBase tBase) {
    this.sMsg = sMsg;
    this.tBase = tBase;
  }

  public static UserBase cache_tBase;

  public String className() {
    return "VF.SetUserInfoRsp";
  }

  public String fullClassName() {
    return "com.ai.fly.base.wup.VF.SetUserInfoRsp";
  }
}
