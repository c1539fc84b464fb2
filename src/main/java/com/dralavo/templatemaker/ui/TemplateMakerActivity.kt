/*
 * Opens a template-editing session and shows the editor for it. The static start call asks the
 * session manager service for a session off the main thread. Only a positive returned id launches
 * this activity, carried as an extra; other results show a toast. On creation the id is read back
 * and bound to a ViewModel, and the editor fragment is added or found again after recreation. The
 * session is closed when the activity is destroyed for good.
 */
package com.dralavo.templatemaker.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.ai.fly.biz.base.BizBaseActivity
import tv.athena.util.toast.ToastUtil
import com.dralavo.templatemaker.R
import com.dralavo.templatemaker.TemplateSessionManager
import com.dralavo.templatemaker.bean.TemplateSessionConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.athena.core.axis.Axis

class TemplateMakerActivity : BizBaseActivity() {

    companion object {
        @SuppressLint("CheckResult")
        @JvmStatic
        fun start(context: Context, config: TemplateSessionConfig) {
            val templateSessionManager = Axis.getService(TemplateSessionManager::class.java)
            // If the service is not registered or openSession returns null, the safe calls end the
            // chain and nothing is launched or shown.
            templateSessionManager?.openSession(config)?.run {
                this.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { sessionId ->
                        if (null != sessionId && sessionId > 0) {
                            Intent(context, TemplateMakerActivity::class.java).apply {
                                putExtra("extra_session_id", sessionId)
                            }.also(context::startActivity)
                        } else {
                            // -4 gets its own resource message; any other non-positive or null id,
                            // such as 0 or -1, gets the generic text.
                            if (sessionId == -4) {
                                ToastUtil.showResMessage(R.string.orange_filter_version)
                            } else {
                                ToastUtil.showMessage("error template config")
                            }
                        }
                    }
            }
        }
    }

    private var sessionId: Int = 0
    lateinit var templateMakerFragment: TemplateMakerFragment

    override fun getLayoutId(): Int = R.layout.activity_template_maker

    /**
     * Returns false when the id from the intent is missing or not positive, or when the ViewModel
     * does not bind it.
     */
    override fun init(): Boolean {
        sessionId = this.intent.getIntExtra("extra_session_id", 0)
        if (sessionId <= 0) {
            return false
        }
        val viewModel = ViewModelProviders.of(this)
            .get(TemplateMakerViewModel::class.java)
        val bound = viewModel.bindSession(sessionId)
        if (!bound) {
            return false
        }
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        val fragmentManager = supportFragmentManager
        if (savedInstanceState == null) {
            templateMakerFragment = TemplateMakerFragment.newInstance()
            fragmentManager.beginTransaction()
                .add(R.id.root_view, templateMakerFragment, "tm_fragment_tag")
                .show(templateMakerFragment)
                .commitAllowingStateLoss()
        } else {
            // After recreation the FragmentManager restores the fragment under this tag, so adding
            // a new one here would put a duplicate on top of it.
            templateMakerFragment = fragmentManager.findFragmentByTag("tm_fragment_tag") as TemplateMakerFragment
        }
    }

    override fun onDestroy() {
        // Runs before super.onDestroy(), on every destroy except ones caused by recreation.
        if (!isChangingConfigurations) {
            Axis.getService(TemplateSessionManager::class.java)?.closeSession(sessionId)
        }
        super.onDestroy()
    }
}
