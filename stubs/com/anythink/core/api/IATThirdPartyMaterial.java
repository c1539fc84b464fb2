/* Stand-in for the TopOn/AnyThink ads SDK (not served by any registry): no ad network is reached; every load reports "no fill". */
package com.anythink.core.api;

import android.view.View;
import android.view.ViewGroup;

public interface IATThirdPartyMaterial {
    String getTitle();

    String getDescriptionText();

    String getCallToActionText();

    String getIconImageUrl();

    String getMainImageUrl();

    String getAdChoiceIconUrl();

    String getAdFrom();

    String getAdType();

    View getAdIconView();

    View getAdMediaView(Object... args);
}
