/*
 * Jce request struct with four numeric fields: iType, lMomId, iFrom and iOp at tags 0 to 3.
 * writeTo and readFrom use the same tag numbers, so a struct that is written and then read back
 * has equal fields. display, equals and hashCode cover the same four fields.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class AuditReq extends JceStruct
 implements Cloneable {

	public int iType = 0;
	public long lMomId = 0;
	public int iFrom = 0;
	public int iOp = 0;
	public AuditReq() {
	}

	public AuditReq(int iType, long lMomId, int iFrom, int iOp) {
		this.iType = iType;
		this.lMomId = lMomId;
		this.iFrom = iFrom;
		this.iOp = iOp;
	}

	public void readFrom(JceInputStream _is) {
		// Every tag is optional, and an absent tag keeps the field's prior value. readFrom on a
		// reused instance can therefore retain old data.
		this.iType = _is.read(this.iType, 0, false);
		this.lMomId = _is.read(this.lMomId, 1, false);
		this.iFrom = _is.read(this.iFrom, 2, false);
		this.iOp = _is.read(this.iOp, 3, false);
	}

	public void writeTo(JceOutputStream _os) {
		// All four fields are always written, even when they are zero.
		_os.write(this.iType, 0);
		_os.write(this.lMomId, 1);
		_os.write(this.iFrom, 2);
		_os.write(this.iOp, 3);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.iType, "iType");
		_ds.display(this.lMomId, "lMomId");
		_ds.display(this.iFrom, "iFrom");
		_ds.display(this.iOp, "iOp");
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Because the classes are compared with getClass, a subclass instance never equals an
		// AuditReq.
		if (null == o || getClass() != o.getClass())
			return false;
		AuditReq t = (AuditReq) o;
		return (JceUtil.equals(this.iType, t.iType) && JceUtil.equals(this.lMomId, t.lMomId)
		        && JceUtil.equals(this.iFrom, t.iFrom) && JceUtil.equals(this.iOp, t.iOp));
	}

	public int hashCode() {
		// Each field is hashed with JceUtil, and the four ints are combined with Arrays.hashCode,
		// so field order affects the result.
		return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iType), JceUtil.hashCode(this.lMomId),
		        JceUtil.hashCode(this.iFrom), JceUtil.hashCode(this.iOp)});
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
		}
		return o;
	}

	public String className() {
		return "VF.AuditReq";
	}

	public String fullClassName() {
		return "com.ai.fly.base.wup.VF.AuditReq";
	}
}
