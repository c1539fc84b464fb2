/*
 * A JCE struct carrying one optional UserId on tag 0, written by writeTo and read back by
 * readFrom.
 */
package com.dralavo.common.ZCOMM;

import com.ai.fly.base.wup.ZCOMM.UserId;
import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

/**
 * Request for an upload token of the cloud storage (commui.getStorageToken): the asking user on
 * tag 0, like STSReq.
 */
public class StorageTokenReq extends JceStruct {
    /**
     * A shared template that tells the stream which type to decode. It is created lazily and
     * reused by every instance.
     */
    public static UserId cache_tId;
    public UserId tId = null;

    @Override
    public void display(StringBuilder stringBuilder, int level) {
        new JceDisplayer(stringBuilder, level).display(this.tId, "tId");
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // A null tId writes nothing, leaving tag 0 absent from the output.
        if (this.tId != null) {
            jceOutputStream.write(this.tId, 0);
        }
    }
}
