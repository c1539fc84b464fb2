package com.yy.pushsvc.services.report;

import android.content.Context;

import com.belviren.hiidostatis.defs.obj.Property;

import app.stats.StatisticsReporter2;

import java.util.HashMap;

/**
 * Reports push SDK events (channel registration, permission, notification show and click) to the
 * app's statistics, with the label and the event's properties as parameters.
 */
public class PushReporter {

    private static final PushReporter INSTANCE = new PushReporter();

    public static PushReporter getInstance() {
        return INSTANCE;
    }

    private Context context;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void reportEvent(String eventId, String label) {
        reportNotificationEventToHiido(eventId, label, null);
    }

    public void reportNotificationEventToHiido(String eventId) {
        reportNotificationEventToHiido(eventId, "", null);
    }

    public void reportNotificationEventToHiido(String eventId, String label, Property property) {
        HashMap<String, String> params = new HashMap<>();
        if (property != null) {
            params.put("property", property.toString());
        }
        StatisticsReporter2.getInstance().onEventWithParams(eventId, label == null ? "" : label, params);
    }
}
