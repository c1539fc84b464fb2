package com.yy.pushsvc.repush;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the push messages that wait to be shown again; once the user has clicked or cancelled a
 * notification, none of them is shown again.
 */
public class RepushManager {

    private final static RepushManager instance = new RepushManager();

    private final List<Intent> messages = new CopyOnWriteArrayList<>();

    public static RepushManager getInstance() {
        return instance;
    }

    private RepushManager() {
    }

    public void removeAll() {
        messages.clear();
    }
}
