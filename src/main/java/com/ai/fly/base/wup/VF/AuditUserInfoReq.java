/*
 * Jce request struct laid out like AuditReq but carrying lUid instead of lMomId: iType, lUid,
 * iFrom and iOp at tags 0 to 3. Writing and reading use the same tags, so a round trip preserves
 * all four fields. display, equals and hashCode cover each of them.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class AuditUserInfoReq extends JceStruct
 implements Cloneable {

	public int iType = 0;
	public long lUid = 0;
	public int iFrom = 0;
	public int iOp = 0;
	public AuditUserInfoReq() {
	}

	public AuditUserInfoReq(int iType, long lUid, int iFrom, int iOp) {
		this.iType = iType;
		this.lUid = lUid;
		this.iFrom = iFrom;
		this.iOp = iOp;
	}

	public void readFrom(JceInputStream _is) {
		// Every tag is optional. An absent tag keeps the field's current value, which is 0 on a
		// fresh instance, so a short payload still reads without error.
		this.iType = _is.read(this.iType, 0, false);
		this.lUid = _is.read(this.lUid, 1, false);
		this.iFrom = _is.read(this.iFrom, 2, false);
		this.iOp = _is.read(this.iOp, 3, false);
	}

	public void writeTo(JceOutputStream _os) {
		// All four fields are always written, including zero values, in tag order 0 to 3.
		_os.write(this.iType, 0);
		_os.write(this.lUid, 1);
		_os.write(this.iFrom, 2);
		_os.write(this.iOp, 3);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.iType, "iType");
		_ds.display(this.lUid, "lUid");
		_ds.display(this.iFrom, "iFrom");
		_ds.display(this.iOp, "iOp");
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Because the classes are compared with getClass, an AuditReq with the same numbers is
		// never equal to this type.
		if (null == o || getClass() != o.getClass())
			return false;
		AuditUserInfoReq t = (AuditUserInfoReq) o;
		return (JceUtil.equals(this.iType, t.iType) && JceUtil.equals(this.lUid, t.lUid)
		        && JceUtil.equals(this.iFrom, t.iFrom) && JceUtil.equals(this.iOp, t.iOp));
	}

	public int hashCode() {
		// Each field is hashed with JceUtil, and the results are combined with Arrays.hashCode, so
		// swapping iFrom and iOp values changes the hash.
		return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iType), JceUtil.hashCode(this.lUid),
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
		return "VF.AuditUserInfoReq";
	}

	public String fullClassName() {
		return "com.ai.fly.base.wup.VF.AuditUserInfoReq";
	}
}
