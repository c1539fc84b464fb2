/*
 * Provides a base for result screens that share an edited material. Each check helper shows a
 * toast and returns true when the target app is missing, and returns false when it is installed.
 * showShareDialog opens FBShareDialog and forwards the chosen FBShareType to the caller's lambda.
 */
package com.ai.fly.biz.material.edit

import com.ai.fly.R
import com.ai.fly.biz.base.BizBaseFragment
import com.ai.fly.biz.material.MaterialFlag
import com.ai.fly.biz.widget.FBShareDialog
import com.ai.fly.biz.widget.FBShareType
import com.ai.fly.share.TikTokShareUtils
import com.dralavo.commonutil.util.AppUtil
import tv.athena.util.toast.ToastUtil

abstract class MaterialEditResultBaseFragment : BizBaseFragment(), MaterialFlag {


    interface OnShareListener

    /**
     * Empty hook that subclasses may override around the start of a share; onShareEnd below is its
     * counterpart.
     */
    open fun onShareStart() {

    }

    open fun onShareEnd() {

    }

    /**
     * The result is inverted: true means TikTok is absent and a toast was shown, so callers should
     * abort the share.
     */
    open fun checkTikTokInstalled(): Boolean {
        if (!TikTokShareUtils.isTikTokInstalled(activity)) {
            ToastUtil.showResMessage(R.string.str_tiktok_is_not_installed)
            return true
        }
        return false
    }

    open fun checkWhatsAppInstalled(): Boolean {
        if (!AppUtil.isPackageInstalled("com.whatsapp", 16384)) {
            ToastUtil.showResMessage(R.string.str_whatsapp_is_not_installed)
            return true
        }
        return false
    }

    open fun checkFacebookInstalled(): Boolean {
        if (!AppUtil.isPackageInstalled("com.facebook.katana", 16384)) {
            ToastUtil.showResMessage(R.string.str_facebook_is_not_installed)
            return true
        }
        return false
    }

    open fun checkMessengerInstalled(): Boolean {
        if (!AppUtil.isPackageInstalled("com.facebook.orca", 16384)) {
            ToastUtil.showResMessage(R.string.str_messenger_is_not_installed)
            return true
        }
        return false
    }

    open fun checkInstagramInstalled(): Boolean {
        if (!AppUtil.isPackageInstalled("com.instagram.android", 16384)) {
            ToastUtil.showResMessage(R.string.str_instagram_is_not_installed)
            return true
        }
        return false
    }

    /**
     * requireContext throws if the fragment is not attached, so call this only while it is
     * attached to a context.
     */
    fun showShareDialog(shareClick: (FBShareType) -> Unit) {
        FBShareDialog(requireContext(), shareClick).show()
    }
}
