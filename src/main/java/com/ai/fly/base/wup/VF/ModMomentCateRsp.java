/*
 * Wraps one message string as a JCE struct at tag 0. readFrom and writeTo share that tag, and
 * equals and hashCode look at sMsg alone.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ModMomentCateRsp extends JceStruct implements Cloneable {
   public String sMsg = "";

   public ModMomentCateRsp() {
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
      displayer.display(this.sMsg, "sMsg");
   }

   @Override
   public boolean equals(Object o) {
      // Checks identity first, then requires an exact class match, so a subclass instance is never
      // equal; only then is sMsg compared.
      if(this != o) {
         if(o != null && this.getClass() == o.getClass()) {
            ModMomentCateRsp other = (ModMomentCateRsp)o;
            return JceUtil.equals(this.sMsg, other.sMsg);
         } else {
            return false;
         }
      } else {
         return true;
      }
   }

   @Override
   public int hashCode() {
      // Arrays.hashCode of one field hash h gives 31 + h.
      return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg)});
   }

   @Override
   public void readFrom(JceInputStream stream) {
      this.sMsg = stream.readString(0, false);
   }

   @Override
   public void writeTo(JceOutputStream stream) {
      // A null sMsg writes nothing, so tag 0 is missing from the output.
      if(null != this.sMsg) {
         stream.write(this.sMsg, 0);
      }

   }

   /**
    * Stores the given string as it is, null included.
    */
   public ModMomentCateRsp(String sMsg) {
      this.sMsg = sMsg;
   }

   public String className() {
      return "VF.ModMomentCateRsp";
   }

   public String fullClassName() {
      return "com.ai.fly.base.wup.VF.ModMomentCateRsp";
   }
}
