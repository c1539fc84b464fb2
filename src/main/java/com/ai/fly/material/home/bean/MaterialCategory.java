/*
 * Top-level category read by Gson that adds url, icon and nested sub-categories to the inherited
 * name and type.
 */
package com.ai.fly.material.home.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MaterialCategory extends MaterialSubCategory {

    @SerializedName("url")
    public String url;

    @SerializedName("icon")
    public String icon;

    @SerializedName("sub_list")
    public List<MaterialSubCategory> subList;
}
