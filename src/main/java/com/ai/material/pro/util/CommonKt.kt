/*
 * FragmentManager lookups that cast the found fragment to the requested type.
 */
package com.ai.material.pro.util

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager

inline fun <reified T> FragmentManager.findById(@IdRes id: Int): T? {
    // Hard cast: a fragment of another type throws ClassCastException.
    return findFragmentById(id) as T?
}

inline fun <reified T> FragmentManager.findByTag(tag: String?): T? {
    // Safe cast: a fragment of another type yields null.
    return findFragmentByTag(tag) as? T
}
