package com.bi.baseapi.config;

import android.app.Activity;
import android.app.Application;

import java.util.List;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public interface IForeBackgroundCore {
    /**
     * is Application onBackground
     *
     * @return true:on background false:on foreground
     */
    boolean isAppOnBackground();

    /**
     * get activity callbacks
     *
     * @return activity callbacks
     */
    Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks();

    /**
     * The name keeps its field prefix as it stands.
     */
    List<Activity> getmActivity();

}
