/*
 * Holds one picked media item, picture or video, with its path, size, timestamp, duration and MIME
 * type, plus a flag and a wrapper for online images. Identity rests on the path alone: equals and
 * hashCode both use it, so hash-based collections treat two objects with the same path as one
 * item. The natural ordering puts the newest dateAdded first. createImageTypeLocalResource builds
 * a picture entry from a File, and copy creates a new instance carrying the same data.
 */
package com.yy.bimodule.resourceselector.resource.loader;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.File;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLConnection;

/**
 * @Description 本地媒体资源
 */
@Keep
public class LocalResource implements Serializable, Comparable<LocalResource> {

    /**
     * 图片
     */
    public static final int TYPE_PIC = 1;

    /**
     * 视频
     */
    public static final int TYPE_VIDEO = 2;

    /**
     * Retained only in source; it marks the type parameter of the constructors.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceRetainedMarker {
    }

    /**
     * 资源类型
     */
    public int type;

    public String path;

    public long fileLength;

    public long dateAdded; //创建日期时间戳
    public long durationMs; //时长
    public String mimeType;
    public boolean selected = false; //是否已被选择
    public boolean isFromOnline = false; //是否来自网络图

    /**
     * 在线图
     */
    public OnlineImageWrap onLineImage;

    public static LocalResource createImageTypeLocalResource(@NonNull File file) {
        LocalResource localResource = new LocalResource();
        localResource.type = TYPE_PIC;
        localResource.path = file.getPath();
        if(file.exists()) {
            localResource.fileLength = file.length();
            localResource.mimeType = URLConnection.guessContentTypeFromName(file.getName());
        }
        if(localResource.mimeType ==null){
            localResource.mimeType = "image/*";
        }
        localResource.dateAdded = System.currentTimeMillis();
        return localResource;
    }

    public LocalResource copy() {
        // selected is not passed, so the copy starts unselected.
        return new LocalResource(type, path, fileLength, dateAdded, durationMs, mimeType, isFromOnline, onLineImage);
    }

    public LocalResource() {

    }

    public LocalResource(@SourceRetainedMarker int type, String path, long fileLength, long dateAdded, long durationMs, String mimeType) {
        // Defaults to a resource not from online, with no online image.
        this(type, path, fileLength, dateAdded,durationMs,mimeType, false, null);
    }

    public LocalResource(@SourceRetainedMarker int type, String path, long fileLength, long dateAdded, long durationMs, String mimeType, boolean isFromOnline, OnlineImageWrap onImageWrap) {
        this.type = type;
        this.path = path;
        this.fileLength = fileLength;
        this.dateAdded = dateAdded;
        this.durationMs = durationMs;
        this.mimeType = mimeType;
        this.isFromOnline = isFromOnline;
        this.onLineImage = onImageWrap;
    }

    /**
     * 以路径标识本地媒体资源的唯一性。
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;

        if((obj instanceof LocalResource)) {
            LocalResource o = (LocalResource) obj;
            // A null path makes this object equal only to itself, even when compared with another
            // resource whose path is null.
            if(this.path != null && this.path.equals(o.path)) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0, which stays consistent with equals because only the path is
        // compared.
        if (this.path == null) return 0;

        return this.path.hashCode();
    }

    @Override
    public int compareTo(@NonNull LocalResource o) { //时间逆序
        // A larger dateAdded sorts first, so 200 comes before 100; equal timestamps compare as 0.
        if (o.dateAdded < this.dateAdded) {
            return -1;
        } else if (o.dateAdded == this.dateAdded) {
            return 0;
        } else {
            return 1;
        }
    }
}
