/*
 * Identifies a user in five fields: an int app id at tag 0, a long uid at tag 1, and version, guid
 * and country strings at tags 2, 3 and 4. PushBindReq, ReportEventReq and STSReq embed it as their
 * tag 0 and decode it through their own static UserId template. The two numeric fields are always
 * written, and the strings only when non-null.
 */
package com.ai.fly.base.wup.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class UserId extends JceStruct implements Cloneable {
    public int iAppId = 0;
    /**
     * Fields are declared alphabetically, but tag order is iAppId, lUid, sVersion, sGuid,
     * sCountry, which display, equals, hashCode and both stream methods follow.
     */
    public long lUid = 0L;
    public String sCountry = "";
    public String sGuid = "";
    public String sVersion = "";

    public UserId() {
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
        displayer.display(this.iAppId, "iAppId");
        displayer.display(this.lUid, "lUid");
        displayer.display(this.sVersion, "sVersion");
        displayer.display(this.sGuid, "sGuid");
        displayer.display(this.sCountry, "sCountry");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserId userId = (UserId) o;
        return JceUtil.equals(this.iAppId, userId.iAppId) && JceUtil.equals(this.lUid, userId.lUid)
                && JceUtil.equals(this.sVersion, userId.sVersion) && JceUtil.equals(this.sGuid, userId.sGuid)
                && JceUtil.equals(this.sCountry, userId.sCountry);
    }

    @Override
    public int hashCode() {
        // Five field hashes are combined by Arrays.hashCode. For example, if every field hash were
        // 0, the result would be 31^5 = 28629151.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iAppId), JceUtil.hashCode(this.lUid),
                JceUtil.hashCode(this.sVersion), JceUtil.hashCode(this.sGuid), JceUtil.hashCode(this.sCountry)});
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Passing the current value together with false keeps tags 0 and 1 optional on read.
        this.iAppId = jceInputStream.read(this.iAppId, 0, false);
        this.lUid = jceInputStream.read(this.lUid, 1, false);
        this.sVersion = jceInputStream.readString(2, false);
        this.sGuid = jceInputStream.readString(3, false);
        this.sCountry = jceInputStream.readString(4, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.iAppId, 0);
        jceOutputStream.write(this.lUid, 1);
        String version = this.sVersion;
        if (version != null) {
            jceOutputStream.write(version, 2);
        }
        String guid = this.sGuid;
        if (guid != null) {
            jceOutputStream.write(guid, 3);
        }
        String country = this.sCountry;
        if (country != null) {
            jceOutputStream.write(country, 4);
        }
    }

    /**
     * Takes arguments in tag order (appId, uid, version, guid, country), which differs from the
     * field declaration order.
     */
    public UserId(int appId, long uid, String version, String guid, String country) {
        this.iAppId = appId;
        this.lUid = uid;
        this.sVersion = version;
        this.sGuid = guid;
        this.sCountry = country;
    }

    public String className() {
        return "ZCOMM.UserId";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.ZCOMM.UserId";
    }
}
