package com.bi.musicstore.music.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bi.musicstore.R
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.ui.adapter.MusicStorePagerAdapter
import com.google.android.material.tabs.TabLayout
import java.security.InvalidParameterException

/**
 * Host screen of the music store: the local and featured tabs of MusicStorePagerAdapter, a search
 * entry and, when the launch option allows it, the upload entry. The picked music comes back to
 * the caller through MSBaseActivity.returnResult.
 */
class MusicStoreActivity : MSBaseActivity() {

    companion object {
        const val TAG = "MusicStoreActivity"
        private const val REQUEST_CODE_SEARCH = 1001
        private const val FEATURED_TAB = 1

        /**
         * obj must be an Activity or Fragment so the result returns to it; anything else throws. A
         * Fragment with no context returns without starting.
         */
        @JvmStatic
        fun start(obj: Any?, requestCode: Int) {
            val isFromActivity = obj is Activity
            val context = when {
                isFromActivity -> obj as Context
                (obj is Fragment) -> obj.context
                else -> throw InvalidParameterException("必须是Activity或者Fragment")
            } ?: return

            Intent(context, MusicStoreActivity::class.java).apply {
                if (isFromActivity) {
                    (obj as Activity).startActivityForResult(this, requestCode)
                } else {
                    (obj as Fragment).startActivityForResult(this, requestCode)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.music_store_activity_main)

        val pagerAdapter = MusicStorePagerAdapter(this, supportFragmentManager)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)!!
        viewPager.adapter = pagerAdapter
        findViewById<TabLayout>(R.id.tabLayout)!!.setupWithViewPager(viewPager)
        val selectTab = MSServices.launchOption?.selectTabId ?: -1
        viewPager.currentItem = if (selectTab in 0 until pagerAdapter.count) selectTab else FEATURED_TAB

        findViewById<View>(R.id.backBtn)!!.setOnClickListener { finish() }
        findViewById<View>(R.id.searchBtn)!!.setOnClickListener {
            MusicSearchActivity.start(this, REQUEST_CODE_SEARCH)
        }
        findViewById<View>(R.id.uploadBtn)!!.apply {
            visibility = if (MSServices.launchOption?.showUploadEntry != false) View.VISIBLE else View.GONE
            setOnClickListener { MusicUploadActivity.start(this@MusicStoreActivity) }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MSServices.bizService?.onMusicStoreActivityResult(this, requestCode, resultCode, data)
        // Music picked on the search screen is the store's result too.
        if (requestCode == REQUEST_CODE_SEARCH && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }
}
