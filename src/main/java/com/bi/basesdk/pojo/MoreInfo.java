/*
 * Purchase option inside GoodsExt. Gson fills it from JSON, and it is also Parcelable.
 * writeToParcel and the Parcel constructor must handle all eleven fields in the same order,
 * because Parcel values carry no names.
 */
package com.bi.basesdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MoreInfo implements Serializable, Parcelable {
    @SerializedName("id")
    private int id;

    @SerializedName("type")
    private int type;

    @SerializedName("sku")
    private String sku;

    @SerializedName("price")
    private String price;

    @SerializedName("texts")
    private String texts;

    @SerializedName("desc")
    private String desc;

    @SerializedName("detail_desc")
    private String detailDesc;

    /**
     * Mapped from default_chosed; it stays 0 unless the JSON sets it, and it has no setter.
     */
    @SerializedName("default_chosed")
    private int active = 0;

    /**
     * Defaults to 1, so a missing key shows the price; showPrice() is true only for exactly 1, so
     * 0 or 2 hide it.
     */
    @SerializedName("show_price")
    private int showPrice = 1;

    @SerializedName("discount")
    private int discount;

    @SerializedName("title")
    private String title;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTexts() {
        return texts;
    }

    public void setTexts(String texts) {
        this.texts = texts;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDetailDesc() {
        return detailDesc;
    }

    public void setDetailDesc(String detailDesc) {
        this.detailDesc = detailDesc;
    }

    public int getActive() {
        return active;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getTitle() {
        return title;
    }

    public boolean showPrice() {
        return showPrice == 1;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the read order in MoreInfo(Parcel): discount comes before showPrice, and
        // title is last. A new field must be added at the same position in both methods.
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.sku);
        dest.writeString(this.price);
        dest.writeString(this.texts);
        dest.writeString(this.desc);
        dest.writeString(this.detailDesc);
        dest.writeInt(this.active);
        dest.writeInt(this.discount);
        dest.writeInt(this.showPrice);
        dest.writeString(this.title);
    }

    /**
     * Kept so the class still has a no-argument constructor alongside the Parcel one; fields keep
     * their defaults.
     */
    public MoreInfo() {
    }

    public MoreInfo(Parcel in) {
        this.id = in.readInt();
        this.type = in.readInt();
        this.sku = in.readString();
        this.price = in.readString();
        this.texts = in.readString();
        this.desc = in.readString();
        this.detailDesc = in.readString();
        this.active = in.readInt();
        this.discount = in.readInt();
        this.showPrice = in.readInt();
        this.title = in.readString();
    }

    /**
     * Creator required by Parcelable to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<MoreInfo> CREATOR = new Creator<MoreInfo>() {
        @Override
        public MoreInfo createFromParcel(Parcel source) {
            return new MoreInfo(source);
        }

        @Override
        public MoreInfo[] newArray(int size) {
            return new MoreInfo[size];
        }
    };
}
