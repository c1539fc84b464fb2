/*
 * Rebuilds picked media from the JSON selections stored on an input bean, either its single
 * selection or each of its multi-path entries. Each JSON object gives a file path and a resource
 * type, which become a file URI and the image-or-video type code of a UriResource. A missing or
 * unreadable file, or JSON that fails to parse, is skipped. The single form then returns null, and
 * the multi form leaves that entry out.
 */
@file:JvmName("UriResources")

package com.yy.bi.videoeditor.utils

import android.net.Uri
import android.text.TextUtils
import com.yy.bi.videoeditor.mediapicker.UriResource
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.pojo.InputMultiBean
import org.json.JSONObject
import java.io.File

@Throws
fun InputBean?.parseSelectData(): UriResource? {

    // A null bean or an empty selection string means nothing was picked, so the JSON parse is not
    // attempted.
    if (this == null || TextUtils.isEmpty(this.selectDataJson)) {
        return null
    }

    try {
        val selectedObj = JSONObject(this.selectDataJson)
        val selectedMediaFile = File(selectedObj.optString("path"))

        // The path must point at a file that still exists and can be read. Otherwise the result is
        // null rather than a URI that would fail when opened later.
        if (!selectedMediaFile.exists() || !selectedMediaFile.canRead()) {
            return null
        }

        // Both "image" and "multi_image" count as an image. Any other value, including a missing
        // key (optString gives an empty string), is treated as a video.
        val isImage = selectedObj.optString("resourceType") == "image" || selectedObj.optString(
            "resourceType"
        ) == "multi_image"
        // 1 marks an image, 2 a video
        return UriResource(
            Uri.fromFile(selectedMediaFile),
            10000,
            if (isImage) 1 else 2
        )
    } catch (e: Exception) {
        // Malformed JSON is only printed, and control falls through to the null return.
        e.printStackTrace()
    }

    return null
}

@Throws
fun InputBean?.parseMultiSelectData(): MutableList<UriResource> {

    val resultList = mutableListOf<UriResource>()

    // A null bean gets an empty list instead of null, so callers can iterate the result directly.
    if (this == null) {
        return resultList
    }

    val subResourceList = mutableListOf<UriResource>()
    this?.multiPath?.let { beans ->

        beanLoop@ for (bean: InputMultiBean in beans.asIterable()) {

            // Entries without a selection are skipped, so the result can be shorter than multiPath
            // and need not line up with it by index.
            if (TextUtils.isEmpty(bean.selectDataJson)) {
                continue@beanLoop
            }

            try {
                val selectedObj = JSONObject(bean.selectDataJson)
                val selectedMediaFile = File(selectedObj.optString("path"))

                if (!selectedMediaFile.exists() || !selectedMediaFile.canRead()) {
                    continue@beanLoop
                }

                val isImage =
                    selectedObj.optString("resourceType") == "image" || selectedObj.optString(
                        "resourceType"
                    ) == "multi_image"
                subResourceList.add(
                    UriResource(
                        Uri.fromFile(selectedMediaFile),
                        10000,
                        if (isImage) 1 else 2
                    )
                )

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // When no entry produced a resource, both lists are empty, so the caller always gets an empty
    // mutable list and never null.
    return if (subResourceList.size > 0) subResourceList else resultList
}
