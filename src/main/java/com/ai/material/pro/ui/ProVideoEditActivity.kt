/*
 * Runs the pro video editor screen. A caller starts it through startForResult with serialized
 * ProVideoOptions and an optional Bundle of user input. onCreate reads the options and applies
 * their theme before inflating the layout. It then passes the options and the input to the shared
 * ProVideoEditViewModel, attaches or reuses ProVideoEditFragment, and styles the system bars. Back
 * presses go to the fragment when one is held, and onDestroy tells the view model to pop its
 * timeline use.
 */
package com.ai.material.pro.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.ai.material.pro.ProVideoOptions
import com.ai.material.proeditor.R
import com.dralavo.commonutil.rom.SamsungRomDetector
import com.gyf.barlibrary.ImmersionBar
import java.security.InvalidParameterException

class ProVideoEditActivity : AppCompatActivity() {
    companion object {
        /**
         * The tag is the fragment's class name, so initFragments can find a fragment the
         * FragmentManager restored after recreation instead of adding a second copy.
         */
        private val FRAGMENT_TAG = ProVideoEditFragment::class.java.name

        const val EXTRA_OPTIONS = "ProVideoEditActivity.extra_options"
        const val EXTRA_USER_INPUT_DATA =
                "ProVideoEditActivity.extra_user_input_data"

        /**
         * Start the edit activity.
         *
         * @param activityOrFragment The param can be one activity or one fragment.
         */
        @JvmStatic
        fun startForResult(activityOrFragment: Any, options: ProVideoOptions,
                videoEditData: Bundle?, requestCode: Int) {
            val intent = Intent()
            intent.putExtra(EXTRA_OPTIONS, options)
            intent.putExtra(EXTRA_USER_INPUT_DATA, videoEditData)
            // Fragment is checked first so the result comes back to the fragment's
            // onActivityResult. Any other caller type, such as a non-Activity Context, throws
            // before anything starts.
            if (activityOrFragment is Fragment) {
                intent.setClass(
                        activityOrFragment.requireContext(),
                        ProVideoEditActivity::class.java
                )
                activityOrFragment.startActivityForResult(intent, requestCode)
            } else if (activityOrFragment is Activity) {
                intent.setClass(activityOrFragment, ProVideoEditActivity::class.java)
                activityOrFragment.startActivityForResult(intent, requestCode)
            } else {
                throw InvalidParameterException("The param must be Activity Or Fragment")
            }
        }
    }

    private val videoEditViewModel: ProVideoEditViewModel by viewModels()

    private lateinit var proVideoOptions: ProVideoOptions

    private var editFragment: ProVideoEditFragment? = null

    override fun onBackPressed() {
        // Copying the var property to a local lets the null check smart-cast it.
        val editFragment = editFragment
        if (editFragment != null) {
            editFragment.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra or one of another type throws here, so the lateinit proVideoOptions is
        // set before initData or setTheme reads it.
        val options = intent?.getSerializableExtra(EXTRA_OPTIONS)
        if (options is ProVideoOptions) {
            proVideoOptions = options
        } else {
            throw InvalidParameterException("ProVideoOptions can not be null.")
        }
        // setTheme must run before setContentView so the layout inflates with the theme from the
        // options.
        setTheme(proVideoOptions.themeRes)

        setContentView(R.layout.material_pro_activity_video_edit)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initData()
        initFragments()
        fitWindowStyle()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoEditViewModel.popTimelineUse()
    }

    private fun fitWindowStyle() {
        val bar = ImmersionBar.with(this)
        // The transparent status bar is used only from Android M onward on non-Samsung ROMs.
        // Everywhere else the status bar gets a solid black color, and in both cases its icons
        // stay light.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !SamsungRomDetector.isSamsung()) {
            bar.transparentStatusBar()
        } else {
            bar.statusBarColor(R.color.material_pro_black)
        }
        bar.statusBarDarkFont(false)
        bar.fitsSystemWindows(true)
        bar.navigationBarColor(android.R.color.white)
        bar.init()
    }

    private fun initData() {
        val userInputData = intent?.getBundleExtra(EXTRA_USER_INPUT_DATA)
        // The view model is initialised with the options before userInputData is assigned. The
        // user input may be null when the caller passed no bundle.
        videoEditViewModel.init(proVideoOptions)
        videoEditViewModel.userInputData = userInputData
    }

    private fun initFragments() {
        val tag = FRAGMENT_TAG
        var fragment = supportFragmentManager.findFragmentByTag(tag)
        // Reusing a restored fragment avoids stacking duplicates. commitAllowingStateLoss lets the
        // commit proceed even after state has been saved, at the cost of the transaction possibly
        // not being restored.
        editFragment = if (fragment is ProVideoEditFragment) {
            fragment
        } else {
            fragment = ProVideoEditFragment.newInstance()
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, fragment, tag)
                    .commitAllowingStateLoss()
            fragment
        }
    }
}
