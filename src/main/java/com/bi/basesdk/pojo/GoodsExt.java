/*
 * Gson-mapped goods extension holding product id, type, sku, price and button text, plus a list of
 * MoreInfo options. Only the option list has a setter; the other fields come from JSON alone.
 */
package com.bi.basesdk.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GoodsExt implements Serializable {
    @SerializedName("id")
    private int id;

    @SerializedName("type")
    private int type;

    @SerializedName("sku")
    private String sku;

    /**
     * Price is a long here, while MoreInfo keeps its price as a String.
     */
    @SerializedName("price")
    private long price;

    /**
     * The JSON key is button_texts, but the field holds a single string.
     */
    @SerializedName("button_texts")
    private String buttonText;

    @SerializedName("more_info")
    private List<MoreInfo> moreInfo;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getSku() {
        return sku;
    }

    public long getPrice() {
        return price;
    }

    public String getButtonText() {
        return buttonText;
    }

    public List<MoreInfo> getMoreInfo() {
        return moreInfo;
    }

    public void setMoreInfo(List<MoreInfo> moreInfo) {
        this.moreInfo = moreInfo;
    }
}
