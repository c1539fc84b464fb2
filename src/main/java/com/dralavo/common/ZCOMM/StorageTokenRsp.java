/*
 * A JCE struct of six optional strings. readFrom and writeTo map fields to tags 0 to 5 in
 * declaration order, and display prints them in the same order.
 */
package com.dralavo.common.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

/**
 * Upload token of the cloud storage: access token, domain, bucket, the file name to upload under
 * and the Cache-Control to set. Tags follow the order of the fields here, the message first as in
 * STSRsp.
 */
public class StorageTokenRsp extends JceStruct {
    /**
     * Every field starts as an empty string, so display and writeTo emit all six tags on a fresh
     * instance.
     */
    public String sMsg = "";
    public String sAccessToken = "";
    public String sDomain = "";
    public String sBucketName = "";
    public String sFilename = "";
    public String sCacheControl = "";

    @Override
    public void display(StringBuilder stringBuilder, int level) {
        JceDisplayer displayer = new JceDisplayer(stringBuilder, level);
        displayer.display(this.sMsg, "sMsg");
        displayer.display(this.sAccessToken, "sAccessToken");
        displayer.display(this.sDomain, "sDomain");
        displayer.display(this.sBucketName, "sBucketName");
        displayer.display(this.sFilename, "sFilename");
        displayer.display(this.sCacheControl, "sCacheControl");
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Each tag is read as optional, so a missing tag does not cause a required-field failure.
        this.sMsg = jceInputStream.readString(0, false);
        this.sAccessToken = jceInputStream.readString(1, false);
        this.sDomain = jceInputStream.readString(2, false);
        this.sBucketName = jceInputStream.readString(3, false);
        this.sFilename = jceInputStream.readString(4, false);
        this.sCacheControl = jceInputStream.readString(5, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // The array index is the wire tag (sMsg 0 through sCacheControl 5) and must match
        // readFrom; reordering the array changes the tags written.
        String[] values = {sMsg, sAccessToken, sDomain, sBucketName, sFilename, sCacheControl};
        for (int tag = 0; tag < values.length; tag++) {
            // A field set to null is skipped, so its tag is missing from the output.
            if (values[tag] != null) {
                jceOutputStream.write(values[tag], tag);
            }
        }
    }
}
