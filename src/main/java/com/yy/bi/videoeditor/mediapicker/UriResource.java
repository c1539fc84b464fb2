/*
 * Parcelable value that pairs a Uri with a max length, a resource type and a third-party-avatar
 * flag, so a picked resource can travel in a Parcel. writeToParcel and the Parcel constructor must
 * handle the four fields in the same order. Adding a field means adding it at the same position in
 * both, or every later field is read from the wrong bytes.
 */
package com.yy.bi.videoeditor.mediapicker;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class UriResource implements Parcelable {

    public static final int RESOURCE_TYPE_IMG = 0x01;

    public static final int RESOURCE_TYPE_VIDEO = 0x02;

    /**
     * Left 0 by the no-argument and two-argument constructors, which is neither RESOURCE_TYPE_IMG
     * nor RESOURCE_TYPE_VIDEO.
     */
    private int resourceType;

    @IntDef({RESOURCE_TYPE_IMG, RESOURCE_TYPE_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResourceType {}

    private Uri mUri;

    private long maxLength;

    /**
     * 是否是第三方的头像
     */
    public boolean isThirdPartyAvatar = false;

    public UriResource() {
    }

    public UriResource(Uri uri, long maxLength) {
        this.mUri = uri;
        this.maxLength = maxLength;
    }

    public UriResource(Uri uri, long maxLength, int resourceType) {
        this.mUri = uri;
        this.maxLength = maxLength;
        this.resourceType = resourceType;
    }

    public long getMaxLength() {
        return maxLength;
    }

    public int getResourceType() {
        return resourceType;
    }

    public Uri getUri() {
        return mUri;
    }

    public boolean isThirdPartyAvatar() {
        return isThirdPartyAvatar;
    }

    public void setMaxLength(long maxLength) {
        this.maxLength = maxLength;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setThirdPartyAvatar(boolean thirdPartyAvatar) {
        isThirdPartyAvatar = thirdPartyAvatar;
    }

    public void setUri(Uri uri) {
        mUri = uri;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * The write order (uri, maxLength, resourceType, isThirdPartyAvatar) must match the read order in
     * UriResource(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mUri, flags);
        dest.writeLong(maxLength);
        dest.writeInt(resourceType);
        // The boolean is stored as one byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte((byte) (isThirdPartyAvatar ? 1 : 0));
    }

    public UriResource(Parcel in) {
        // Uri's class loader is used so the framework can rebuild the Uri, or null if a null Uri
        // was written.
        mUri = in.readParcelable(Uri.class.getClassLoader());
        maxLength = in.readLong();
        resourceType = in.readInt();
        isThirdPartyAvatar = in.readByte() != 0;
    }

    /**
     * The Parcelable framework uses CREATOR to rebuild instances, through the Parcel constructor,
     * and to allocate typed arrays.
     */
    public static final Creator<UriResource> CREATOR = new Creator<UriResource>() {
        @Override
        public UriResource createFromParcel(Parcel in) {
            return new UriResource(in);
        }

        @Override
        public UriResource[] newArray(int size) {
            return new UriResource[size];
        }
    };
}
