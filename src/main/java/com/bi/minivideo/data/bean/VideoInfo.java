/*
 * Holds one local video work's paths and probed facts and carries them between components as a
 * Parcelable. The Parcel constructor and writeToParcel move the fields in one fixed order, and two
 * static helpers check a "w*h" dpi string and give the snapshot folder.
 */
package com.bi.minivideo.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.config.BasicConfig;

import java.io.File;

/**
 * A local video work: its file, export and snapshot places, the probed facts (duration, bitrate,
 * size, "w*h" dpi) and the screenshot with its SHA-1. Kept across process death as a Parcelable.
 */
public class VideoInfo implements Parcelable {
    public String videoId;
    public String url;
    public String mExportUrl;
    public String screenShot;
    public String imageSha1;
    public String resourceType;
    public String videoType;
    public String dpi;
    public int duration;
    public int bitrate;
    public long size;
    public String recordSnapshotDir;
    public boolean shouldDelete;
    public String yyVersion;

    public VideoInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added, removed or
     * moved in one place must change the same way in the other, or every later field is read from
     * the wrong bytes.
     */
    protected VideoInfo(Parcel in) {
        videoId = in.readString();
        url = in.readString();
        mExportUrl = in.readString();
        screenShot = in.readString();
        imageSha1 = in.readString();
        resourceType = in.readString();
        videoType = in.readString();
        dpi = in.readString();
        duration = in.readInt();
        bitrate = in.readInt();
        size = in.readLong();
        recordSnapshotDir = in.readString();
        // shouldDelete travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        shouldDelete = in.readByte() != 0;
        yyVersion = in.readString();
    }

    /** Whether dpi is a "width*height" pair of positive numbers, e.g. "720*1280". */
    public static boolean checkDPI(String dpi) {
        if (dpi == null) {
            return false;
        }
        // split drops trailing empty parts, so "720*" gives one part and fails here, as does
        // "720*1280*1" with its three parts.
        String[] sides = dpi.split("\\*");
        if (sides.length != 2) {
            return false;
        }
        try {
            // Each side is trimmed first, so " 720 * 1280 " passes. "0*1280" fails the positive
            // test, and "a*b" ends in the catch below.
            return Integer.parseInt(sides[0].trim()) > 0 && Integer.parseInt(sides[1].trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The folder for the snapshots of recorded videos, created when missing. */
    public static String getRecordSnapshotDir() {
        // The folder lies under the app's root directory, and its absolute path is returned
        // whether or not it already existed.
        File file = new File(BasicConfig.getInstance().getRootDir(), "recordsnapshot");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(url);
        dest.writeString(mExportUrl);
        dest.writeString(screenShot);
        dest.writeString(imageSha1);
        dest.writeString(resourceType);
        dest.writeString(videoType);
        dest.writeString(dpi);
        dest.writeInt(duration);
        dest.writeInt(bitrate);
        dest.writeLong(size);
        dest.writeString(recordSnapshotDir);
        dest.writeByte((byte) (shouldDelete ? 1 : 0));
        dest.writeString(yyVersion);
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    @Override
    public String toString() {
        return "VideoInfo{videoId='" + videoId + "', url='" + url + "', exportUrl='" + mExportUrl
                + "', screenShot='" + screenShot + "', duration=" + duration + ", dpi='" + dpi + "'}";
    }
}
