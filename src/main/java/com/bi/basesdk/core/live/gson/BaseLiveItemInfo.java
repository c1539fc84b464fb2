/*
 * Holds the fields shared by live-room list entries and flattens them into an Android Parcel and
 * back. Identity for equals and hashCode rests only on sid, ssid and liveId, so two entries with
 * the same triple but different names or counts compare equal. Subclasses extend writeToParcel and
 * the Parcel constructor by calling the base versions first, so base fields always sit at the
 * front of the stream.
 */
package com.bi.basesdk.core.live.gson;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseLiveItemInfo implements Parcelable {
    public int topic;  //厅 ID
    public long sid;
    public long ssid;
    public String thumb;
    public long liveId;  //房间号
    public String liveName;
    public long liveTime;
    public long start;
    public int users;
    public int liveType;
    public int moduleId;
    public int position;  //位置
    public String liveDesc;
    public String stageName;  //舞台名字
    public int tagId;
    public String tagContent;

    public BaseLiveItemInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means entries of different concrete subclasses
        // never compare equal, even with matching ids.
        if (o == null || getClass() != o.getClass()) return false;

        BaseLiveItemInfo that = (BaseLiveItemInfo) o;

        if (sid != that.sid) return false;
        if (ssid != that.ssid) return false;
        return liveId == that.liveId;

    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by XOR of its high and low halves, then mixed with the
        // factor 31; for sid 1, ssid 0, liveId 0 this gives 1, then 31, then 961.
        int result = (int) (sid ^ (sid >>> 32));
        result = 31 * result + (int) (ssid ^ (ssid >>> 32));
        result = 31 * result + (int) (liveId ^ (liveId >>> 32));
        return result;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(topic);
        parcel.writeLong(sid);
        parcel.writeLong(ssid);
        parcel.writeString(thumb);
        parcel.writeLong(liveId);
        parcel.writeString(liveName);
        parcel.writeLong(liveTime);
        parcel.writeLong(start);
        parcel.writeInt(users);
        parcel.writeInt(liveType);
        parcel.writeInt(moduleId);
        parcel.writeInt(position);
        parcel.writeString(liveDesc);
        parcel.writeString(stageName);
        parcel.writeInt(tagId);
        parcel.writeString(tagContent);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side only misaligns every later read.
     */
    public BaseLiveItemInfo(Parcel parcel) {
        topic = parcel.readInt();
        sid = parcel.readLong();
        ssid = parcel.readLong();
        thumb = parcel.readString();
        liveId = parcel.readLong();
        liveName = parcel.readString();
        liveTime = parcel.readLong();
        start = parcel.readLong();
        users = parcel.readInt();
        liveType = parcel.readInt();
        moduleId = parcel.readInt();
        position = parcel.readInt();
        liveDesc = parcel.readString();
        stageName = parcel.readString();
        tagId = parcel.readInt();
        tagContent = parcel.readString();
    }
}
