/*
 * One option of a selection-type form field, mapped by Gson: display text, value, optional image
 * and text length.
 */
package com.bi.basesdk.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class SelectChose implements Serializable {

    /**
     * img : 图片字段 目前为空
     * text : 显示的文字
     * value : 文字
     * length 文本的长度
     */

    @SerializedName("img")
    public String img;
    @SerializedName("text")
    public String text;
    @SerializedName("value")
    public String value;
    @SerializedName("length")
    public int length;
}
