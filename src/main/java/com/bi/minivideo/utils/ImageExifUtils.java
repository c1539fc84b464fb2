/*
 * Moves image metadata through Android Parcels using the nested ImageExif class: a date-time
 * string, latitude, longitude and a geocode model. The outer class's constructor runs once from
 * the static initializer. It creates two SimpleDateFormat objects and keeps neither.
 */
package com.bi.minivideo.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.bi.videoeditor.util.GeocodeUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ImageExifUtils {

    static {
        new ImageExifUtils();
    }

    public ImageExifUtils() {
        new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    public static class ImageExif implements Parcelable {

        /**
         * Starts with no date and coordinates 0, 0; mGeocode stays null.
         */
        public ImageExif() {
            mDateTime = null;
            mLatitude = 0;
            mLongitude = 0;
        }

        public String mDateTime;

        public double mLatitude;
        public double mLongitude;

        public GeocodeUtils.GeocodeModel mGeocode;

        /**
         * Reads in the order writeToParcel writes: string, latitude, longitude, then the geocode.
         * Changing one order without the other misreads every field after the change.
         */
        public ImageExif(Parcel in) {
            mDateTime = in.readString();
            mLatitude = in.readDouble();
            mLongitude = in.readDouble();
            // Passes the GeocodeModel class loader so its Parcelable class can be resolved while
            // reading.
            mGeocode = in.readParcelable(GeocodeUtils.GeocodeModel.class.getClassLoader());
        }

        /**
         * Android looks up this static CREATOR field when rebuilding ImageExif objects from a
         * Parcel.
         */
        public static final Creator<ImageExif> CREATOR = new Creator<ImageExif>() {
            @Override
            public ImageExif createFromParcel(Parcel in) {
                return new ImageExif(in);
            }

            @Override
            public ImageExif[] newArray(int size) {
                return new ImageExif[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mDateTime);
            dest.writeDouble(mLatitude);
            dest.writeDouble(mLongitude);
            dest.writeParcelable(mGeocode, flags);
        }
    }
}
