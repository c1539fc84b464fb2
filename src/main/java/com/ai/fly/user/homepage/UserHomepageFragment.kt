/*
 * initView decides whose page this is from the hosting activity's "ext_uid" and builds the records
 * pager for that uid. initListener observes the profile and registers for EventBus; onDestroyView
 * unregisters, so the two must stay paired. initData shows the login state, puts the cached own
 * profile up first and then loads the uid's profile. The login and logout events only change the
 * page when it is the user's own.
 */
package com.ai.fly.user.homepage

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.profile.MaterialEvent
import com.ai.fly.base.wup.VF.UserProfile
import com.ai.fly.biz.base.BizBaseFragment
import com.ai.fly.biz.me.widget.UserHomeUnloginLayout
import com.ai.fly.event.MaterialPostEvent
import com.ai.fly.settings.SettingService
import com.ai.fly.user.R
import com.ai.fly.user.homepage.adapter.VideoListPagerAdapter
import com.obdelia.webview.util.ImageLoader2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.athena.core.axis.Axis

/**
 * A user's page: avatar, name and the user's records. Without a uid in the activity's intent it
 * is the signed-in user's own page (the "me" tab); there a signed-out user sees the login prompt.
 */
class UserHomepageFragment : BizBaseFragment() {
    private lateinit var viewModel: UserHomepageViewModel
    private var isMainTab = false
    private var uid = 0L
    private var isSelf = false

    private lateinit var avatarIv: ImageView
    private lateinit var nameTv: TextView
    private lateinit var pager: ViewPager
    private lateinit var unloginLayout: UserHomeUnloginLayout

    override fun getRootLayoutId(): Int = R.layout.user_homepage_fragment

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        isMainTab = arguments?.getBoolean(KEY_IS_MAIN_TAB, false) ?: false
        viewModel = ViewModelProvider(this).get(UserHomepageViewModel::class.java)
        // A value that is not a Long, or is missing, gives 0 and so the own page.
        val extraUid = activity?.intent?.getSerializableExtra("ext_uid") as? Long ?: 0L
        // e.g. extra 0 or -5 means self; an extra equal to the current uid also means self, which
        // shows the settings button.
        isSelf = extraUid <= 0L || extraUid == viewModel.currentUid
        uid = if (isSelf) viewModel.currentUid else extraUid

        val root = getMRootView() ?: return
        avatarIv = root.findViewById(R.id.userAvatarIv)
        nameTv = root.findViewById(R.id.userNameTv)
        pager = root.findViewById(R.id.userPageVp)
        unloginLayout = root.findViewById(R.id.userUnloginLayout)
        root.findViewById<View>(R.id.userBackIv).visibility = if (isMainTab) View.GONE else View.VISIBLE
        root.findViewById<View>(R.id.userSettingIv).visibility = if (isSelf) View.VISIBLE else View.GONE
        // The records are bound to this uid; a later login rebuilds the adapter.
        pager.adapter = VideoListPagerAdapter(uid, childFragmentManager)
    }

    override fun initListener() {
        super.initListener()
        val root = getMRootView() ?: return
        root.findViewById<View>(R.id.userBackIv).setOnClickListener { activity?.finish() }
        root.findViewById<View>(R.id.userSettingIv).setOnClickListener {
            Axis.getService(SettingService::class.java)?.gotoSetting(activity)
        }
        // Observed with the fragment, not the view lifecycle, as owner.
        viewModel.userProfile.observe(this) { showProfile(it) }
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        super.initData()
        showLoginState()
        if (isSelf) {
            // Shows the cached profile at once, before the load result.
            showProfile(viewModel.currentUserProfile)
        }
        viewModel.loadUserProfile(uid)
    }

    private fun showLoginState() {
        // Another user's page never shows the login prompt.
        val signedOut = isSelf && !viewModel.isLoggedIn
        unloginLayout.visibility = if (signedOut) View.VISIBLE else View.GONE
        pager.visibility = if (signedOut) View.GONE else View.VISIBLE
    }

    private fun showProfile(profile: UserProfile?) {
        // A null profile clears the name and shows the default avatar.
        nameTv.text = profile?.tBase?.sNickname ?: ""
        val icon = profile?.tBase?.sIcon
        if (icon.isNullOrEmpty()) {
            avatarIv.setImageResource(R.drawable.user_default_avatar)
        } else {
            ImageLoader2.loadImageSimple(icon, avatarIv)
        }
    }

    /**
     * The page may be swiped away unless the touch is on the records pager past its first page.
     */
    fun canSwipeBack(rawX: Float, rawY: Float): Boolean {
        // Before initView, or on the first records page, swiping is always allowed.
        if (!::pager.isInitialized || pager.currentItem == 0) return true
        val location = IntArray(2)
        pager.getLocationOnScreen(location)
        // Bounds are inclusive; e.g. pager at x 0 with width 100 counts rawX 100 as inside, so the
        // swipe is refused there.
        val insidePager = rawX >= location[0] && rawX <= location[0] + pager.width &&
                rawY >= location[1] && rawY <= location[1] + pager.height
        return !insidePager
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MaterialEvent) {
        if (!isSelf) return
        // Falls back to the view model's uid when the event carries no uid, then rebuilds the
        // pager for it.
        uid = event.profile?.tBase?.lUid ?: viewModel.currentUid
        pager.adapter = VideoListPagerAdapter(uid, childFragmentManager)
        showLoginState()
        showProfile(event.profile)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MaterialPostEvent) {
        if (!isSelf) return
        // The pager keeps its adapter; showLoginState hides it if the view model reports signed
        // out.
        uid = 0L
        showLoginState()
        showProfile(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in initListener.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        private const val KEY_IS_MAIN_TAB = "key_is_main_tab"

        @JvmStatic
        fun newInstance(isMainTab: Boolean): UserHomepageFragment {
            return UserHomepageFragment().apply {
                arguments = Bundle().apply { putBoolean(KEY_IS_MAIN_TAB, isMainTab) }
            }
        }
    }
}
