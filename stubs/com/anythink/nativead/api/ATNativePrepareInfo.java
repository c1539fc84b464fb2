/* Stand-in for the TopOn/AnyThink ads SDK (not served by any registry): no ad network is reached; every load reports "no fill". */
package com.anythink.nativead.api;

import android.view.View;

public class ATNativePrepareInfo {
    private View titleView;
    private View descView;
    private View iconView;
    private View ctaView;
    private View closeView;
    private View adFromView;

    public View getTitleView() {
        return titleView;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public View getDescView() {
        return descView;
    }

    public void setDescView(View descView) {
        this.descView = descView;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View iconView) {
        this.iconView = iconView;
    }

    public View getCtaView() {
        return ctaView;
    }

    public void setCtaView(View ctaView) {
        this.ctaView = ctaView;
    }

    public View getCloseView() {
        return closeView;
    }

    public void setCloseView(View closeView) {
        this.closeView = closeView;
    }

    public View getAdFromView() {
        return adFromView;
    }

    public void setAdFromView(View adFromView) {
        this.adFromView = adFromView;
    }
}
