/*
 * Request made of two ints, iCateId at tag 0 and iOperate at tag 1, written and read through JCE
 * streams. With no reference fields, writeTo emits both tags every time and nothing is skipped for
 * null. Equality and hashing use both values.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ModMomentCateReq extends JceStruct implements Cloneable {
   public int iCateId = 0;
   public int iOperate = 0;

   public ModMomentCateReq() {
   }

   @Override
   public Object clone() {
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
      displayer.display(this.iCateId, "iCateId");
      displayer.display(this.iOperate, "iOperate");
   }

   @Override
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(o != null && this.getClass() == o.getClass()) {
         ModMomentCateReq other = (ModMomentCateReq)o;
         // iOperate is compared only after iCateId matches.
         return !JceUtil.equals(this.iCateId, other.iCateId)?false:JceUtil.equals(this.iOperate, other.iOperate);
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // For field hashes a and b the result is 31 * (31 + a) + b; a = 0 and b = 0 give 961.
      return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iCateId), JceUtil.hashCode(this.iOperate)});
   }

   @Override
   public void readFrom(JceInputStream stream) {
      // Each tag is read as optional, with the current field value passed in.
      this.iCateId = stream.read(this.iCateId, 0, false);
      this.iOperate = stream.read(this.iOperate, 1, false);
   }

   @Override
   public void writeTo(JceOutputStream stream) {
      stream.write(this.iCateId, 0);
      stream.write(this.iOperate, 1);
   }

   /**
    * Sets both fields directly; no range is checked on either int.
    */
   public ModMomentCateReq(int iCateId, int iOperate) {
      this.iCateId = iCateId;
      this.iOperate = iOperate;
   }

   public String className() {
      return "VF.ModMomentCateReq";
   }

   public String fullClassName() {
      return "com.ai.fly.base.wup.VF.ModMomentCateReq";
   }
}
