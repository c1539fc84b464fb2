/* Stand-in for InheritedTabLayout, a TabLayout subclass of the old support-design package that is in no served artifact; written from its caller (VideoLocalActivity). */
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;

/** The local-media screen's tab row: a TabLayoutEx. */
public class InheritedTabLayout extends TabLayoutEx {

    public InheritedTabLayout(Context context) {
        super(context);
    }

    public InheritedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
