/*
 * Background category with a type key and an optional name, read by Gson and passed between
 * Android components as a Parcelable.
 */
package com.dralavo.templatemaker.bgcategory.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import app.annotations4.TypeMarker

@TypeMarker
@Parcelize
data class TmpBgCategory(
        @SerializedName("type")
        var type: String,
        @SerializedName("name")
        var name: String?
) : Parcelable
