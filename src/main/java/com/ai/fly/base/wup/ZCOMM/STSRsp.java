/*
 * Holds the nine string fields of the response and maps them to Jce tags 0 through 8. The mapping
 * is sMsg 0, sAccessKeySecret 1, sAccessKeyId 2, sSecurityToken 3, sExpiration 4, sDomain 5,
 * sFilename 6, sEndpoint 7, sBucketName 8. Fields are declared alphabetically, but display,
 * equals, hashCode, readFrom, writeTo and the nine-argument constructor all follow tag order.
 * Every field is a String, so any of them can be null, and writeTo then leaves it out.
 */
package com.ai.fly.base.wup.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class STSRsp extends JceStruct implements Cloneable {
    /**
     * Every field defaults to the empty string, so a default-constructed response writes all nine
     * tags, each with an empty value.
     */
    public String sAccessKeyId = "";
    public String sAccessKeySecret = "";
    public String sBucketName = "";
    public String sDomain = "";
    public String sEndpoint = "";
    public String sExpiration = "";
    public String sFilename = "";
    public String sMsg = "";
    public String sSecurityToken = "";

    public STSRsp() {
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
        displayer.display(this.sMsg, "sMsg");
        displayer.display(this.sAccessKeySecret, "sAccessKeySecret");
        displayer.display(this.sAccessKeyId, "sAccessKeyId");
        displayer.display(this.sSecurityToken, "sSecurityToken");
        displayer.display(this.sExpiration, "sExpiration");
        displayer.display(this.sDomain, "sDomain");
        displayer.display(this.sFilename, "sFilename");
        displayer.display(this.sEndpoint, "sEndpoint");
        displayer.display(this.sBucketName, "sBucketName");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        STSRsp rsp = (STSRsp) o;
        // All nine fields must match; the checks follow tag order like the other methods, though
        // their order does not change the result.
        return JceUtil.equals(this.sMsg, rsp.sMsg) && JceUtil.equals(this.sAccessKeySecret, rsp.sAccessKeySecret)
                && JceUtil.equals(this.sAccessKeyId, rsp.sAccessKeyId)
                && JceUtil.equals(this.sSecurityToken, rsp.sSecurityToken)
                && JceUtil.equals(this.sExpiration, rsp.sExpiration)
               && JceUtil.equals(this.sDomain, rsp.sDomain)
               && JceUtil.equals(this.sFilename, rsp.sFilename)
               && JceUtil.equals(this.sEndpoint, rsp.sEndpoint)
                && JceUtil.equals(this.sBucketName, rsp.sBucketName);
    }

    @Override
    public int hashCode() {
        // Holds nine hashes in tag order; swapping two entries would change the hash values but
        // keep the equals contract, as long as the same nine fields are covered.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.sAccessKeySecret),
                JceUtil.hashCode(this.sAccessKeyId),JceUtil.hashCode(this.sSecurityToken),
                JceUtil.hashCode(this.sExpiration),JceUtil.hashCode(this.sDomain),
                JceUtil.hashCode(this.sFilename), JceUtil.hashCode(this.sEndpoint),
                JceUtil.hashCode(this.sBucketName)});
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Each tag is read as an optional string. Since every field has the same type, reading a
        // tag into the wrong field would silently swap values rather than fail.
        this.sMsg = jceInputStream.readString(0, false);
        this.sAccessKeySecret = jceInputStream.readString(1, false);
        this.sAccessKeyId = jceInputStream.readString(2, false);
        this.sSecurityToken = jceInputStream.readString(3, false);
        this.sExpiration = jceInputStream.readString(4, false);
        this.sDomain = jceInputStream.readString(5, false);
        this.sFilename = jceInputStream.readString(6, false);
        this.sEndpoint = jceInputStream.readString(7, false);
        this.sBucketName = jceInputStream.readString(8, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Example: a response built with msg "ok" and the other eight arguments null writes only
        // tag 0. Each non-null string is written under its own tag, in ascending order from 0 to
        // 8.
        String msg = this.sMsg;
        if (msg != null) {
            jceOutputStream.write(msg, 0);
        }
        String accessKeySecret = this.sAccessKeySecret;
        if (accessKeySecret != null) {
            jceOutputStream.write(accessKeySecret, 1);
        }
        String accessKeyId = this.sAccessKeyId;
        if (accessKeyId != null) {
            jceOutputStream.write(accessKeyId, 2);
        }
        String securityToken = this.sSecurityToken;
        if (securityToken != null) {
            jceOutputStream.write(securityToken, 3);
        }
        String expiration = this.sExpiration;
        if (expiration != null) {
            jceOutputStream.write(expiration, 4);
        }
        String domain = this.sDomain;
        if (domain != null) {
            jceOutputStream.write(domain, 5);
        }
        String filename = this.sFilename;
        if (filename != null) {
            jceOutputStream.write(filename, 6);
        }
        String endpoint = this.sEndpoint;
        if (endpoint != null) {
            jceOutputStream.write(endpoint, 7);
        }
        String bucketName = this.sBucketName;
        if (bucketName != null) {
            jceOutputStream.write(bucketName, 8);
        }
    }

    /**
     * Parameter order is tag order, not declaration order. The second argument is sAccessKeySecret
     * (tag 1) and the third is sAccessKeyId (tag 2), so passing them the other way round swaps
     * them without any compile error.
     */
    public STSRsp(String msg, String accessKeySecret, String accessKeyId, String securityToken, String expiration, String domain, String filename, String endpoint, String bucketName) {
        this.sMsg = msg;
        this.sAccessKeySecret = accessKeySecret;
        this.sAccessKeyId = accessKeyId;
        this.sSecurityToken = securityToken;
        this.sExpiration = expiration;
        this.sDomain = domain;
        this.sFilename = filename;
        this.sEndpoint = endpoint;
        this.sBucketName = bucketName;
    }

    /**
     * Short name with its module prefix, while fullClassName gives the Java package path.
     */
    public String className() {
        return "ZCOMM.STSRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.ZCOMM.STSRsp";
    }
}
