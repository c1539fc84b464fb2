/*
 * Serves as the base activity for business screens. It adds statistics reporting on resume and
 * pause, forwards activity results to the share service, and sets up a dark-font status bar that
 * the content draws under. It also supplies a LoadingController as its loading view and provides a
 * toolbar helper whose back arrow calls comeBack.
 */
package com.ai.fly.biz.base

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import app.stats.StatisticsReporter2
import com.ai.fly.base.service.ShareService
import com.ai.fly.common.permission.PermissionBaseActivity
import com.dralavo.commonutil.util.KeyboardUtil
import com.gyf.barlibrary.ImmersionBar
import loading.LoadingView
import loading.LoadingController
import tv.athena.core.axis.Axis

abstract class BizBaseActivity: PermissionBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results are passed to the share service only when Axis returns an implementation;
        // otherwise they are dropped.
        val shareService = Axis.getService(ShareService::class.java)
        shareService?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // The resume and pause reports are sent after super, for every subclass.
        StatisticsReporter2.getInstance().onResume(this)
    }

    override fun onPause() {
        super.onPause()
        StatisticsReporter2.getInstance().onPause(this)
    }

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        immersionBar
            .statusBarDarkFont(true)
            .fitsSystemWindows(false)
    }

    override fun createLoadingView(): LoadingView {
        return LoadingController(this)
    }

    /**
     * 初始化toolbar
     */
    fun initToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        //左上角的返回按钮
        toolbar.setNavigationOnClickListener {
            // The back arrow goes through comeBack, so subclasses that override it change toolbar
            // navigation as well.
            comeBack()
        }
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
        }
    }

    open fun comeBack() {
        // The keyboard is hidden before finishing so it does not stay open over the previous
        // screen.
        KeyboardUtil.hideKeyboard(this)
        finish()
    }

}
