/*
 * Banner entry whose url and id start as empty strings, not null.
 */
package com.ai.fly.material.home.bean;

import androidx.annotation.Keep;

@Keep
public class MaterialBanner {

    public String img;

    public String url ="";
    public String text;
    public String id = "";
}
