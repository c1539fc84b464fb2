/*
 * Describes one home-page module, a name plus an ordered list of live entries, and carries it
 * through an Android Parcel. The module writes its id, name, template id and then the list, and
 * the Parcel constructor reads them back in the same order. It hands each entry to
 * LiveItemInfo.CREATOR, which reads base fields before its own.
 */
package com.bi.basesdk.core.live.gson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HomePageInfo extends HomeBaseInfo implements Parcelable {

    public String moduleName;  //模块名
    public List<LiveItemInfo> dataList = new ArrayList<LiveItemInfo>();

    public HomePageInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Equality and the hash use only moduleName and dataList; id and templateId from the
        // parent are ignored, and entries compare by their own sid, ssid and liveId.
        if (!(o instanceof HomePageInfo)) return false;

        HomePageInfo that = (HomePageInfo) o;

        if (!dataList.equals(that.dataList))
            return false;
        return !(moduleName != null ? !moduleName.equals(that.moduleName) : that.moduleName != null);

    }

    @Override
    public int hashCode() {
        int result = moduleName != null ? moduleName.hashCode() : 0;
        result = 31 * result + dataList.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "HomePageInfo{" +
                "moduleName='" + moduleName + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    public static class LiveItemInfo extends BaseLiveItemInfo {

        public long id;  //房间号
        public String actionUrl;
        public String code;  //展示名字
        public int displayPosition;

        public LiveItemInfo() {
        }

        /**
         * True only when liveType is 1; every other value counts as not video.
         */
        public boolean isVideo() {
            return liveType == 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            // Shows only liveName and code, so two entries that differ in ids print the same.
            return "[" +
                    "liveName = " + liveName +
                    " ]" +
                    "code:" + code;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Base fields go first, then these four, matching the order the Parcel constructor
            // reads them.
            super.writeToParcel(parcel, flags);
            parcel.writeLong(id);
            parcel.writeString(actionUrl);
            parcel.writeString(code);
            parcel.writeInt(displayPosition);
        }

        public static final Parcelable.Creator<LiveItemInfo> CREATOR
                = new Parcelable.Creator<LiveItemInfo>() {
            public LiveItemInfo createFromParcel(Parcel in) {
                return new LiveItemInfo(in);
            }

            public LiveItemInfo[] newArray(int size) {
                return new LiveItemInfo[size];
            }
        };

        public LiveItemInfo(Parcel parcel) {
            super(parcel);
            id = parcel.readLong();
            actionUrl = parcel.readString();
            code = parcel.readString();
            displayPosition = parcel.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeString(moduleName);
        parcel.writeInt(templateId);
        // writeTypedList stores the element count before the entries, which readTypedList relies
        // on to know how many to rebuild.
        parcel.writeTypedList(dataList);
    }

    public static final Parcelable.Creator<HomePageInfo> CREATOR
            = new Parcelable.Creator<HomePageInfo>() {
        public HomePageInfo createFromParcel(Parcel in) {
            return new HomePageInfo(in);
        }

        public HomePageInfo[] newArray(int size) {
            return new HomePageInfo[size];
        }
    };

    public HomePageInfo(Parcel parcel) {
        // this() runs the field initializer so dataList exists before readTypedList fills it in
        // place.
        this();
        id = parcel.readInt();
        moduleName = parcel.readString();
        templateId = parcel.readInt();
        parcel.readTypedList(dataList, LiveItemInfo.CREATOR);
    }
}
