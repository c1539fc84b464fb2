/*
 * Response body that carries the banner list and the category list together under data.
 */
package com.ai.fly.material.home.bean;

import com.ai.fly.base.bean.BasicRestResponse;

import java.util.List;

public class GetBannerCateRsp extends BasicRestResponse {
    public Data data;

    public static class Data {
        public List<MaterialBanner> banner;
        public List<MaterialCategory> category;
    }
}
