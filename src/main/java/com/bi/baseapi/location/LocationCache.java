/*
 * Holds a cached location result and moves it across Android Parcels. It carries address parts,
 * coordinates, a type, time text, error fields and a list of nearby points of interest.
 * writeToParcel writes the fields in a fixed order. The Parcel constructor, reached through
 * CREATOR, reads them back in exactly that order and hands each list element to LocationCachePoi's
 * own CREATOR.
 */
package com.bi.baseapi.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LocationCache implements Parcelable {
    public String addr; // 地址信息
    public String country;   // 国家
    public String province; // 省份
    public String city; // 城市
    public String district; // 区(县)
    public String street; // 街道
    public double latitude;  //纬度
    public double longitude;  //经度
    public int type; //类型
    public String timeStr; //当天时间
    public int errorCode; //错误类型
    public int errormsg;  //错误码
    public String latelyLocationCachePoisName;
    /**
     * Starts as an empty list, but the Parcel constructor replaces it with the list read back.
     * That list is null when a null list was written.
     */
    public List<LocationCachePoi> locationCachePoisList = new ArrayList<>();

    public LocationCache() {
    }

    @Override
    public String toString() {
        // Every value, numbers included, is wrapped in single quotes. The list is rendered through
        // each LocationCachePoi's toString.
        return "LocationCache{" +
                "addr='" + addr + '\'' +
                ", country='" + country + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", street='" + street + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", type='" + type + '\'' +
                ", timeStr='" + timeStr + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", errormsg='" + errormsg + '\'' +
                ", latelyLocationCachePoisName='" + latelyLocationCachePoisName + '\'' +
                ", locationCachePoisList='" + locationCachePoisList + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.addr);
        dest.writeString(this.country);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeString(this.street);
        // Doubles and ints sit between strings here. Reordering any write without the matching
        // read shifts every later field and garbles the result.
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.type);
        dest.writeString(this.timeStr);
        dest.writeInt(this.errorCode);
        dest.writeInt(this.errormsg);
        dest.writeString(this.latelyLocationCachePoisName);
        // Writes a length and then each element through its writeToParcel. A null list is recorded
        // as null rather than as empty.
        dest.writeTypedList(this.locationCachePoisList);
    }

    public LocationCache(Parcel in) {
        this.addr = in.readString();
        this.country = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.district = in.readString();
        this.street = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.type = in.readInt();
        this.timeStr = in.readString();
        this.errorCode = in.readInt();
        this.errormsg = in.readInt();
        this.latelyLocationCachePoisName = in.readString();
        // Must stay last to match the write order. LocationCachePoi.CREATOR rebuilds each element.
        this.locationCachePoisList = in.createTypedArrayList(LocationCachePoi.CREATOR);
    }

    public static final Creator<LocationCache> CREATOR = new Creator<LocationCache>() {
        @Override
        public LocationCache createFromParcel(Parcel source) {
            return new LocationCache(source);
        }

        @Override
        public LocationCache[] newArray(int size) {
            return new LocationCache[size];
        }
    };
}
