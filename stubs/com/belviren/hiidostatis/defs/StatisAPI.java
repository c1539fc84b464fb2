// Stand-in for the Hiido statistics API (vendor analytics SDK, not served by any registry): no
// statistics server is reached; custom-content reports go to the log.
package com.belviren.hiidostatis.defs;

import android.content.Context;
import android.util.Log;

import com.belviren.hiidostatis.api.StatisOption;

public class StatisAPI {
    private StatisOption option;

    public void init(Context context, StatisOption option) {
        this.option = option;
    }

    public void reportCustomContent(long eventId, String category, String content) {
        Log.i("StatisAPI", (option != null ? option.from : "") + " " + eventId + " " + category + " " + content);
    }
}
