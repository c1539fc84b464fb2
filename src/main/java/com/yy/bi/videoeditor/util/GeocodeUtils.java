/*
 * Carries a place's country, province, city, area and streets as strings across Android Parcels.
 */
package com.yy.bi.videoeditor.util;

import android.os.Parcel;
import android.os.Parcelable;

public class GeocodeUtils {

    public static class GeocodeModel implements Parcelable {
        public String mCountry;			//国家
        public String mProvince;			//一级行政区
        public String mCity;				//二级行政区(城市)
        public String mArea;
        public String mStreets;

        public GeocodeModel () {}

        @Override
        public int describeContents() {
            return 0;
        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mCountry);
            dest.writeString(mProvince);
            dest.writeString(mCity);
            dest.writeString(mArea);
            dest.writeString(mStreets);
        }

        /**
         * Required for unparcelling. createFromParcel delegates to the Parcel constructor below.
         */
        public static final Creator<GeocodeModel> CREATOR = new Creator<GeocodeModel>() {
            @Override
            public GeocodeModel createFromParcel(Parcel source) {
                return new GeocodeModel(source);
            }
            @Override
            public GeocodeModel[] newArray(int size) {
                return new GeocodeModel[size];
            }
        };

        public GeocodeModel(Parcel in) {
            mCountry = in.readString();
            mProvince = in.readString();
            mCity = in.readString();
            mArea = in.readString();
            mStreets = in.readString();
        }

    }
}
