/*
 * Holds a single message string, sent and received as JCE tag 0, with equality and hash based on
 * that string only.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ModMomentRsp extends JceStruct implements Cloneable {
   public String sMsg = "";

   public ModMomentRsp() {
   }

   @Override
   public Object clone() {
      // Holds the result of super.clone(); because the catch is empty, a
      // CloneNotSupportedException makes this method return null.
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
      // When o is not the same object, it is equal only if it has exactly this class and the same
      // sMsg.
      if(this != o) {
         if(o != null && this.getClass() == o.getClass()) {
            ModMomentRsp other = (ModMomentRsp)o;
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
      // A single field hash h becomes 31 + h.
      return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg)});
   }

   @Override
   public void readFrom(JceInputStream stream) {
      this.sMsg = stream.readString(0, false);
   }

   @Override
   public void writeTo(JceOutputStream stream) {
      // Skipping a null sMsg keeps tag 0 out of the stream.
      if(null != this.sMsg) {
         stream.write(this.sMsg, 0);
      }

   }

   /**
    * Takes the message as given, without a null check.
    */
   public ModMomentRsp(String sMsg) {
      this.sMsg = sMsg;
   }

   public String className() {
      return "VF.ModMomentRsp";
   }

   public String fullClassName() {
      return "com.ai.fly.base.wup.VF.ModMomentRsp";
   }
}
