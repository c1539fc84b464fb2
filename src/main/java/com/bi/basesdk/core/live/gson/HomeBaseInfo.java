/*
 * Common module id and template id for parcelable home-page modules.
 */
package com.bi.basesdk.core.live.gson;

import android.os.Parcelable;

public abstract class HomeBaseInfo implements Parcelable {
    public int id;  //模块id
    public int templateId;  //模板id
}
