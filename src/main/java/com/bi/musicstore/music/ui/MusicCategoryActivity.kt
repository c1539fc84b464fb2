/*
 * Screen that hosts a single MusicCategoryFragment for the MusicCategory passed in its intent. It
 * is opened for a result through start, from either an Activity or a Fragment. It registers with
 * Sly for the whole of its lifetime.
 */
package com.bi.musicstore.music.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import com.bi.musicstore.R
import com.bi.musicstore.music.MusicCategory
import java.security.InvalidParameterException
import tv.athena.core.sly.Sly

class MusicCategoryActivity : MSBaseActivity() {

    companion object {
        const val TAG = "MusicSearchActivity"
        private const val EXTRA_CATEGORY = "musicstorecategoryactivity_extra_category"

        /**
         * Any object that is neither an Activity nor a Fragment throws. A Fragment with no context
         * makes the call return silently. The result goes to the onActivityResult of whichever
         * object started the screen, under requestCode.
         */
        fun start(obj: Any?, category: MusicCategory, requestCode: Int) {
            val isFromActivity = obj is Activity
            val context = when {
                isFromActivity -> obj as Context
                (obj is Fragment) -> obj.context
                else -> throw InvalidParameterException("必须是Activity或者Fragment")
            } ?: return

            Intent(context, MusicCategoryActivity::class.java).apply {
                putExtra(EXTRA_CATEGORY, category)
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
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        setContentView(R.layout.music_store_activity_category)
        // Paired with Sly.unSubscribe in onDestroy, so events reach this instance only while it is
        // alive.
        Sly.subscribe(this)
        // The lambda ends in an if statement, so let yields Unit. It yields null when the category
        // extra is missing, and then the elvis throws exactly as it does for a null intent.
        intent?.run {
            val category = getParcelableExtra<MusicCategory>(EXTRA_CATEGORY)
            category?.let {
                val fragment = MusicCategoryFragment.newInstance(category)
                // After recreation the fragment manager restores the tagged fragment itself. This
                // check keeps a second copy from being stacked on it.
                if (supportFragmentManager.findFragmentByTag(MusicCategoryFragment.TAG) == null) {
                    supportFragmentManager.beginTransaction().add(
                        R.id.fragment_container, fragment, MusicCategoryFragment.TAG
                    ).commitAllowingStateLoss()
                }
            }
        } ?: throw InvalidParameterException("category can not be null.")
    }

    override fun onDestroy() {
        super.onDestroy()
        Sly.unSubscribe(this)
    }

}
