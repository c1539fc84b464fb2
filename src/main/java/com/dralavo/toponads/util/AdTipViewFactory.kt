/*
 * Inflates the ad tip layout without a parent view, or returns null when no context is given.
 */
package com.dralavo.toponads.util

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.dralavo.overseaads.R

object AdTipViewFactory {

    @SuppressLint("InflateParams")
    fun createTipView(context: Context?): View? {
        context?.apply {
            return LayoutInflater.from(context).inflate(R.layout.view_ad_tip, null)
        }
        return null
    }
}
