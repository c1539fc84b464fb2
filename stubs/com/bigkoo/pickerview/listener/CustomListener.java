// Stand-in for com.bigkoo.pickerview.listener.CustomListener (Android-PickerView, not served by the registry).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    /** Lets the caller set up the views of its own picker layout once inflated. */
    void customLayout(View v);
}
