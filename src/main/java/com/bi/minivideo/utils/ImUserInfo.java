/*
 * Mutable record of a user's id, nickname, signature, gender, birthday, area, province, city and
 * description, with toString printing every field.
 */
package com.bi.minivideo.utils;

import com.bi.baseapi.service.user.Gender;

public class ImUserInfo {
    public long userId;
    public String nickName = "";
    public String signature = "";
    public Gender gender;
    public int birthday;

    //地区
    public int area;
    /**
     * Province and city start at -1, while area and birthday start at 0.
     */
    public int province = -1;
    public int city = -1;

    //主播信息
    public String description = "";//主播介绍

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, as in nickName='a'; numbers and gender are
        // printed bare.
        return "ImUserInfo{" +
                "userId=" + userId +
                ", nickName='" + nickName + '\'' +
                ", signature='" + signature + '\'' +
                ", gender=" + gender +
                ", birthday=" + birthday +
                ", area=" + area +
                ", province=" + province +
                ", city=" + city +
                ", description='" + description + '\'' +
                '}';
    }
}
