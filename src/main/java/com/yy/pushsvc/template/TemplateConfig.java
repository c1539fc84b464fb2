/*
 * Holds the options for templated notifications: icon resource ids, the appid, badge and heads-up
 * switches, an image failure callback and the listener that extracts a badge count from a push's
 * extra JSON. Most setters return this for chaining, but setEfoxAppid does not.
 */
package com.yy.pushsvc.template;

import android.util.Log;

import com.yy.pushsvc.bridge.IBadgeCount;
import com.yy.pushsvc.core.R;

import org.json.JSONObject;

public class TemplateConfig {
    private static final String TAG = "TemplateConfig";
    private int smallIconResourceId;
    private int largeIconResourceId;
    private String efoxAppid = "";
    private boolean largeImgPriority = false;
    private boolean isEnableCustomHeadsUpContentView;
    private IBadgeCount badgeCountListener;
    private boolean isEnableBadge;
    private IImgFailCallback imgFailCallback;
    /**
     * Reads pushsdk.redpoint from the extra JSON. Type 102 clears the stored badge through
     * TemplateManager and still returns count, types 1 and 2 return 0, and other types return
     * count. For example, count 3 with type 2 gives 0, and with type 5 gives 3. A missing pushsdk
     * or redpoint object throws and yields 0.
     */
    private static IBadgeCount DEFAULT_BADGE_COUNT_LISTENER = new IBadgeCount() {
        public int getBadgeCount(JSONObject extraJson) {
            try {
                JSONObject pushSdk = extraJson.optJSONObject("pushsdk");
                JSONObject redpoint = pushSdk.optJSONObject("redpoint");
                int count = redpoint.optInt("count");
                int max = redpoint.optInt("max");
                int type = redpoint.optInt("type");
                if (type == 102) {
                    TemplateManager.getInstance().clearBadgeCount();
                } else if (type == 1 || type == 2) {
                    count = 0;
                }

                return count;
            } catch (Throwable e) {
                Log.e("TAG", "getBadgeCount: ", e);
                return 0;
            }
        }
    };

    public TemplateConfig() {
        // Both icons default to the library's own drawable until setNofiticationIcon replaces
        // them.
        this.largeIconResourceId = this.smallIconResourceId = R.drawable.yy_bear_logo;
        this.badgeCountListener = DEFAULT_BADGE_COUNT_LISTENER;
    }

    public IBadgeCount getBadgeCountListener() {
        // A null set through setBadgeCountListener is replaced by the default here, so callers
        // never receive null.
        if (this.badgeCountListener == null) {
            this.badgeCountListener = DEFAULT_BADGE_COUNT_LISTENER;
        }

        return this.badgeCountListener;
    }

    public String getEfoxAppid() {
        return this.efoxAppid;
    }

    public IImgFailCallback getImgFailCallback() {
        return this.imgFailCallback;
    }

    public int getLargeIconResourceId() {
        return this.largeIconResourceId;
    }

    public int getSmallIconResourceId() {
        return this.smallIconResourceId;
    }

    public boolean isEnableBadge() {
        return this.isEnableBadge;
    }

    public boolean isEnableCustomHeadsUpContentView() {
        return this.isEnableCustomHeadsUpContentView;
    }

    public TemplateConfig setBadgeCountListener(IBadgeCount badgeCountListener) {
        this.badgeCountListener = badgeCountListener;
        return this;
    }

    public void setEfoxAppid(String efoxAppid) {
        this.efoxAppid = efoxAppid;
    }

    public TemplateConfig setEnableBadge(boolean enableBadge) {
        this.isEnableBadge = enableBadge;
        return this;
    }

    public TemplateConfig setEnableCustomHeadsUpContentView(boolean enableCustomHeadsUpContentView) {
        this.isEnableCustomHeadsUpContentView = enableCustomHeadsUpContentView;
        return this;
    }

    public TemplateConfig setImgFailCallback(IImgFailCallback imgFailCallback) {
        this.imgFailCallback = imgFailCallback;
        return this;
    }

    /**
     * A zero id leaves the current icon in place, so either icon can be changed on its own.
     */
    public TemplateConfig setNofiticationIcon(int smallIcon, int largeIcon) {
        if (smallIcon != 0) {
            this.smallIconResourceId = smallIcon;
        }

        if (largeIcon != 0) {
            this.largeIconResourceId = largeIcon;
        }

        return this;
    }
}
