/*
 * Models a navigation group of tabs leading to secondary pages and carries it through an Android
 * Parcel. SharpTabsInfo holds a nav id plus two lists of SharpItemInfo, and each SharpItemInfo can
 * hold its own list of child items. Writing, reading, equals and hashCode therefore all recurse
 * down through subTabs. Both classes create their lists up front so the Parcel constructors can
 * fill them with readTypedList.
 */
package com.bi.basesdk.core.live.gson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SharpTabsInfo implements Parcelable {

    public int navId;  //nav是导航的意思，此包含了几个指定的子tab
    public List<SharpItemInfo> tabs = new ArrayList<>();
    public List<SharpItemInfo> specTabs = new ArrayList<>();

    /**
     * The field initializers already create the lists; the constructor replaces them with fresh
     * empty ones, and the Parcel constructor depends on that through this().
     */
    public SharpTabsInfo() {
        tabs = new ArrayList<>();
        specTabs = new ArrayList<>();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SharpTabsInfo that = (SharpTabsInfo) o;

        if (navId != that.navId) return false;
        // The null checks keep equals from throwing if a caller sets the public lists to null; a
        // null list only equals another null list.
        if (specTabs != null ? !specTabs.equals(that.specTabs) : that.specTabs != null)
            return false;
        return !(tabs != null ? !tabs.equals(that.tabs) : that.tabs != null);

    }

    @Override
    public int hashCode() {
        int result = navId;
        result = 31 * result + (tabs != null ? tabs.hashCode() : 0);
        result = 31 * result + (specTabs != null ? specTabs.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "[ " +
                "navId = " + navId +
                ", tabs = " + tabs +
                ",specTabs = " + specTabs +
                " ]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(navId);
        // tabs are written before specTabs, and the Parcel constructor must read them in the same
        // order or the two lists swap.
        parcel.writeTypedList(tabs);
        parcel.writeTypedList(specTabs);
    }

    public static final Parcelable.Creator<SharpTabsInfo> CREATOR
            = new Parcelable.Creator<SharpTabsInfo>() {
        public SharpTabsInfo createFromParcel(Parcel in) {
            return new SharpTabsInfo(in);
        }

        public SharpTabsInfo[] newArray(int size) {
            return new SharpTabsInfo[size];
        }
    };

    public SharpTabsInfo(Parcel parcel) {
        this();
        navId = parcel.readInt();
        parcel.readTypedList(tabs, SharpItemInfo.CREATOR);
        parcel.readTypedList(specTabs, SharpItemInfo.CREATOR);
    }

    public static class SharpItemInfo implements Parcelable {

        public int tabId;  //进去之后的子频道id
        public String tabName;  //如video-->视频 ，在进去二级页面前顶部的tab名一致
        public String actionUrl;  //跳转二级页面的地址
        /**
         * defaultOpen takes no part in equals or hashCode, so items that differ only in it are
         * treated as equal.
         */
        public boolean defaultOpen;
        public List<SharpItemInfo> subTabs = new ArrayList<>();

        public SharpItemInfo() {
            subTabs = new ArrayList<>();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SharpItemInfo that = (SharpItemInfo) o;

            if (tabId != that.tabId) return false;
            if (actionUrl != null ? !actionUrl.equals(that.actionUrl) : that.actionUrl != null)
                return false;
            // Comparing subTabs calls this equals on each child, so the whole subtree must match.
            if (subTabs != null ? !subTabs.equals(that.subTabs) : that.subTabs != null)
                return false;
            return !(tabName != null ? !tabName.equals(that.tabName) : that.tabName != null);

        }

        @Override
        public int hashCode() {
            int result = tabId;
            result = 31 * result + (tabName != null ? tabName.hashCode() : 0);
            result = 31 * result + (actionUrl != null ? actionUrl.hashCode() : 0);
            result = 31 * result + (subTabs != null ? subTabs.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "[ " +
                    "tabId = " + tabId +
                    ", tabName = " + tabName +
                    ", actionUrl = " + actionUrl +
                    ", subTabs = " + subTabs +
                    "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(tabId);
            parcel.writeString(tabName);
            parcel.writeString(actionUrl);
            // The flag is stored as int 1 or 0 and read back as true for any nonzero value.
            parcel.writeInt(defaultOpen ? 1 : 0);
            // writeTypedList calls writeToParcel on each child, so a nested tree is written depth
            // first in list order.
            parcel.writeTypedList(subTabs);
        }

        public static final Parcelable.Creator<SharpItemInfo> CREATOR
                = new Parcelable.Creator<SharpItemInfo>() {
            public SharpItemInfo createFromParcel(Parcel in) {
                return new SharpItemInfo(in);
            }

            public SharpItemInfo[] newArray(int size) {
                return new SharpItemInfo[size];
            }
        };

        public SharpItemInfo(Parcel parcel) {
            // this() supplies the empty subTabs list; readTypedList then rebuilds children through
            // this same CREATOR, recursing once per nesting level.
            this();
            tabId = parcel.readInt();
            tabName = parcel.readString();
            actionUrl = parcel.readString();
            defaultOpen = parcel.readInt() != 0;
            parcel.readTypedList(subTabs, SharpItemInfo.CREATOR);

        }
    }
}
