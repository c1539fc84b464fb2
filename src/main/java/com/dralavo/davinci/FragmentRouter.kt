/*
 * Declares a router that adds, shows or hides fragments in a container view and maps an activity
 * result to a nullable string. Show and hide take enter and exit animation ids, a needAnimation
 * switch, an alpha and a hideExclude flag; show also takes an optional tag.
 */
package com.dralavo.davinci

import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * fragment router 协议
 */
public interface FragmentRouter {

  object Defaults

  fun addFragment(
    fragment: Fragment,
    tag: String,
    containerId: Int
  )

  /**
   * 显示指定的 fragment
   */
  fun showFragment(
    fragment: Fragment,
    containerId: Int,
    hideExclude: Boolean,
    enter: Int,
    needAnimation: Boolean,
    alpha: Float,
    tag: String?,
    exit: Int
  )

  /**
   * 隐藏指定的 fragment
   */
  fun hideFragment(
    fragment: Fragment,
    containerId: Int,
    hideExclude: Boolean,
    enter: Int,
    needAnimation: Boolean,
    alpha: Float,
    exit: Int
  )

  /**
   * handle activity result.
   */
  fun handleActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ): String?
}
