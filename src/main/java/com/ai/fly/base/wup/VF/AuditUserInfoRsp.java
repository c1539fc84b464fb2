/*
 * Jce response struct carrying one string, sMsg, at tag 0. writeTo and readFrom serialize it, and
 * equals and hashCode treat it as a value.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class AuditUserInfoRsp extends JceStruct
 implements Cloneable {

	public String sMsg = "";
	public AuditUserInfoRsp() {
	}

	public AuditUserInfoRsp(String sMsg) {
		this.sMsg = sMsg;
	}

	public void readFrom(JceInputStream _is) {
		// Tag 0 is optional, so a payload without it does not fail the read.
		this.sMsg = _is.readString(0, false);
	}

	public void writeTo(JceOutputStream _os) {
		// A null sMsg writes nothing, so a reader sees tag 0 as absent.
		if (null != this.sMsg) {
			_os.write(this.sMsg, 0);
		}
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.sMsg, "sMsg");
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (null == o || getClass() != o.getClass())
			return false;
		AuditUserInfoRsp t = (AuditUserInfoRsp) o;
		return (JceUtil.equals(this.sMsg, t.sMsg));
	}

	public int hashCode() {
		return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg)});
	}

	/**
	 * Returns super.clone() as an Object, or null if that throws CloneNotSupportedException;
	 * callers cast the result.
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
		return "VF.AuditUserInfoRsp";
	}

	public String fullClassName() {
		return "com.ai.fly.base.wup.VF.AuditUserInfoRsp";
	}
}
