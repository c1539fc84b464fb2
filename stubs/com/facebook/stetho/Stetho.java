// Stand-in for Facebook Stetho (the Chrome DevTools debug bridge), which no registry here serves.
// The app only switches it on at ad set-up; here that does nothing.
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {
    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
    }
}
