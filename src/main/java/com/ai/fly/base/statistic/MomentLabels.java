/*
 * Turns numeric codes into short lowercase labels for statistics. A scene number and a moment
 * wrapper's iType each map to a fixed name, with "unknown" for any code outside the handled set.
 */
package com.ai.fly.base.statistic;

import com.ai.fly.base.wup.VF.MomentWrap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MomentLabels {
    /**
     * Scenes 1 to 6 map in order to video, mixed, status, user, push and callme. 0, 7 or a
     * negative number gives unknown.
     */
    public static String sceneName(int scene) {
        if (scene == 1) {
            return "video";
        }
        if (scene == 2) {
            return "mixed";
        }
        if (scene == 3) {
            return "status";
        }
        if (scene == 4) {
            return "user";
        }
        if (scene == 5) {
            return "push";
        }
        if (scene == 6) {
            return "callme";
        }
        return "unknown";
    }



    /**
     * Source-retained, so the compiler drops it and reflection cannot see it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RetainedMarker{

    }


    /**
     * A null wrapper gives an empty string, which is distinct from unknown. Otherwise iType 0 to 4
     * picks a label: 4 gives customized_effect and 5 gives unknown.
     */
    public static String momentTypeName(MomentWrap type) {
        if (type == null) {
            return "";
        }
        switch (type.iType) {
            case 0:
                return "template";
            case 1:
                return "shoot";
            case 2:
                return "local";
            case 3:
                return "fetch";
            case 4:
                return "customized_effect";
            default:
                return "unknown";
        }
    }


}
