/*
 * Holds a user's id, nickname, icon string and gender code at JCE tags 0 to 3 and serializes them
 * in the tagged binary format. The user-info request and reply above nest it as a field. writeTo
 * and readFrom must keep matching tags, and equals, hashCode and display cover all four fields.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

import app.enums.Gender2;

public class UserBase extends JceStruct implements Cloneable {
  public long lUid = 0L;

  public String sNickname = "";

  public String sIcon = "";

  /**
   * Defaults to the code of Gender2.MALE rather than 0. A fresh instance decoded from a stream
   * without tag 3 therefore keeps that code.
   */
  public int eGender = Gender2.MALE.getCode();

  public UserBase() {
  }

  /**
   * Shallow copy; every field is a primitive or an immutable String.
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
    _os.display(this.lUid, "lUid");
    _os.display(this.sNickname, "sNickname");
    _os.display(this.sIcon, "sIcon");
    _os.display(this.eGender, "eGender");
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    UserBase def = (UserBase) o;
    return (
      JceUtil.equals(this.lUid, def.lUid) &&
        JceUtil.equals(this.sNickname, def.sNickname) &&
        JceUtil.equals(this.sIcon, def.sIcon) &&
        JceUtil.equals(this.eGender, def.eGender));
  }

  public int hashCode() {
    return Arrays.hashCode(new int[]{
      JceUtil.hashCode(this.lUid),
      JceUtil.hashCode(this.sNickname),
      JceUtil.hashCode(this.sIcon),
      JceUtil.hashCode(this.eGender)});
  }

  public void readFrom(JceInputStream _is) {
    this.lUid = _is.read(this.lUid, 0, false);

    this.sNickname = _is.readString(1, false);

    this.sIcon = _is.readString(2, false);

    this.eGender = _is.read(this.eGender, 3, false);
  }

  /**
   * lUid and eGender are always written, while a null nickname or icon is omitted.
   */
  public void writeTo(JceOutputStream _os) {
    _os.write(this.lUid, 0);
    if (null != this.sNickname) {
      _os.write(this.sNickname, 1);
    }
    if (null != this.sIcon) {
      _os.write(this.sIcon, 2);
    }
    _os.write(this.eGender, 3);
  }

  public UserBase(long lUid, String sNickname, String sIcon, int eGender) {
    this.lUid = lUid;
    this.sNickname = sNickname;
    this.sIcon = sIcon;
    this.eGender = eGender;
  }

  public static int cache_eGender;

  public String className() {
    return "VF.UserBase";
  }

  public String fullClassName() {
    return "com.ai.fly.base.wup.VF.UserBase";
  }
}
