/*
 * Name and type pair read by Gson, made Serializable so a category can travel as an intent extra.
 */
package com.ai.fly.material.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MaterialSubCategory implements Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public String type;
}
