/*
 * Plain data holder for one banner, carrying only its image url.
 */
package com.bi.baseui.banner;

public class BannerItem {

    public String url;
}
