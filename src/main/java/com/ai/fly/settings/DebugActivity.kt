/*
 * A debug settings screen that loads stored debug options from SharedPrefs and from services
 * looked up through Axis, shows them in the layout's views, and writes each change back at once.
 * initData selects the radio buttons from the stored values, and initView fills in the text fields
 * and checkboxes. initListener attaches handlers that save every toggle or selection. Device id
 * and device quality go through DebugViewModel, while onClick handles the environment switch, the
 * H5 URL launch and navigation. Leaving the screen asks the AB test service to check for updates.
 */
package com.ai.fly.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders

import com.ai.fly.base.service.ABTestService
import com.ai.fly.base.service.CommonService
import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.main.MainService
import com.ai.fly.settings.autotest.AutoTestManager
import com.ai.fly.settings.local.LocalSettingActivity
import com.ai.fly.utils.DeviceInfoUtil
import com.ai.material.IVideoEditor3Service
import com.bi.basesdk.AppService
import com.dralavo.commonutil.util.SharedPrefs
import com.dralavo.commonutil.util.TestAddressPrefs
import com.dralavo.venus.VenusResourceService
import com.dralavo.venus.bean.VenusModelTypes
import com.melvirex.vfly.PushService

import java.util.Locale

import kotlinx.android.synthetic.main.debug_activity.*

import tv.athena.core.axis.Axis

class DebugActivity : BizBaseActivity() {

    companion object {
        /**
         * A null context is ignored without error; otherwise the activity is launched with a plain
         * intent.
         */
        fun start(context: Context?) {
            context ?: return

            val intent = Intent(context, DebugActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.debug_activity

    private val viewModel: DebugViewModel by lazy {
        ViewModelProviders.of(this).get(DebugViewModel::class.java)
    }

    /**
     * Read when the activity is constructed, and the `!!` makes construction throw if MainService
     * is not registered.
     */
    private val buildTime = Axis.getService(MainService::class.java)!!.getBuildTime()

    override fun initData(savedInstanceState: Bundle?) {


        updateEnvText()
        val quality = viewModel.getDeviceQuality()
        // Maps the stored quality string back to a button: one model string selects high, the
        // other selects low, and anything else, including null or the empty string written by the
        // default button, selects default.
        if (TextUtils.equals(quality, "MI 8 SE")) {
            deviceQuality.check(R.id.highConfigDeviceBtn)
        } else if (TextUtils.equals(quality, "sm-j200g")) {
            deviceQuality.check(R.id.lowConfigDeviceBtn)
        } else {
            deviceQuality.check(R.id.defaultConfigDeviceBtn)
        }
        // Stored codes are 0 for default, 1 for hardware and 2 for software, the same scheme the
        // listeners in initListener write; for example, a stored 2 checks skyMediaDecodeSw, and
        // any unknown value falls back to default.
        val skyMediaDecodeOption = SharedPrefs.getInt(R.string.pre_sky_media_decode_option, 0)
        when (skyMediaDecodeOption) {
            1 -> skyMediaDecodeOptionRg.check(R.id.skyMediaDecodeHw)
            2 -> skyMediaDecodeOptionRg.check(R.id.skyMediaDecodeSw)
            else -> skyMediaDecodeOptionRg.check(R.id.skyMediaDecodeDefault)
        }

        val skyMediaEncodeOption = SharedPrefs.getInt(R.string.pre_sky_media_encode_option, 0)
        when (skyMediaEncodeOption) {
            1 -> skyMediaEncodeOptionRg.check(R.id.skyMediaEncodeHw)
            2 -> skyMediaEncodeOptionRg.check(R.id.skyMediaEncodeSw)
            else -> skyMediaEncodeOptionRg.check(R.id.skyMediaEncodeDefault)
        }

    }

    override fun initView(savedInstanceState: Bundle?) {

        buildTv.text = String.format(Locale.US, "构建时间:%s", buildTime)
        // Produces "name Version:versionName-versionCode"; a missing AppService or version name
        // prints as "null" through %s.
        versionTv.text = String.format(Locale.US, "%s Version:%s-%d", Axis.getService(AppService::class.java)?.appName(), getVersionName(), DeviceInfoUtil.getVersionCode())
        // If ABTestService is missing, the safe call yields null and `toString()` on it shows the
        // text "null".
        abTestTv.text = Axis.getService(ABTestService::class.java)?.getCurAbInfo().toString()


        // For each loaded model key, the bean is looked up again and appended as "{type :
        // version}" followed by three spaces; keys without a bean are skipped, and a null map
        // leaves venusTv unchanged.
        val hasLoadModeMap = Axis.getService(VenusResourceService::class.java)?.getVenusModelHadLoadList(*VenusModelTypes.allTypes)
        if (hasLoadModeMap != null) {
            val builder = StringBuilder("")
            for (entity in hasLoadModeMap) {
                val bean = Axis.getService(VenusResourceService::class.java)?.getVenusModelBean(entity.key)
                if (bean != null) {
                    builder.append("{${bean.type} : ${bean.version}}   ")
                }
            }
            venusTv.text = builder.toString()
        }

        // The text is set before the watcher is added, so the prefilled GUID is not pushed back as
        // a debug device id.
        deviceEt.setText(Axis.getService(CommonService::class.java)?.getGuid() ?: "")
        deviceEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Every edit pushes the current text immediately, with spaces and control characters
            // trimmed from both ends.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.setDebugDeviceId(s.toString().trim { it <= ' ' })
            }
        })

        Axis.getService(PushService::class.java)?.let { pushTokenEt.setText(it.getToken()) }

        doNotCheckNewUserCb.isChecked = SharedPrefs.getBoolean(R.string.pref_do_not_check_new_user, false)
        googleDeepLinkIsTestCb.isChecked = SharedPrefs.getBoolean(R.string.pref_google_deep_link_is_test, false)
        facebookDeepLinkIsTestCb.isChecked = SharedPrefs.getBoolean(R.string.pref_facebook_deep_link_is_test, false)
        simulateWeakNetworkCb.isChecked = SharedPrefs.getBoolean(R.string.pre_simulate_weak_network, false)
        updateMediaSourceText()
        // Throws an uncaught RuntimeException on click, which ends the process unless a handler
        // catches it.
        test_crash.setOnClickListener { throw RuntimeException("test crash") }
    }

    override fun finish() {
        super.finish()

        // Runs after super.finish(), so the AB info check happens every time this screen is
        // closed.
        Axis.getService(ABTestService::class.java)?.checkAbInfoUpdate()
    }

    fun updateEnvText() {
        if (TestAddressPrefs.isTestAddress()) {
            mTestSwitcherTv.text = "测试环境"
        } else {
            mTestSwitcherTv.text = "正式环境"
        }
    }

    fun updateMediaSourceText() {
        // Maps the three known media source values to short labels; null or any other value shows
        // the default label.
        val mediaSource = SharedPrefs.getString(R.string.pref_test_media_source, null)
        val mediaSourceName = if ("googleadwords_int" == mediaSource) {
            "Google"
        } else if ("Facebook Ads" == mediaSource) {
            "Facebook"
        } else if ("bytedanceglobal_int" == mediaSource) {
            "TicTok"
        } else {
            "默认"
        }
        mediaSourceBtn.text = "点击设置渠道-${mediaSourceName}"
    }

    /**
     * Returns null when the package info is unavailable or any exception is thrown; the exception
     * is printed and swallowed.
     */
    fun getVersionName(): String? {
        var versionName: String? = null;

        try {
            val mPackageInfo = application?.packageManager?.getPackageInfo(packageName, 0)
            if (mPackageInfo != null) {
                versionName = mPackageInfo.versionName;
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return versionName;
    }

    override fun initListener() {
        // This is the reverse of the mapping in initData; the default button stores an empty
        // string.
        deviceQuality.setOnCheckedChangeListener { _, checkedId ->
            val quality: String = if (checkedId == R.id.highConfigDeviceBtn) {
                "MI 8 SE"
            } else if (checkedId == R.id.lowConfigDeviceBtn) {
                "sm-j200g"
            } else {
                ""
            }
            viewModel.setDeviceQuality(quality)
        }
        // The checkbox state is not persisted, so auto test runs only while it is checked and the
        // activity can reach AutoTestManager.
        autoTestCb.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                AutoTestManager.getInstance().start(this)
            } else {
                AutoTestManager.getInstance().stop()
            }
        }
        doNotCheckNewUserCb.setOnCheckedChangeListener { buttonView, isChecked -> SharedPrefs.putBoolean(R.string.pref_do_not_check_new_user, isChecked) }

        googleDeepLinkIsTestCb.setOnCheckedChangeListener { buttonView, isChecked -> SharedPrefs.putBoolean(R.string.pref_google_deep_link_is_test, isChecked) }

        facebookDeepLinkIsTestCb.setOnCheckedChangeListener { buttonView, isChecked -> SharedPrefs.putBoolean(R.string.pref_facebook_deep_link_is_test, isChecked) }
        simulateWeakNetworkCb.setOnCheckedChangeListener { buttonView, isChecked -> SharedPrefs.putBoolean(R.string.pre_simulate_weak_network, isChecked) }

        // The stored value is applied before the listener is attached, so restoring it does not
        // trigger a write.
        forceUseSkyMedia.isChecked = SharedPrefs.getBoolean(R.string.pre_force_use_sky_media, false)
        forceUseSkyMedia.setOnCheckedChangeListener { buttonView, isChecked -> SharedPrefs.putBoolean(R.string.pre_force_use_sky_media, isChecked) }
        skyMediaDecodeOptionRg.setOnCheckedChangeListener { group, checkedId ->
            val skyMediaDecodeOption = when (checkedId) {
                R.id.skyMediaDecodeDefault -> 0
                R.id.skyMediaDecodeHw -> 1
                R.id.skyMediaDecodeSw -> 2
                else -> 0
            }
            SharedPrefs.putInt(R.string.pre_sky_media_decode_option, skyMediaDecodeOption)
        }
        skyMediaEncodeOptionRg.setOnCheckedChangeListener { group, checkedId ->
            val skyMediaEncodeOption = when (checkedId) {
                R.id.skyMediaEncodeDefault -> 0
                R.id.skyMediaEncodeHw -> 1
                R.id.skyMediaEncodeSw -> 2
                else -> 0
            }
            SharedPrefs.putInt(R.string.pre_sky_media_encode_option, skyMediaEncodeOption)
        }
        mediaSourceBtn.setOnClickListener { view ->
            val items = arrayOf("Google", "Facebook", "TicTok", "恢复默认")
            val old_media_source = SharedPrefs.getString(R.string.pref_test_media_source, null)
            // The index preselects the current channel in the dialog; a null or unknown value
            // gives -1, so no item is preselected.
            val defaultSelectIndex = when (old_media_source) {
                "googleadwords_int" -> {
                    items.indexOf("Google")
                }
                "Facebook Ads" -> {
                    items.indexOf("Facebook")
                }
                "bytedanceglobal_int" -> {
                    items.indexOf("TicTok")
                }
                else -> {
                    -1
                }
            }

            AlertDialog.Builder(this).setTitle("设置渠道(media_source)")
                    .setSingleChoiceItems(items, defaultSelectIndex) { dialog, which ->
                        val mediaSource = when (which) {
                            0 -> "googleadwords_int"
                            1 -> "Facebook Ads"
                            2 -> "bytedanceglobal_int"
                            // "Restore default" stores null, which updateMediaSourceText shows as
                            // the default label.
                            3 -> null
                            else -> null
                        }
                        SharedPrefs.putString(R.string.pref_test_media_source, mediaSource)
                    }
                    .setOnDismissListener {
                        updateMediaSourceText()
                    }
                    .show()
        }

        cbForceVip.isChecked = SharedPrefs.getBoolean(R.string.pref_key_debug_check_member, false)
        cbForceVip.setOnCheckedChangeListener { buttonView, isChecked ->
            SharedPrefs.putBoolean(R.string.pref_key_debug_check_member, isChecked)
            // The stored flag is read elsewhere only after a restart, as the toast says.
            Toast.makeText(this, "重启应用后才生效", Toast.LENGTH_LONG).show()
        }

    }

    /**
     * Dispatches by view id; ids not listed here are ignored.
     */
    fun onClick(v: View) {
        if (v.id == R.id.mTestRoomLayout) {
            Axis.getService(IVideoEditor3Service::class.java)?.startProHomeActivity(this)
        } else if (v.id == R.id.h5UrlBtn) {
            // A blank URL field opens nothing.
            val url = h5UrlEt.text?.toString() ?: ""
            if (!TextUtils.isEmpty(url)) {
                Axis.getService(MainService::class.java)?.toJssdkWebView(this, url)
            }
        } else if (v.id == R.id.mTestSwitcherLayout) {
            // 切换测试环境和正式环境时，清除push token的缓存
            Axis.getService(PushService::class.java)?.clearToken()
            // Flips the stored address flag and then refreshes the label from it; the new address
            // applies only after a restart.
            TestAddressPrefs.toggleTestAddress()
            updateEnvText()
            Toast.makeText(this, "重启应用后才生效", Toast.LENGTH_LONG).show()
        } else if (v.id == R.id.mDebugCountryLayout) {
            LocalSettingActivity.start(this)
        }
    }
}
