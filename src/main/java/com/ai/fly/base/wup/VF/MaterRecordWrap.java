/*
 * Holds one record of three long fields and three strings and moves it to and from a JCE stream
 * under tags 0 to 5. readFrom reads the tags in the same order and numbering that writeTo writes
 * them, so changing a tag on only one side breaks round trips. equals and hashCode cover all six
 * fields, so two records match only when every field does.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MaterRecordWrap extends JceStruct implements Cloneable {
   public long lId = 0L;
   public long lUid = 0L;
   public String sMatId = "";
   public String sMatName = "";
   public String sMatPic = "";
   public long lMakeTime = 0L;

   public MaterRecordWrap() {
   }

   @Override
   public Object clone() {
      // Holds the result of super.clone(); a CloneNotSupportedException is swallowed by the empty
      // catch, and null is then returned.
      Object copy = null;

      try {
         copy = super.clone();
      } catch (CloneNotSupportedException e) {
         ;
      }

      return copy;
   }

   @Override
   public void display(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.display(this.lId, "lId");
      displayer.display(this.lUid, "lUid");
      displayer.display(this.sMatId, "sMatId");
      displayer.display(this.sMatName, "sMatName");
      displayer.display(this.sMatPic, "sMatPic");
      displayer.display(this.lMakeTime, "lMakeTime");
   }

   @Override
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(o != null && this.getClass() == o.getClass()) {
         MaterRecordWrap other = (MaterRecordWrap)o;
         // Compares fields in declaration order and returns false at the first mismatch, so
         // lMakeTime is checked only when the five fields before it are equal.
         return !JceUtil.equals(this.lId, other.lId)?false:(!JceUtil.equals(this.lUid, other.lUid)?false:(!JceUtil.equals(this.sMatId, other.sMatId)?false:(!JceUtil.equals(this.sMatName, other.sMatName)?false:(!JceUtil.equals(this.sMatPic, other.sMatPic)?false:JceUtil.equals(this.lMakeTime, other.lMakeTime)))));
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // Uses the same six fields as equals, in the same order, folded with Arrays.hashCode, which
      // multiplies the running value by 31 before adding each field hash.
      return Arrays.hashCode(new int[]{JceUtil.hashCode(this.lId), JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.sMatId), JceUtil.hashCode(this.sMatName), JceUtil.hashCode(this.sMatPic), JceUtil.hashCode(this.lMakeTime)});
   }

   @Override
   public void readFrom(JceInputStream stream) {
      // Each read passes the field's current value and false, which marks the tag as optional.
      this.lId = stream.read(this.lId, 0, false);
      this.lUid = stream.read(this.lUid, 1, false);
      this.sMatId = stream.readString(2, false);
      this.sMatName = stream.readString(3, false);
      this.sMatPic = stream.readString(4, false);
      this.lMakeTime = stream.read(this.lMakeTime, 5, false);
   }

   @Override
   public void writeTo(JceOutputStream stream) {
      // The three long fields are always written; only the string fields at tags 2 to 4 are
      // skipped when null.
      stream.write(this.lId, 0);
      stream.write(this.lUid, 1);
      if(null != this.sMatId) {
         stream.write(this.sMatId, 2);
      }

      if(null != this.sMatName) {
         stream.write(this.sMatName, 3);
      }

      if(null != this.sMatPic) {
         stream.write(this.sMatPic, 4);
      }

      stream.write(this.lMakeTime, 5);
   }

   public MaterRecordWrap(long lId, long lUid, String sMatId, String sMatName, String sMatPic, long lMakeTime) {
      this.lId = lId;
      this.lUid = lUid;
      this.sMatId = sMatId;
      this.sMatName = sMatName;
      this.sMatPic = sMatPic;
      this.lMakeTime = lMakeTime;
   }

   public String className() {
      return "VF.MaterRecordWrap";
   }

   public String fullClassName() {
      return "com.ai.fly.base.wup.VF.MaterRecordWrap";
   }
}
