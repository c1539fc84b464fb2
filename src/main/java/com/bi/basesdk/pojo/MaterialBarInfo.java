/*
 * Serializable pair of a bar title and its action URL, read through plain getters.
 */
package com.bi.basesdk.pojo;

import java.io.Serializable;

public class MaterialBarInfo implements Serializable {
    public String title;
    public String actionurl;

    public String getActionurl() {
        return actionurl;
    }

    public String getTitle() {
        return title;
    }
}
