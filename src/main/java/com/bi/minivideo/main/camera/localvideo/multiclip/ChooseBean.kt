/*
 * Holds selection limits for images and videos, each starting at 10 on every new instance, and
 * exposes them as a Parcelable whose CREATOR rebuilds an instance through the Parcel constructor.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

class ChooseBean() : Parcelable {
    var image: Int = 10
    var video: Int = 10

    constructor(parcel: Parcel) : this() {

    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ChooseBean> {
            override fun createFromParcel(parcel: Parcel): ChooseBean {
                return ChooseBean(parcel)
            }

            override fun newArray(size: Int): Array<ChooseBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
