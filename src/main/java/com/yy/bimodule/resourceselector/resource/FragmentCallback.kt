/*
 * Declares a callback through which a fragment reports a clicked LocalResource, with an int action
 * type and an action string.
 */
package com.yy.bimodule.resourceselector.resource

import androidx.annotation.Keep

import com.yy.bimodule.resourceselector.resource.loader.LocalResource

@Keep
interface FragmentCallback {
    fun onItemSelectorClick(
        item: LocalResource,
        actionType: Int,
        action: String
    )
}
