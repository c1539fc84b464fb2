/*
 * Extra upload metadata serialised to JSON via JsonUtils; @Keep stops shrinking tools from
 * removing or renaming the class and its fields.
 */
package com.bi.minivideo.expose;

import androidx.annotation.Keep;

import app.json.JsonUtils;

@Keep
public class UploadExtendInfo {

    public UploadExtendInfo(String playId, String makeAction) {
        this.playId = playId;
        this.makeAction = makeAction;
    }

    public final String playId;
    public final String makeAction;

    public int customSnapshoturlFrameIndex;
    public long customSnapshotTimeStamp;
    public String ossReqId;

    public String toJson() {
        return JsonUtils.toJson(this);
    }
}
