/*
 * Hosts the music search fragment, and can be started for a result from either an activity or a
 * fragment. onCreate registers with Sly and adds the fragment only if none with its tag exists;
 * onDestroy unregisters.
 */
package com.bi.musicstore.music.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.bi.musicstore.R
import java.security.InvalidParameterException
import tv.athena.core.sly.Sly

class MusicSearchActivity : MSBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.music_store_activity_search)
        // Paired with unSubscribe in onDestroy.
        Sly.subscribe(this)
        supportFragmentManager.apply {
            // After recreation the fragment manager restores the earlier fragment under this tag,
            // so adding only when it is missing avoids a duplicate.
            var fragment = findFragmentByTag(FRAGMENT_TAG) as MusicSearchFragment?
            if (fragment == null) {
                fragment = MusicSearchFragment.newInstance()
                // commitAllowingStateLoss lets the commit go through even after state has been
                // saved.
                beginTransaction().add(R.id.fragment_container, fragment, FRAGMENT_TAG)
                        .commitAllowingStateLoss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Sly.unSubscribe(this)
    }

    companion object {
        private const val FRAGMENT_TAG = "MusicStoreSearchFragment"
        /**
         * The result goes back to whichever caller is passed, so that activity's or fragment's
         * onActivityResult gets requestCode.
         */
        fun start(fragmentOrActivity: Any?, requestCode: Int) {
            val context: Context?
            val isActivity = fragmentOrActivity is Activity
            if (isActivity) {
                context = fragmentOrActivity as Context
            } else if (fragmentOrActivity is Fragment) {
                context = fragmentOrActivity.context
                // A fragment with no context returns without starting anything.
                if (context == null) {
                    return
                }
            } else {
                // Any other type, null included, throws.
                throw InvalidParameterException("必须是Activity或者Fragment")
            }
            val intent = Intent(context, MusicSearchActivity::class.java)
            if (isActivity) {
                (fragmentOrActivity as Activity).startActivityForResult(intent, requestCode)
            } else {
                (fragmentOrActivity as Fragment).startActivityForResult(intent, requestCode)
            }
        }
    }
}
