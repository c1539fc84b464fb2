/*
 * Supplies the shared PrefBase whose SharedPreferences file is "CommonPref", opened in private
 * mode from the application context that BasicConfig holds. getInstance() returns whatever the
 * static factory holds, and create() builds that instance.
 */
package com.bi.basesdk.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.bi.basesdk.LazyValue;
import com.yy.mobile.config.BasicConfig;

/**
 * Common prefs stored in a separate SharedPreferences instance called CommonPref.
 */
public class CommonPrefs extends PrefBase {

    public static LazyValue<CommonPrefs> factory = new LazyValue<CommonPrefs>() {
        @Override
        public CommonPrefs create() {
            Context context = BasicConfig.getInstance().getAppContext();
            return new CommonPrefs(context.getSharedPreferences("CommonPref", Context.MODE_PRIVATE));
        }
    };

    public static CommonPrefs getInstance() {
        return factory.getValue();
    }

    public CommonPrefs(SharedPreferences prefs) {
        super(prefs);
    }

}
