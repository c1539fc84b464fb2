/*
 * Jce request struct carrying a list of Long ids, vMomId, at tag 0. writeTo skips the tag when the
 * list is null. readFrom decodes the list using a shared prototype list that tells the reader the
 * element type. equals and hashCode compare the list through JceUtil.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class BatchRemoveMomentReq extends JceStruct
 implements Cloneable {

	/**
	 * Defaults to null, not to an empty list, so a fresh instance writes no tag.
	 */
	public ArrayList<Long> vMomId = null;
	public BatchRemoveMomentReq() {
	}

	public BatchRemoveMomentReq(ArrayList<Long> vMomId) {
		this.vMomId = vMomId;
	}

	public void readFrom(JceInputStream _is) {
		// The prototype holds one 0L element so that the reader decodes Long values. It is built
		// on the first read and then reused by every instance.
		if (null == cache_vMomId) {
			cache_vMomId = new ArrayList<Long>();
			cache_vMomId.add(0L);
		}
		// The tag is optional, so a payload without it still reads without error.
		this.vMomId = (ArrayList<Long>) _is.read(cache_vMomId, 0, false);
	}

	public void writeTo(JceOutputStream _os) {
		if (null != this.vMomId) {
			_os.write(this.vMomId, 0);
		}
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.vMomId, "vMomId");
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (null == o || getClass() != o.getClass())
			return false;
		BatchRemoveMomentReq t = (BatchRemoveMomentReq) o;
		return (JceUtil.equals(this.vMomId, t.vMomId));
	}

	public int hashCode() {
		return Arrays.hashCode(new int[]{JceUtil.hashCode(this.vMomId)});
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
		return "VF.BatchRemoveMomentReq";
	}

	public String fullClassName() {
		return "com.ai.fly.base.wup.VF.BatchRemoveMomentReq";
	}

	/**
	 * Static prototype list shared across instances and created lazily by readFrom.
	 */
	public static ArrayList<Long> cache_vMomId;
}
