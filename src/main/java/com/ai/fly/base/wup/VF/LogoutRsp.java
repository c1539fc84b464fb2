/*
 * Carries a single message string as a JCE struct, serialized under tag 0. writeTo and readFrom
 * must use the same tag so a written object reads back with the same sMsg. Both equals and
 * hashCode depend only on sMsg.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class LogoutRsp extends JceStruct implements Cloneable {
   public String sMsg = "";

   public LogoutRsp() {
   }

   @Override
   public Object clone() {
      // Holds whatever super.clone() gives back; if that throws CloneNotSupportedException the
      // catch does nothing and null is returned.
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
      if(this != o) {
         if(o != null && this.getClass() == o.getClass()) {
            LogoutRsp other = (LogoutRsp)o;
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
      // Arrays.hashCode over a one-element array gives 31 + h, where h is the field hash, so
      // objects that are equal under equals also hash alike.
      return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg)});
   }

   @Override
   public void readFrom(JceInputStream stream) {
      this.sMsg = stream.readString(0, false);
   }

   @Override
   public void writeTo(JceOutputStream stream) {
      // A null sMsg is not written at all, leaving tag 0 absent from the output.
      if(null != this.sMsg) {
         stream.write(this.sMsg, 0);
      }

   }

   public LogoutRsp(String sMsg) {
      this.sMsg = sMsg;
   }

   public String className() {
      return "VF.LogoutRsp";
   }

   public String fullClassName() {
      return "com.ai.fly.base.wup.VF.LogoutRsp";
   }
}
