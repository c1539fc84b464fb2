/*
 * Jce struct holding two ints: iSrc at tag 0 and iAmount at tag 1. writeTo serializes them and
 * readFrom restores them by tag. display prints both for debugging, and equals and hashCode
 * compare and hash the same pair.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class AmountItem extends JceStruct
 implements Cloneable {

	public int iSrc = 0;
	public int iAmount = 0;
	public AmountItem() {
	}

	public AmountItem(int iSrc, int iAmount) {
		this.iSrc = iSrc;
		this.iAmount = iAmount;
	}

	public void readFrom(JceInputStream _is) {
		// Both tags are optional. A missing tag leaves the field at its current value, which is 0
		// on a fresh instance.
		this.iSrc = _is.read(this.iSrc, 0, false);
		this.iAmount = _is.read(this.iAmount, 1, false);
	}

	public void writeTo(JceOutputStream _os) {
		// These tag numbers must match those used by readFrom, or a round trip would swap or drop
		// fields.
		_os.write(this.iSrc, 0);
		_os.write(this.iAmount, 1);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.iSrc, "iSrc");
		_ds.display(this.iAmount, "iAmount");
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (null == o || getClass() != o.getClass())
			return false;
		AmountItem t = (AmountItem) o;
		return (JceUtil.equals(this.iSrc, t.iSrc) && JceUtil.equals(this.iAmount, t.iAmount));
	}

	public int hashCode() {
		return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iSrc), JceUtil.hashCode(this.iAmount)});
	}

	/**
	 * Returns whatever super.clone() yields. If that throws CloneNotSupportedException, it returns
	 * null. Callers must cast the result.
	 */
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
		}
		return o;
	}

	public String className() {
		return "VF.AmountItem";
	}

	public String fullClassName() {
		return "com.ai.fly.base.wup.VF.AmountItem";
	}
}
