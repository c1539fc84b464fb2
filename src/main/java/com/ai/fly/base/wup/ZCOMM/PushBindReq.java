/*
 * Builds and parses the push-binding request: a nested UserId at tag 0, an int platform at tag 1,
 * and two strings at tags 2 and 3. readFrom fills the fields from a JceInputStream, using a static
 * UserId template for tag 0. writeTo emits the fields in ascending tag order and skips null
 * references. The three-argument constructor does not set sMobileInfo, so it keeps its
 * empty-string default and is still written as tag 3.
 */
package com.ai.fly.base.wup.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * Wire struct with tags tId=0, iPlatform=1, sDeviceToken=2 and sMobileInfo=3. These tags, not the field order,
 * define the encoding.
 */
public class PushBindReq extends JceStruct implements Cloneable {
    /**
     * Static template shared by every instance. It is created on the first readFrom call and
     * passed to the stream as the type to decode tag 0 into, while the decoded result is stored in
     * tId.
     */
    public static UserId cache_tId;
    public int iPlatform = 0;
    public String sDeviceToken = "";
    public String sMobileInfo = "";
    /**
     * Defaults to null, so a request built with the no-argument constructor writes no tag 0 until
     * tId is set.
     */
    public UserId tId = null;

    public PushBindReq() {
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void display(StringBuilder stringBuilder, int level) {
        JceDisplayer displayer = new JceDisplayer(stringBuilder, level);
        displayer.display(this.tId, "tId");
        displayer.display(this.iPlatform, "iPlatform");
        displayer.display(this.sDeviceToken, "sDeviceToken");
        displayer.display(this.sMobileInfo, "sMobileInfo");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PushBindReq pushBindReq = (PushBindReq) o;
        return JceUtil.equals(this.tId, pushBindReq.tId) && JceUtil.equals(this.iPlatform, pushBindReq.iPlatform)
                && JceUtil.equals(this.sDeviceToken, pushBindReq.sDeviceToken)
                && JceUtil.equals(this.sMobileInfo, pushBindReq.sMobileInfo);
    }

    @Override
    public int hashCode() {
        // Combines four field hashes in the same order equals compares those fields, so equal
        // requests give equal hashes.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iPlatform),
                JceUtil.hashCode(this.sDeviceToken), JceUtil.hashCode(this.sMobileInfo)});
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        this.iPlatform = jceInputStream.read(this.iPlatform, 1, false);
        this.sDeviceToken = jceInputStream.readString(2, false);
        this.sMobileInfo = jceInputStream.readString(3, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        UserId userId = this.tId;
        // Example: new PushBindReq(null, 2, null) writes only tag 1 with value 2 and tag 3 with
        // the empty string; tags 0 and 2 are left out because those fields are null.
        if (userId != null) {
            jceOutputStream.write(userId, 0);
        }
        jceOutputStream.write(this.iPlatform, 1);
        String deviceToken = this.sDeviceToken;
        if (deviceToken != null) {
            jceOutputStream.write(deviceToken, 2);
        }
        String mobileInfo = this.sMobileInfo;
        if (mobileInfo != null) {
            jceOutputStream.write(mobileInfo, 3);
        }
    }

    public PushBindReq(UserId userId, int platform, String deviceToken) {
        this.tId = userId;
        this.iPlatform = platform;
        this.sDeviceToken = deviceToken;
    }

    public String className() {
        return "ZCOMM.PushBindReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.ZCOMM.PushBindReq";
    }
}
